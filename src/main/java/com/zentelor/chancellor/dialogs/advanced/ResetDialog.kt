/*
 * A settings bottom sheet that offers scoped resets (rules, Smart Queue, routes, DNS services) and
 * a full factory reset of the box held in fwBox. Each scoped reset first passes through
 * doubleConfirm. It then builds a list of FWCommand on the main coroutine from the rules and
 * policy held in fwBox, sends the list as one batch on IO, and on success posts FWFetchBoxEvent so
 * the box is fetched again. The full reset runs reset, then resetToFactory, which calls the reset
 * API, confirms or detaches the group, drops it locally, waits a minute and then updates a
 * progress dialog.
 */
package com.zentelor.chancellor.dialogs.advanced

import com.zentelor.chancellor.model.DOHConfigureItem
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.GotoMainPageEvent
import com.zentelor.chancellor.data.FWUnboundConfig
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.databinding.DialogSettingResetBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyUnbound
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class ResetDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * onCreate reads this field, so setBinding must have run first; otherwise the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogSettingResetBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates through the dialog's own layoutInflater and sets the content view here, so the
        // inflater and container parameters go unused.
        binding = DialogSettingResetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Two-step confirmation: the first dialog highlights its reset button, and confirming it opens
     * a second dialog showing message2 with cancel highlighted. Only confirming that second dialog
     * runs confirmCallback, and cancelling at either step does nothing.
     */
    private fun doubleConfirm(title: String, message1: String, message2: String, confirmCallback: () -> Unit) {
        val dialog = ConfirmDialogVertical(mContext, title, message1, LocalizationUtil.getString(R.string.reset), LocalizationUtil.getString(R.string.cancel), confirmCallback = {
            ConfirmDialogVertical(
                mContext,
                title,
                message2,
                "Yes, Reset",
                LocalizationUtil.getString(R.string.cancel),
                confirmCallback
            ).also { it.highlightCancelButton() }.show()
        })

        dialog.highlightConfirmButton()
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ResetDialog::class.java)
        val navigator = binding.navigator
        navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.settings_reset)
        ) { dismiss() }

        // Deletes each policy rule for which isRule() is true and isFirewallRule() is false, so
        // firewall rules survive; for example, three rules with one firewall rule give two delete
        // commands.
        binding.resetRules.setClickListener {
            doubleConfirm("Reset Rules", "You are about to erase all your rules and their hit counts permanently. This may take several minutes to complete.", "Are you sure you want to permanently delete all your rules?") {
                // The waiting indicator starts before the coroutine launches and is closed after
                // the batch returns, whether or not it succeeded.
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val cmds = mutableListOf<FWCommand>()
                    // The rule list is read when the confirm fires; if nothing matches, an empty
                    // batch is still sent.
                    fwBox.mPolicyRules.listPolicyRules.filter { it.isRule() && !it.isFirewallRule() }.forEach { rule ->
                        cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
                    }
                    // Every delete goes out as one batch on the IO dispatcher, and the main
                    // coroutine resumes with its single response.
                    val response = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                    DialogUtil.waitingForResponseDone()
                    if (response.isValid) {
                        // The local rule list is not edited here; the posted event with the Home
                        // tag asks for this box to be fetched again.
                        EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.settings_policyreset_success))
                    } else {
                        DialogUtil.showErrorMessage(response)
                    }
                }
            }
        }

        // The row and its tips are hidden when the box lacks the "qos" feature; the listener below
        // is still attached but cannot be reached while hidden.
        binding.resetQos.visibility = if (fwBox.hasFeature("qos")) View.VISIBLE else View.GONE
        binding.tipsQos.visibility = if (fwBox.hasFeature("qos")) View.VISIBLE else View.GONE
        binding.resetQos.setClickListener {
            doubleConfirm("Reset Smart Queue", "You are about to erase all your Smart Queue configurations permanently. This may take several minutes to complete.", "Are you sure you want to permanently delete all your smart queue configurations?") {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val cmds = mutableListOf<FWCommand>()
                    // Removes rules whose action is "qos", then clears the box-level Smart Queue
                    // settings as well.
                    fwBox.mPolicyRules.listPolicyRules.filter { it.action == "qos" }.forEach { rule ->
                        cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
                    }
                    fwBox.mPolicy.qos = FWBoxPolicyQos()
                    fwBox.mPolicy.qosTimer = null
                    // Only the "qos" and "qosTimer" keys are sent, which leaves the other box
                    // policy fields untouched.
                    cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, setOf("qos", "qosTimer")))
                    val response = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                    DialogUtil.waitingForResponseDone()
                    if (response.isValid) {
                        EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.settings_policyreset_success))
                    } else {
                        DialogUtil.showErrorMessage(response)
                    }
                }
            }
        }

        // Shown only when the box has the "routes" feature, the same way as the QoS row.
        binding.resetRoutes.visibility = if (fwBox.hasFeature("routes")) View.VISIBLE else View.GONE
        binding.tipsRoutes.visibility = if (fwBox.hasFeature("routes")) View.VISIBLE else View.GONE
        binding.resetRoutes.setClickListener {
            doubleConfirm("Reset Routes", "You are about to erase all your routes permanently. This may take several minutes to complete.", "Are you sure you want to permanently delete all your routes?") {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val cmds = mutableListOf<FWCommand>()
                    // Routes are the policy rules whose action is "route".
                    fwBox.mPolicyRules.listPolicyRules.filter { it.action == "route" }.forEach { rule ->
                        cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
                    }
                    val response = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                    DialogUtil.waitingForResponseDone()
                    if (response.isValid) {
                        EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.settings_policyreset_success))
                    } else {
                        DialogUtil.showErrorMessage(response)
                    }
                }
            }
        }

        binding.resetDnsServices.setClickListener {
            doubleConfirm("Reset DNS Services", "You are about to erase all your DNS Services configurations permanently. This may take several minutes to complete.", "Are you sure you want to permanently delete all your DNS Services configurations?") {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    // One batch deletes "address" rules, turns off DoH and, where supported,
                    // unbound, restores the default server list, clears customized servers, resets
                    // each DoH-selectable policy and, on boxes that are not family-native, turns
                    // family protection off.
                    val cmds = mutableListOf<FWCommand>()
                    /// reset policy rule
                    fwBox.mPolicyRules.listPolicyRules.filter { it.action == "address" }.forEach { rule ->
                        cmds.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
                    }
                    /// reset runtime feature doh
                    cmds.add(FWBoxApi.buildRuntimeFeatureCommand("doh", false))
                    /// reset runtime feature unbound
                    if (fwBox.hasFeature("UNBOUND")) {
                        // The feature check uses "UNBOUND" while the runtime feature name sent is
                        // "unbound".
                        cmds.add(FWBoxApi.buildRuntimeFeatureCommand("unbound", false))
                    }
                    /// reset unbound config
                    if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN")) {
                        fwBox.unboundConfig = FWUnboundConfig()
                        fwBox.unboundConfig?.vpnClient = FWUnboundConfig.VPNClient()
                        cmds.add(FWBoxApi.buildSetUnboundConfigCommand(fwBox.unboundConfig!!))
                    }
                    /// reset doh config servers
                    cmds.add(FWBoxApi.buildDOHConfigServersCommand(ArrayList<String>().apply {
                        // The DoH server list is set to exactly these three names.
                        add("cloudflare")
                        add("google")
                        add("quad9")
                    }))
                    // An empty list is sent so that every customized DoH server is cleared.
                    cmds.add(FWBoxApi.buildDOHConfigCustomizedServersCommand(ArrayList<DOHConfigureItem>()))
                    // Read once so that the per-policy loop and the box-level step below agree on
                    // whether family settings are touched.
                    val isFamilyNative = fwBox.isFamilyNative
                    // Each item's policy from getPolicy is changed and then pushed with the keys
                    // doh, unbound, dnsmasq and family, which limit what the command carries.
                    fwBox.getSelectableItems("doh").forEach { feature ->
                        val policy = feature.getPolicy(fwBox)
                        /// reset policy dnsoverhttps
                        policy.dnsOverHttps = false
                        /// reset policy unbound
                        policy.unbound = FWPolicyUnbound()
                        /// reset policy dns_booster
                        policy.dns_booster = true
                        /// reset policy family
                        if (!isFamilyNative) {
                            // Family-native boxes keep their per-policy family flag.
                            policy.family = false
                        }
                        cmds.add(FWPolicyApi.buildPolicyCommandWithKeys(fwBox, feature, setOf("doh", "unbound", "dnsmasq", "family")))
                    }
                    if (!isFamilyNative) {
                        cmds.add(FWBoxApi.buildRuntimeFeatureCommand("family_protect", false))
                        fwBox.mPolicy.app?.family?.state = false
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, setOf("app")))
                    }
                    val response = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                    DialogUtil.waitingForResponseDone()
                    if (response.isValid) {
                        EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.settings_policyreset_success))
                    } else {
                        DialogUtil.showErrorMessage(response)
                    }
                }
            }
        }

        binding.resetAll.setClickListener {
            // In DHCP mode, unless the box is in bridge mode, an extra confirmation with DHCP
            // wording comes before reset(); otherwise reset() opens directly.
            if (fwBox.isDHCPMode() && !fwBox.isBridgeMode()) { // show extra tips
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.main_reset_dhcp_title),
                    LocalizationUtil.getString(R.string.main_reset_dhcp_message),
                    LocalizationUtil.getString(R.string.main_reset_dhcp_ok),
                    LocalizationUtil.getString(R.string.cancel),
                    confirmCallback = {
                        reset()
                    }
                ).also { it.highlightConfirmButton() }.show()
            } else {
                reset()
            }
        }

        // Temporary access hides the full-reset row and its tips; the scoped resets stay
        // available.
        if (fwBox.group.isTempAccess) {
            binding.resetAll.visibility = View.GONE
            binding.resetAllTips.visibility = View.GONE
        }

    }

    /**
     * First confirmation of a factory reset, with the box name filled into the message through the
     * mustache key "name". Confirming calls resetToFactory(false), while the added "Reset & Shut
     * Down" row dismisses this dialog and calls resetToFactory(true).
     */
    fun reset(){
        val confirmDialogVertical = ConfirmDialogVertical(
            mContext,
            LocalizationUtil.getString(R.string.settings_reset_title),
            LocalizationUtil.getStringMustache(R.string.settings_reset_process_message, *arrayOf("name", fwBox.boxName)),
            LocalizationUtil.getString(R.string.settings_reset_ok),
            LocalizationUtil.getString(R.string.cancel),
            confirmCallback = {
                resetToFactory(false)
            }
        )
        confirmDialogVertical.highlightConfirmButton()
        confirmDialogVertical.addRow("Reset & Shut Down", {
            confirmDialogVertical.dismiss()
            resetToFactory(true)
        }, true)
        confirmDialogVertical.show()
    }

    /**
     * Final confirmation with cancel highlighted. Confirming shows a single-button dialog in its
     * loading state and starts the reset on IO. That dialog's confirm later dismisses this sheet
     * and posts GotoMainPageEvent.
     */
    fun resetToFactory(shutdown: Boolean) {
        (ConfirmDialogVertical(
            mContext,
            LocalizationUtil.getString(R.string.settings_reset_title),
            "Are you sure you want to permanently delete all your data and configurations?",
            "Yes, Reset",
            LocalizationUtil.getString(R.string.cancel),
            confirmCallback = {
                val dialog = ConfirmDialogSingle(
                    mContext,
                    "Resetting",
                    "Please don\u2019t unplug the power cable during the reset process.",
                    LocalizationUtil.getString(R.string.confirm),
                    confirmCallback = {
                        dismissWithoutAnimation()
                        EventBus.getDefault().post(GotoMainPageEvent())
                    }
                ).also { it.showLoading() }

                dialog.show()

                CoroutinesUtil.coroutineIO {
                    val group = fwBox.group
                    // Success is judged by the group check below, not by this call's return value.
                    FWBoxApi.resetAsync(group, shutdown)
                    var isRemoved = true
                    if (fwBox.hasFeature("RESET_GROUP_DELETED_ON_BOX")) {
                        isRemoved = FWGroupApi.getInstance().isGroupDeleted(group.gid)
                    }

                    if (isRemoved) {
                        if (!fwBox.hasFeature("RESET_GROUP_DELETED_ON_BOX")) {
                            FWGroupApi.getInstance().detachGroupAsync(group.gid)
                        }
                        // In both removed cases, the group is dropped from the local manager
                        // before the wait.
                        FWGroupManager.getInstance().remove(group.gid)
                        // Waits 60000 ms, one minute, before replacing the loading state with a
                        // message chosen by shutdown: power-cycle advice when shutting down,
                        // otherwise a note that the box will reboot for pairing.
                        delay(60000)
                        CoroutinesUtil.coroutineMain {
                            dialog.hideLoading()
                            dialog.update("Box is being reset", if (shutdown) "Please power cycle the box before pairing it again." else "The box will reboot and be ready for pairing soon.")
                        }
                    } else {
                        // When the group was not deleted, the progress dialog closes, an error is
                        // shown and the group stays registered.
                        CoroutinesUtil.coroutineMain {
                            dialog.dismiss()
                            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_reset_failed))
                        }
                    }
                }
            }
        ).also { it.highlightCancelButton() }).show()
    }

}
