/*
 * Shows a bottom sheet where the user picks which VPN client profile a device, group or network
 * routes through, or turns the VPN client off. onCreate reads the current policy to set
 * selectedProfileId, then builds an Off row, one row per sorted profile and an "other" row.
 * Picking a profile runs save, which may ask for confirmation, then doSave. doSave commits only
 * the "vpnClient" policy key on an IO coroutine and, if the profile is not yet on, connects it
 * through doConnectVPNProfile. off commits a null profile the same way, and finished paths dismiss
 * and call afterSaved, which posts FWPolicyChangedEvent.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DialogVpnClientApplyToShortcutBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleQuickControlUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.getDevices
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.helpers.setVPNProfileIcon
import com.zentelor.chancellor.helpers.sortList
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus

/**
 * policyStatus.holder is the non-null item the shortcut was opened for, while the nullable
 * policyStatus.policyHolder is the item whose policy is read as the current one.
 */
class VPNClientApplyToShortcutDialog(context: Context, private val policyStatus: FWPolicyStatus2) : AbstractBottomDialog2(context) {
    private val isBottomSheetDialog = true
    /**
     * Empty means no profile is active; it is set only in onCreate and is never changed
     * afterwards, because choosing a row ends in a dismiss.
     */
    private var selectedProfileId = ""

    private lateinit var binding: DialogVpnClientApplyToShortcutBinding

    override fun isBottomSheetDialog(): Boolean {
        return this.isBottomSheetDialog
    }

    /**
     * Inflates with the dialog's own layoutInflater and ignores the passed one; binding is
     * lateinit, so this must run before onCreate touches binding or the access throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnClientApplyToShortcutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * The policy target is the network when the policy already lives on a network; otherwise it is
     * the holder's device group when RuleQuickControlUtil finds one, else the holder itself.
     */
    private fun getApplyItem(): IFWPolicyHolder {
        if (policyStatus.policyHolder is FWNetwork) {
            return policyStatus.policyHolder!!
        } else {
            return RuleQuickControlUtil.getDeviceGroup(fwBox, policyStatus.holder) ?: policyStatus.holder
        }
    }

    /**
     * When the target is the holder itself, the profile is also set on the policy of
     * applyItem.getUpdated(); the event is posted in every case so listeners reload policy views.
     */
    fun afterSaved(applyItem: IFWPolicyHolder, profile: VPNClientProfile?) {
        if (applyItem == policyStatus.holder) {
            applyItem.getUpdated().getPolicy(fwBox).vpnClient.setDeviceProfile(profile)
        }

        EventBus.getDefault().post(FWPolicyChangedEvent())
    }

    /**
     * Clears the profile on the item whose policy is current (policyHolder, else holder) rather
     * than on getApplyItem(), so turning off undoes the existing setting wherever it lives.
     */
    fun off() {
        CoroutinesUtil.coroutineIO {
            val updated = policyStatus.policyHolder ?: policyStatus.holder
            updated.getPolicy(fwBox).vpnClient.setDeviceProfile(null)

            // The waiting indicator brackets only the network commit and is closed before the
            // result is inspected.
            DialogUtil.waitingForResponseStart()
            AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_disable_vpn_client", "")
            val result = FWPolicyApi.commitPolicyWithKeysAsync(fwBox, updated, setOf("vpnClient"))
            DialogUtil.waitingForResponseDone()
            // Dismissing and notifying touch the UI, so they are switched to the main coroutine.
            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    dismiss()
                    afterSaved(updated, null)
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }

    /**
     * Writes the profile into the target's policy locally, commits just the "vpnClient" key, and
     * then decides whether a live connection still has to be started.
     */
    private fun doSave(profile: VPNClientProfile) {
        CoroutinesUtil.coroutineIO {
            val updated = getApplyItem()
            updated.getPolicy(fwBox).vpnClient.setDeviceProfile(profile)

            DialogUtil.waitingForResponseStart()
            AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_enable_vpn_client", "")
            val result = FWPolicyApi.commitPolicyWithKeysAsync(fwBox, updated, setOf("vpnClient"))
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                // A profile that is already on needs no connection, so the dialog closes straight
                // away.
                if (profile.isOn(fwBox)) {
                    CoroutinesUtil.coroutineMain {
                        dismiss()
                        afterSaved(updated, profile)
                    }
                } else {
                    CoroutinesUtil.coroutineMain {
                        // The first lambda connects the profile and the second closes the dialog
                        // with the saved profile but no new connection; when the check returns
                        // false the profile is connected here directly.
                        if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                                mContext, fwBox, profile,
                                {
                                    doConnectVPNProfile(updated, profile)
                                },
                                {
                                    DialogUtil.waitingForResponseDone()
                                    dismiss()
                                    afterSaved(updated, profile)
                                }
                            )
                        ) {
                        } else
                            doConnectVPNProfile(updated, profile)
                    }
                }
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    /**
     * The policy is already committed at this point; an isNothing result leaves the dialog open,
     * and any other result dismisses it and runs afterSaved before an invalid result is reported
     * through VPNClientUtil.showError.
     */
    fun doConnectVPNProfile(applyItem: IFWPolicyHolder, profile: VPNClientProfile) {
        VPNClientUtil.connectVPNProfile(
            mContext, fwBox, profile
        ) {
            if (it.isNothing) {
            } else {
                dismiss()
                afterSaved(applyItem, profile)
                if (it.isValid) {

                } else {
                    VPNClientUtil.showError(mContext, fwBox, it, profile)
                }
            }
        }
    }

    /**
     * Builds confirmation text for two cases and saves directly when neither applies. First case:
     * the profile is off but applied elsewhere, so the message covers those devices too. Second
     * case: the profile is unused and a device shortcut resolves to a group or network that has
     * more than one device.
     */
    private fun save(profile: VPNClientProfile) {
        val updated = this.getApplyItem()
        val vpnAppliedCount = fwBox.getVPNClientAppliedCount(profile.profileId)
        var title = ""
        var message = ""
        // Example: the profile is off and applied to 2 devices, and the target is a device, so the
        // title gets num 3 and the message gets num 2; a tag with 4 devices would get title num 6.
        if (!profile.isOn(fwBox) && vpnAppliedCount > 0) {
            if (updated is IDevice) {
                title = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_title, "num", vpnAppliedCount + 1, "vpn", profile.name)
                message = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_message, "num", vpnAppliedCount, "vpn", profile.name)
            } else if (updated is FWTag) {
                val devicesAppliedCount = updated.getDevices(fwBox).size
                title = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_group_add_title, "num", devicesAppliedCount + vpnAppliedCount, "vpn", profile.name)
                message = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_group_add_message, "num", devicesAppliedCount, "type", updated.getTypeName(), "name", updated.getName(), "num2", vpnAppliedCount, "vpn", profile.name)
            } else if (updated is FWNetwork) {
                val devicesAppliedCount = updated.getDevices(fwBox).size
                title = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_network_add_title, "num", devicesAppliedCount + vpnAppliedCount, "vpn", profile.name)
                message = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_network_add_message, "num", devicesAppliedCount, "name", updated.getName(), "num2", vpnAppliedCount, "vpn", profile.name)
            }
        } else if (vpnAppliedCount == 0 && policyStatus.holder is IDevice) {
            val deviceCount = updated.getDevices(fwBox).size
            if (deviceCount > 1) {
                if (updated is FWTag) {
                    title = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_add_vpn_connect_group_title, "num", deviceCount, "vpn", profile.name)
                    message = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_add_vpn_connect_group_message, "num", deviceCount, "type", updated.getTypeName(), "name", updated.getName(), "vpn", profile.name)
                } else if (updated is FWNetwork) {
                    title = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_add_vpn_connect_network_title, "num", deviceCount, "vpn", profile.name)
                    message = LocalizationUtil.getStringMustache(R.string.device_control_on_vpnClient_device_add_vpn_connect_network_message, "num", deviceCount, "name", updated.getName(), "vpn", profile.name)
                }
            }
        }
        // A title stays empty when no branch matched, including a target that is none of device,
        // tag or network, and that means no confirmation is needed.
        if (title.isNotEmpty())
            ConfirmDialogVertical(
                mContext,
                title,
                message,
                "Connect",
                LocalizationUtil.getString(R.string.cancel)
            ) {
                doSave(profile)
            }.show()
        else
            doSave(profile)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNClientApplyToShortcutDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        // The current profile is looked up from policyHolder's policy and counts as selected only
        // when that vpnClient state is true.
        val policyHolder = policyStatus.policyHolder
        val policy = policyHolder?.let { policyHolder.getPolicy(fwBox) }
        val profile = fwBox.vpnClientProfiles.firstOrNull { it.id == policy?.vpnClient?.profileId }
        if (profile != null && policy?.vpnClient?.state == true)
            selectedProfileId = profile.id

        binding.selectOff.setKeyTextFont(R.font.sf_ui_text_semibold)
        binding.selectOff.setKeyTextMarginStart(mContext.resources.getDimension(R.dimen.size_xxl).toInt())
        // Tapping Off does nothing when nothing is selected. A device-level policy, or a target
        // with at most one device, is turned off at once. Otherwise a confirmation naming the
        // device count is shown, but only when the profile is currently on.
        binding.selectOff.setClickListener {
            if (selectedProfileId.isEmpty())
                return@setClickListener
            val action: () -> Unit = {
                off()
            }
            val applyItem = policyStatus.policyHolder ?: policyStatus.holder
            val deviceCount = applyItem.getDevices(fwBox).size
            if (policyStatus.policyHolder is IDevice || deviceCount <= 1) {
                action()
            } else {
                if (profile != null && profile.isOn(fwBox))
                    ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getStringMustache(R.string.device_control_off_vpnClient_group_title, "num", deviceCount, "vpn", profile.name),
                        if (applyItem is FWTag || applyItem is FWNetwork)
                            LocalizationUtil.getStringMustache(R.string.device_control_off_vpnClient_group_message, "num", deviceCount, "type", applyItem.getTypeName(), "name", applyItem.getName(), "vpn", profile.name)
                        else
                            "",
                        "Disconnect",
                        LocalizationUtil.getString(R.string.cancel),
                        action
                    ).show()
                else
                    action()
            }
        }
        // Off carries the tick exactly when no active profile was found.
        if (selectedProfileId.isEmpty())
            binding.selectOff.showTick(true)

        val profiles = fwBox.vpnClientProfiles.toMutableList()
        // Rows follow sortList order, and the tick marks the row whose id equals
        // selectedProfileId.
        val views = profiles.sortList().map { profile ->
            ClickableRowItemView(mContext, null).apply {
                setLight(true)
                setKeyText(profile.name)
                setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                setMessage(profile.typeDisplay)
                setKeyTextFont(R.font.sf_ui_text_semibold)
                setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                if (profile.id == selectedProfileId)
                    showTick(true)

                setVPNProfileIcon(mContext, profile)

                setClickListener {
                    // Tapping the already selected profile is ignored, so no commit is repeated.
                    if (selectedProfileId == profile.id) {
                        return@setClickListener
                    }

                    // at most 5 VPN client profiles may be active at once
                    if (fwBox.mPolicy.vpnClient.activeCount(fwBox) >= 5 && !profile.isOn(fwBox)) {
                        ConfirmDialogSingle(
                            mContext,
                            LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                            LocalizationUtil.getStringMustache(R.string.main_vpnclient_mutlit_client_limit_message, "maxValue", 5),
                            LocalizationUtil.getString(R.string.ok)
                        ) {
                        }.show()
                        return@setClickListener
                    }
                    save(profile)
                }
            }
        }.toMutableList()
        // Does not change this item's policy; it closes the sheet and opens the general VPN client
        // dialog, posting FWPolicyChangedEvent from that dialog's callback.
        val other = ClickableRowItemView(mContext, null).apply {
            setLight(true)
            setKeyText(LocalizationUtil.getString(R.string.vpnClient_action_other))
            setKeyTextMarginStart(mContext.resources.getDimension(R.dimen.size_xxl).toInt())
            setKeyTextFont(R.font.sf_ui_text_semibold)
            setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
            setClickListener {
                dismiss()
                VPNClientUtil.showVPNClientDialog(mContext, fwBox) {
                    EventBus.getDefault().post(FWPolicyChangedEvent())
                }
            }
        }
        views.add(other)
        // Lays out the profile rows followed by the "other" row inside optionsContainer.
        ClickableRowItemListView.makeList(views, binding.optionsContainer)

        // A warning appears when the shortcut came from a device but the current policy belongs to
        // something else or is null, and the holder's name is bolded in that warning.
        if (policyStatus.holder is IDevice && policyStatus.policyHolder !is IDevice) {
            val policyHolder = policyStatus.policyHolder
            binding.warningBars.replaceAll(
                arrayListOf(
                    WarningBarItem(
                        TextUtil.getRichTextWithBoldTexts(LocalizationUtil.getStringMustache(R.string.vpnClient_action_device_tag_warning, "type", policyHolder?.getTypeName(), "name", policyHolder?.getName()), arrayOf(policyHolder?.getName() ?: "")),
                        SpannableString("")
                    )
                )
            )
            // The extra tip is shown only when that holder is a tag.
            if (policyHolder is FWTag) {
                binding.tips.text = LocalizationUtil.getStringMustache(R.string.vpnClient_action_device_tag_tips, "type", policyHolder.getTypeName())
                binding.tips.visibility = View.VISIBLE
            }
        }
    }
}
