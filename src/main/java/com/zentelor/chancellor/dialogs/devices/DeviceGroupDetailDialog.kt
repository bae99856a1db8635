/*
 * Shows one device group (an FWTag) of the inherited fwBox as a bottom dialog, with VPN warning
 * bars, a device count, rule shortcuts, name editing, a main-screen entry and deletion. onCreate
 * draws the UI once, then posts an activities fetch. The EventBus handlers for box and activity
 * results, and regained window focus, all reload mItem from fwBox.tags by key and redraw. If the
 * key has vanished, the dialog dismisses. Deletion builds one command batch on an IO coroutine and
 * changes local box state only when the batch succeeds.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesResultEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogDeviceGroupDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.devicegroup.TagDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mItem is reassigned to the copy currently held in fwBox.tags whenever fresh data arrives, so it
 * must not be cached elsewhere. updateCallback runs on every dismiss, whatever the reason.
 */
class DeviceGroupDetailDialog(
    context: Context,
    var mItem: FWTag,
    val updateCallback: (() -> Unit)? = null
) :
    AbstractBottomDialog2(context) {
    /**
     * Becomes true only as the last step of onCreate, so focus changes that arrive earlier do not
     * redraw through an unset binding or before the first updateUI.
     */
    private var isInitialized: Boolean = false
    /**
     * Assigned in setBinding, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogDeviceGroupDetailBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The dialog's own layoutInflater is used and container is ignored. The root is both set
        // as content here and returned.
        binding = DialogDeviceGroupDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Regaining focus, for example after a child dialog closes, reloads the tag because that
     * dialog may have changed or deleted it. A missing tag closes this dialog.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isInitialized) {
            fwBox.tags[mItem.key]?.let {
                mItem = it
                updateUI()
            } ?: run {
                dismiss()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Results for other boxes are ignored. The refresh indicator stops for any result for this
        // box.
        if (event.gid != fwBox.gid) return
        binding.swipeRefresh.finishRefresh()
        fwBox.tags[mItem.key]?.let {
            mItem = it
            updateUI()
        } ?: run {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchUserActivitiesResultEvent(event: FWFetchUserActivitiesResultEvent) {
        // Only results that isSameKey matches to this box's gid and this tag's key are handled.
        if (!event.isSameKey(fwBox.gid, mItem.key, null)) return
        // The refresh indicator stops in both cases, but the view data is touched only when the
        // result is valid.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        if (event.result.isValid) {
            fwBox.tags[mItem.key]?.let {
                mItem = it
                // The flow chart gets the result's own beginTs and list before the rest of the
                // screen is redrawn.
                binding.activitiesFlows.updateView(
                    mContext,
                    fwBox,
                    mItem,
                    event.beginTs,
                    event.list
                )
                updateUI()
            } ?: run {
                dismiss()
            }
        }
    }

    /**
     * A policy change refreshes only the parts that depend on policy; the tag is not reloaded
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        updateWarningBar()
        initDeviceControls()
    }

    private fun updateUI() {
        // The title's back action dismisses the dialog, which in turn fires updateCallback.
        binding.navigator.setTitle(this, mItem.name) { dismiss() }
        updateWarningBar()
        updateViewDevicesRow()
        initDeviceControls()
        updateGroupNameRow()
        initMainScreen()
        initDeleteDeviceGroup()
    }

    private fun fetchStats(includeInit: Boolean) {
        // Start of today in the box's time zone. It is stored on the chart as well, so the view
        // and the request use the same begin time.
        val begin = DateHelper.getTodayBeginTs(fwBox.zoneId)
        binding.activitiesFlows.beginTs = begin
        // includeInit is true from pull-to-refresh and false for the first load from onCreate.
        EventBus.getDefault().post(
            FWFetchUserActivitiesEvent(fwBox, mItem, setOf(), begin, null, includeInit, true)
        )
    }

    private fun updateViewDevicesRow() {
        binding.viewDevices.setValueText(mItem.getDevices(fwBox).size.toString())
        binding.viewDevices.setClickListener {
            // When the device list dialog finishes, its callback refreshes the count and the rule
            // controls, since group membership may have changed.
            TagDeviceListDialog(
                mContext,
                mItem,
                false,
                false,
            ) {
                updateViewDevicesRow()
                initDeviceControls()
            }.showFromRight()
        }
    }

    private fun updateWarningBar() {
        // The list is rebuilt on every call and handed to replaceAll, so warnings that no longer
        // apply are dropped. With no selected VPN profile the bar is cleared.
        val warningBarItems = ArrayList<WarningBarItem>()
        mItem.getSelectedVPNClientProfile(fwBox)?.let { selectedVPNClientProfile ->
            if (selectedVPNClientProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Error) {
                val warningBarItem = WarningBarItem(
                    LocalizationUtil.getString(R.string.device_status_vpnClient_strict_warning_title),
                    if (selectedVPNClientProfile.isDirectAccess()) {
                        "VPN access on this group is paused. It will be resumed automatically when the VPN connection restores."
                    } else if (selectedVPNClientProfile.strictVPN) {
                        LocalizationUtil.getStringMustache(
                            R.string.group_status_vpnClient_strict_on_warning,
                            "type",
                            mItem.getTypeName()
                        )
                    } else {
                        LocalizationUtil.getStringMustache(
                            R.string.group_status_vpnClient_strict_off_warning,
                            "type",
                            mItem.getTypeName()
                        )
                    },
                    R.color.primary_red
                )
                warningBarItems.add(warningBarItem)
            } else {
                // The DNS-over-VPN notice appears only when the profile routes DNS and is
                // connected. No colour is passed for it, unlike the error bar.
                if (selectedVPNClientProfile.routeDNS
                    && selectedVPNClientProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Connected
                ) {
                    val warningBarItem = WarningBarItem(
                        LocalizationUtil.getString(R.string.dnsovervpn_warn_title),
                        if (fwBox.hasDNSServiceUI()) {
                            if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN")) {
                                LocalizationUtil.getStringMustache(
                                    R.string.dnsovervpn_warn_description_group_3,
                                    "type",
                                    mItem.getTypeName()
                                )
                            } else {
                                LocalizationUtil.getStringMustache(
                                    R.string.dnsovervpn_warn_description_group_2,
                                    "type",
                                    mItem.getTypeName()
                                )
                            }
                        } else {
                            LocalizationUtil.getStringMustache(
                                R.string.dnsovervpn_warn_description_group,
                                "type",
                                mItem.getTypeName()
                            )
                        }
                    )
                    warningBarItems.add(warningBarItem)
                }
            }
        }
        binding.warningBars.replaceAll(warningBarItems)
    }

    private fun initDeviceControls() {
        binding.deviceControlMore.setTopLineMarginStartValue(0)
        binding.deviceControlMore.showTopLine(true)
        // Closing the rules list runs a full updateUI, since rules can affect the warnings and the
        // shortcuts.
        binding.deviceControlMore.setClickListener {
            RulesListDialog.openRulesList(
                mContext,
                fwBox,
                mItem,
            ) { updateUI() }
        }
        ItemDetailUtil.initRulesControls(
            mContext,
            fwBox,
            mItem,
            mStore,
            binding.deviceControlShortcut,
            binding.appBlockControlShortcut,
            javaClass
        )
    }

    private fun updateGroupNameRow() {
        // The new-device tag's name is shown read-only: the more arrow is hidden and this branch
        // sets no click listener.
        if (fwBox.isNewDeviceTag(mItem)) {
            binding.viewGroupName.setShowMore(false)
            binding.viewGroupName.setValueText(mItem.name)
        } else {
            binding.viewGroupName.setClickListener {
                EditValueDialog(mContext).apply {
                    setInitDialog { dd ->
                        dd.setNavbarCenterText(LocalizationUtil.getString(R.string.tag_change_title))
                        // The starting value is read back from the row's text. The number and
                        // mItem are passed through to EditValueDialog unchanged.
                        dd.initData(
                            binding.viewGroupName.getValueText()
                                .text.toString(),
                            mItem.name,
                            5, mItem
                        ) { r ->
                            if (r.isValid) {
                                // On a valid result only the in-memory name is set here. The title
                                // and the row are then redrawn from it.
                                mItem.name = r.result as String
                                binding.navigator.updateTitle(mItem.name)
                                updateGroupNameRow()
                            }
                        }
                    }
                    show()
                }
            }
            binding.viewGroupName.setValueText(mItem.name)
        }
    }

    private fun initMainScreen() {
        binding.mainScreen.initView(
            mContext, fwBox,
            mItem.favItemType,
            mItem.key
        )
    }

    private fun initDeleteDeviceGroup() {
        // The delete row is shown only for groups where getUser returns null.
        binding.deleteDeviceGroup.visibility = if (mItem.getUser(fwBox) == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.deleteDeviceGroup.setButtonTextRed()
        binding.deleteDeviceGroup.setClickListener {
            var message = LocalizationUtil.getString(R.string.tag_delete_confirm_message)
            // The quarantine wording replaces the normal message only when this is the new-device
            // tag and that feature is on.
            if (fwBox.isNewDeviceTag(mItem) && fwBox.hasNewDeviceTagEnabled) {
                message = LocalizationUtil.getString(R.string.tag_delete_quarantine_message)
            }

            val confirmDialog = ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.tag_delete_confirm_title),
                message,
                LocalizationUtil.getString(R.string.delete),
                LocalizationUtil.getString(R.string.cancel)
            ) {
                // The waiting indicator starts on the calling thread, and waitingForResponseDone
                // later closes it on the main thread whatever the outcome.
                DialogUtil.waitingForResponseStart(null)
                CoroutinesUtil.coroutineIO {
                    // The batch holds the tag delete first, then the delete commands of every
                    // policy rule scoped to this tag's key. For the new-device tag, it also adds
                    // the policy update and possibly the runtime feature switch.
                    val commands = mutableListOf(
                        FWTagApi.buildDeleteTagCommand(
                            fwBox,
                            mItem.uid,
                            mItem.name,
                            false
                        )
                    )

                    fwBox.mPolicyRules.getRulesByScope(fwBox, mItem.key)
                        .forEach { rule ->
                            commands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                        }

                    val isNewDeviceTag = fwBox.isNewDeviceTag(mItem)
                    // The previous values are captured before the in-place edits below so the
                    // failure branch can put them back.
                    val oldNewDeviceTagState = fwBox.mPolicy.newDeviceTag?.state
                    val oldNewDeviceTagId = fwBox.mPolicy.newDeviceTag?.tag
                    if (isNewDeviceTag) {
                        // if the tag removed is newDeviceTag, should update the policy to set it disabled
                        fwBox.mPolicy.newDeviceTag?.state = false
                        // fwBox.mPolicy is edited in place because the policy command is built
                        // from that object. Until the batch returns, the local policy already
                        // shows the disabled state.
                        fwBox.mPolicy.newDeviceTag?.tag = 0
                        commands.add(
                            FWBoxApi.buildBoxPolicyCommandWithKey(
                                fwBox,
                                fwBox.mPolicy,
                                "newDeviceTag"
                            )
                        )
                        // The runtime feature is switched off only if it was on, so a disabled
                        // feature adds no extra command.
                        if (fwBox.hasNewDeviceTagEnabled) {
                            commands.add(FWBoxApi.buildRuntimeFeatureCommand("new_device_tag", false))
                        }
                    }

                    // All commands go in one batch with a single result. The local state changes
                    // below depend on that one result.
                    val result = FWBoxApi.batchCmdAsync(commands)

                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            // After success, local data is updated to match: the tag leaves
                            // fwBox.tags and its uid is removed from each of its devices' policy
                            // tags.
                            fwBox.tags.remove(mItem.key)
                            mItem.getDevices(fwBox).forEach { it.policy.tags.remove(mItem.uid) }
                            if (isNewDeviceTag) {
                                fwBox.runtimeFeatures.enableFeature(fwBox, "new_device_tag", false)
                            }
                            dismiss()
                        } else {
                            // restore new device tag state if failed
                            if (isNewDeviceTag) {
                                // The fallbacks false and 0 apply when no previous value was
                                // captured. In that case newDeviceTag is null and the assignments
                                // have no effect.
                                fwBox.mPolicy.newDeviceTag?.state = oldNewDeviceTagState ?: false
                                fwBox.mPolicy.newDeviceTag?.tag = oldNewDeviceTagId ?: 0
                            }
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }
            }
            confirmDialog.highlightConfirmButton()
            confirmDialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen entry is recorded before any UI work.
        AnalyticsHelper.recordScreenEntered(javaClass)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The callback fires on any dismissal, including after a deletion or when the tag
        // disappears on refresh.
        setOnDismiss {
            updateCallback?.invoke()
        }
        // The refresh header is configured with the box group's last update time, and each pull
        // requests the activities again with includeInit set.
        binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
        binding.swipeRefresh.setOnRefreshListener { fetchStats(true) }
        binding.activitiesFlows.initView(mContext, fwBox, mItem)
        // The screen is drawn from current data first, then activities are fetched. isInitialized
        // is set last so focus handling only starts after this.
        updateUI()
        fetchStats(false)
        isInitialized = true
    }
}
