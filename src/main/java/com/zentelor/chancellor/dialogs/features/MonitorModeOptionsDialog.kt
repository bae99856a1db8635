/*
 * Shows the monitor-mode choices for the current box as a bottom sheet, marks the active one and
 * carries out a switch when another is tapped. A tap runs precondition checks against the current
 * network config and confirmation dialogs, then calls switchModeAsync on an IO coroutine. Boxes
 * with multiple network interfaces go through switchModeComplexAsync (subnet check, WAN
 * validation, optional port choice) into doSwitchAsync; other boxes call setMonitorModeAsync
 * directly. setMonitorModeAsync sends one command batch and, only on success, updates the box and
 * runs a callback that ends in onCompleteAsync. onCompleteAsync adjusts firewall and IPv6, reloads
 * boxes, posts an event and refreshes the option marks.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.model.FWCommand
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogMonitorModeOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import org.greenrobot.eventbus.EventBus

/**
 * updateCallback is optional and is invoked on the main coroutine after each completed switch,
 * once the option marks have been refreshed.
 */
class MonitorModeOptionsDialog(context: Context, internal val updateCallback: (() -> Unit)?
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogMonitorModeOptionsBinding
    /**
     * Set together with changingPreviousMode in doSwitchAsync before the batch is sent; only
     * afterSaved reads them, and afterSaved is only reached from doSwitchAsync's callback, so they
     * are assigned before any read.
     */
    private lateinit var changingMonitorModeWrap: MonitorModeWrap
    /**
     * Order matters only for building the list; setupViews attaches a listener to each entry and
     * refreshUI clears the check icon on each entry.
     */
    private lateinit var optionViews: Array<TwoRowsSelectableView>
    private lateinit var changingPreviousMode: MonitorModeWrap

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, ignoring the inflater and container
        // arguments, and sets the result as the content view as well as returning it.
        binding = DialogMonitorModeOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MonitorModeOptionsDialog::class.java)

        // Must be assigned before setupViews and refreshUI, both of which iterate this array.
        optionViews = arrayOf(
            binding.optionRouter,
            binding.optionBridge,
            binding.optionSpoof,
            binding.optionDhcp,
            binding.optionLimited,
            binding.optionEnhancedSpoof
        )

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_mode_title)) {
            dismiss()
        }

        // Runs before setupViews and refreshUI, since refreshUI and the click handlers read
        // FWNetworkConfig.currentConfig.
        fwBox.initCurrentNetworkConfig()
        setupViews()
        refreshUI()
    }

    /**
     * Text for the switch confirmation dialog, filled in by getSwitchModeConfirmItem;
     * confirmSwitchFor passes title, description and switchButtonText to ConfirmDialogVertical.
     */
    class SwitchModeConfirmItem {
        lateinit var title: String
        lateinit var description: String
        var isWarning = false
        var noShow = false
        lateinit var switchButtonText: String
    }

    /**
     * Builds the text in two passes: the first picks a description from the target mode, the
     * second overrides it for particular previous-to-target pairs. For router to spoof, the first
     * pass leaves an empty description, then the second replaces title, description and button
     * text and sets isWarning. For DHCP to spoof, the second pass sets the switch-to-other message
     * and isWarning.
     */
    internal fun getSwitchModeConfirmItem(previousModeWrap: MonitorModeWrap, monitorModeWrap: MonitorModeWrap): SwitchModeConfirmItem {
        val item = SwitchModeConfirmItem()
        val modeName = monitorModeWrap.getDisplayName()
        item.title = LocalizationUtil.getStringMustache(R.string.settings_mode_switch, *arrayOf("modeName", modeName))
        item.switchButtonText = LocalizationUtil.getString(R.string._switch)

        if (monitorModeWrap.isDHCPMode()) {
            item.description = LocalizationUtil.getString(R.string.settings_mode_message_switch_to_dhcp)
        } else if (monitorModeWrap.isBridgeMode()) {
            // A bridge target from any previous mode other than spoof, dhcp or router gets an
            // empty description but is still flagged as a warning.
            val msg = when (previousModeWrap.monitorMode) {
                MonitorMode.spoof -> LocalizationUtil.getString(R.string.settings_mode_switch_spoof_to_bridge_message)
                MonitorMode.dhcp -> LocalizationUtil.getString(R.string.settings_mode_switch_dhcp_to_bridge_message)
                MonitorMode.router -> LocalizationUtil.getString(R.string.settings_mode_switch_router_to_bridge_message)
                else -> ""
            }
            item.description = msg
            item.isWarning = true
        } else if (previousModeWrap.monitorMode == MonitorMode.spoof && monitorModeWrap.monitorMode == MonitorMode.router) {
            item.description = LocalizationUtil.getString(R.string.settings_mode_message_simple_to_router)
        } else {
            item.description = ""
        }

        // Runs after the first pass, so its values win over anything set above.
        if (previousModeWrap.monitorMode == MonitorMode.router && monitorModeWrap.monitorMode == MonitorMode.spoof) {
            item.description = LocalizationUtil.getString(R.string.settings_mode_switch_router2simple_message)
            item.title = LocalizationUtil.getString(R.string.settings_mode_switch_router2simple_title)
            item.switchButtonText = LocalizationUtil.getStringMustache(R.string.settings_mode_switch_action, *arrayOf("modeName", modeName))
            item.isWarning = true
        } else if (previousModeWrap.isDHCPMode()){
            item.description = LocalizationUtil.getStringMustache(R.string.settings_mode_message_switch_to_other, *arrayOf("modeName", modeName))
            if (monitorModeWrap.monitorMode == MonitorMode.spoof) item.isWarning = true
        }
        return item
    }

    /**
     * Progress text shown while a switch is in flight.
     */
    private fun getSwitchText(modeName: String): String {
        return LocalizationUtil.getStringMustache(R.string.settings_mode_switch_switching, *arrayOf("modeName", modeName))
    }

    /**
     * Returns false and shows a message when a WAN would block the target mode. The first WAN with
     * a non-empty IPv4 that is not private is chosen; only if none exists is the first PPPoE WAN
     * chosen, so a public-address WAN is reported even when a PPPoE WAN comes earlier.
     */
    private fun validateWANConnection(monitorModeWrap: MonitorModeWrap): Boolean {
      val modeName = monitorModeWrap.getDisplayName()
      val unsupportedWAN = FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull {
          it.intf.ipv4Pack.ipv4.isNotEmpty() && !NetworkUtil.isValidPrivateIP(it.intf.ipv4Pack.ipv4)
      } ?: FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull {
              it.intf is FWNetworkPPPoE
      }

      unsupportedWAN?.let {
        // Called from an IO coroutine, so the dialog is posted to the main coroutine; the method
        // returns false without waiting for it.
        CoroutinesUtil.coroutineMain {
            ConfirmDialogSingle(
                mContext,
                null,
                LocalizationUtil.getStringMustache(
                    R.string.wizard_manual_wan_not_supported,
                    *arrayOf("modeName", modeName, "wan", unsupportedWAN.intf.name)
                )
            ) {}.show()
        }
        return false
      }

      return true
    }

    /**
     * Sets visibility and badges, then wires every option's click handler and lays out the visible
     * options as one list.
     */
    private fun setupViews() {
        binding.optionEnhancedSpoof.setVisibility(View.VISIBLE)
        binding.optionDhcp.showBadge(MonitorMode.dhcp, false, false, fwBox.model)
        binding.optionSpoof.showBadge(MonitorMode.spoof, false, false, fwBox.model)
        binding.optionEnhancedSpoof.showBadge(MonitorMode.spoof, false, true,fwBox.model)
        // Without multiple network interfaces, bridge and router are hidden and limited stays
        // visible; with them, limited is hidden unless the box is currently in mode none.
        if (!fwBox.hasFeature("multiple_network_interfaces")) {
            binding.optionBridge.setVisibility(View.GONE)
            binding.optionRouter.setVisibility(View.GONE)
        } else {
            binding.optionBridge.setVisibility(View.VISIBLE)
            binding.optionRouter.setVisibility(View.VISIBLE)
            if (fwBox.monitorMode != MonitorMode.none) binding.optionLimited.setVisibility(View.GONE)
        }

        optionViews.forEach { myOption ->
            myOption.setOnClickListener {
                // refreshUI shows the right icon only on the active mode, so tapping the current
                // option does nothing.
                if (myOption.isRightIconDisplayed()) return@setOnClickListener
                // Snapshot of the global config at tap time; all the checks below read this
                // object.
                val oldNetworkConfig = FWNetworkConfig.currentConfig
                val previousModeWrap = MonitorModeWrap(
                    fwBox.monitorMode,
                    fwBox.isBridgeMode(),
                    fwBox.mPolicy.enhancedSpoof
                )

                // The target mode is derived from the tapped view's id.
                val monitorModeWrap = MonitorModeUtil.getMonitorMode(myOption.id)
                val title = LocalizationUtil.getStringMustache(R.string.settings_mode_switch, *arrayOf("modeName", monitorModeWrap.getDisplayName()))

                // Checks run in order (Wi-Fi WAN, Ethernet WAN count for two models, multiple WANs
                // for bridge, overall WAN count); the first one that fails shows a message and
                // ends the tap.
                if (fwBox.hasFeature("wifi") && previousModeWrap.monitorMode == MonitorMode.router) {
                    val unsupportedWAN = oldNetworkConfig.wanInterfaces.any { it.intf.hasWifi() }
                    if (unsupportedWAN) {
                        val msg = "WAN connection via Wi-Fi is not supported in ${monitorModeWrap.getDisplayName()}. Please remove the Wi-Fi WAN before switching."
                        ConfirmDialogSingle(mContext, title, msg, LocalizationUtil.getString(R.string.confirm)) {}.show()
                        return@setOnClickListener
                    }
                }

                // Applies only to these two models when moving to router from a non-bridge mode
                // with more Ethernet WANs than the config supports; the message shows the
                // supported count.
                val modelRouterLimited = setOf("purple", "pse")
                if (modelRouterLimited.contains(fwBox.model) && monitorModeWrap.monitorMode == MonitorMode.router && !previousModeWrap.isBridgeMode() && oldNetworkConfig.exceedSupportedEthernetPortWanCount()) {
                    val msg = LocalizationUtil.getStringMustache(R.string.settings_mode_switch_simple_to_router_max_eth_message_error, *arrayOf("num", LocalizationUtil.getNumberString(oldNetworkConfig.supportedEthernetPortWanCount)))
                    ConfirmDialogSingle(mContext, title, msg, LocalizationUtil.getString(R.string.confirm)) {}.show()
                    return@setOnClickListener
                }

                if (monitorModeWrap.isBridgeMode() && oldNetworkConfig.hasMultipleWans()) {
                    ConfirmDialogSingle(mContext, title, LocalizationUtil.getString(R.string.settings_mode_switch_router_to_bridge_message_error), LocalizationUtil.getString(R.string.confirm)) {}.show()
                    return@setOnClickListener
                }

                // check number of wans
                if (oldNetworkConfig.wanInterfaces.size > oldNetworkConfig.getSupportedWanCount(monitorModeWrap.monitorMode)) {
                    // Router and DHCP targets get fixed messages, while any other target gets one
                    // naming the current WAN count and mode, e.g. three WANs against a supported
                    // count of two yields num 3.
                    val msg = when (myOption.id) {
                        R.id.option_router -> LocalizationUtil.getString(R.string.settings_mode_switch_router_max_num_message)
                        R.id.option_dhcp ->LocalizationUtil.getString(R.string.settings_mode_switch_dhcp_max_num_message)
                        else -> LocalizationUtil.getStringMustache(R.string.settings_mode_switch_dualwan_num_message, *arrayOf("num", oldNetworkConfig.wanInterfaces.size, "mode", monitorModeWrap.getDisplayName()))
                    }
                    ConfirmDialogSingle(mContext, title, msg, LocalizationUtil.getString(R.string.confirm)) {}.show()
                    return@setOnClickListener
                }

                // Leaving bridge mode skips the confirmations and public-WAN warning below;
                // switchModeComplexAsync then asks for a WAN port before switching.
                if (previousModeWrap.isBridgeMode()) {
                    CoroutinesUtil.coroutineIO {
                        switchModeAsync(previousModeWrap, monitorModeWrap)
                    }
                    return@setOnClickListener
                }

                // From router to bridge, a primary WAN that is PPPoE, triple-play or a public IPv4
                // opens a separate warning dialog instead of continuing the switch.
                if (monitorModeWrap.isBridgeMode() && previousModeWrap.monitorMode == MonitorMode.router) {
                    oldNetworkConfig.primaryWanInterface?.let {
                        if (it.intf is FWNetworkPPPoE ||
                            it.intf is FWNetworkTriplePlay ||
                            (InputValidator.isIPv4(it.intf.ipv4Pack.ipv4) && !NetworkUtil.isValidPrivateIP(it.intf.ipv4Pack.ipv4))
                        ) {
                            SwitchToBridgeModeWarningDialog(mContext).show()
                            return@setOnClickListener
                        }
                    }
                }

                // Deferred so it can run either directly or from the Continue button of the extra
                // confirmation below.
                val confirmSwitchFor = {
                    val item = getSwitchModeConfirmItem(previousModeWrap, monitorModeWrap)
                    ConfirmDialogVertical(
                        mContext,
                        item.title,
                        item.description,
                        item.switchButtonText,
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        CoroutinesUtil.coroutineIO {
                            switchModeAsync(previousModeWrap, monitorModeWrap)
                        }
                    }.show()
                }

                // Multi-interface boxes moving to non-bridge spoof or DHCP get an extra
                // confirmation first; the switch confirmation appears only after Continue.
                if (fwBox.hasFeature("multiple_network_interfaces") && setOf(MonitorMode.spoof, MonitorMode.dhcp).contains(monitorModeWrap.monitorMode) && !monitorModeWrap.isBridgeMode()) {
                    ConfirmDialogVertical(mContext, LocalizationUtil.getString(R.string.wizard_manual_confirm_title), LocalizationUtil.getString(R.string.wizard_manual_confirm_message), LocalizationUtil.getString(R.string._continue),LocalizationUtil.getString(R.string.cancel)) { confirmSwitchFor() }.show()
                } else {
                    confirmSwitchFor()
                }
            }
        }

        // Computed after the visibility changes above, so hidden options are left out of the list.
        ClickableRowItemListView.makeList(optionViews.filter { view -> view.visibility == View.VISIBLE })
    }

    private suspend fun turnOffQosForNonRouterModeAsync() {
        // Qos needs to be turned off when switching from qos enabled fwBox to non-router mode
        val qos = fwBox.mPolicy.qos
        // Nothing is changed or committed when QoS is absent or already off.
        if (qos != null && qos.state) {
            fwBox.mPolicy.qos?.state = false
            fwBox.mPolicy.qosTimer = null
            // qosTimer is cleared locally in every case but committed only when the box has the
            // QOS_TIMER feature.
            val keysToCommit = mutableSetOf("qos")
            if (fwBox.hasFeature("QOS_TIMER")) {
                keysToCommit.add("qosTimer")
            }

            FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, keysToCommit)
        }
    }

    /**
     * Mutates the given config in place and returns early if it is already in bridge mode; all
     * non-WAN networks and bond lags are dropped, then each WAN converts itself using the config's
     * Ethernet ports.
     */
    private fun convertToBridge(config: FWNetworkConfig) {
        if (config.bridgeMode) return

        config.networks.removeAll { it !is FWWanNetwork }
        config.bondLags.clear()

        config.wanInterfaces.forEach { wanNetwork ->
            wanNetwork.convertToBridgeWan(config.ethernetPorts)
        }
    }

    /**
     * Chooses between the multi-interface flow, which may send a network config, and a direct mode
     * change without one for boxes lacking that feature.
     */
    internal suspend fun switchModeAsync(previousMode: MonitorModeWrap, monitorModeWrap: MonitorModeWrap) {
        if (fwBox.hasFeature("multiple_network_interfaces")) {
            // Refreshes the global config before switchModeComplexAsync reads it.
            fwBox.initCurrentNetworkConfig()
            switchModeComplexAsync(previousMode, monitorModeWrap)
        } else {
            // The waiting indicator started here is ended by waitingForResponseDone in
            // onCompleteAsync.
            DialogUtil.waitingForResponseStart(getSwitchText(monitorModeWrap.getDisplayName()))
            setMonitorModeAsync(monitorModeWrap, null) {
                onCompleteAsync()
            }
        }
    }

    /**
     * Shows progress, records both modes for afterSaved, then sends the mode change together with
     * networkConfig.
     */
    internal suspend fun doSwitchAsync(previousMode: MonitorModeWrap, monitorModeWrap: MonitorModeWrap, networkConfig: FWNetworkConfig) {
        DialogUtil.waitingForResponseStart(getSwitchText(monitorModeWrap.getDisplayName()))
        changingPreviousMode = previousMode
        changingMonitorModeWrap = monitorModeWrap
          // Runs only after a successful batch; because afterSaved ends in onCompleteAsync,
          // saveNetworkConfigAfter runs after all completion work.
          setMonitorModeAsync(monitorModeWrap, networkConfig ) {
              afterSaved()
              NetworkConfigUtil.saveNetworkConfigAfter(mContext, fwBox)
          }
    }

    /**
     * Post-switch work for the multi-interface path: a spoof target turns WAN monitoring on (only
     * when coming from router), any non-router target turns QoS off, then onCompleteAsync finishes
     * the switch.
     */
    private suspend fun afterSaved() {
        DialogUtil.waitingForResponseStart()
        if (changingMonitorModeWrap.monitorMode == MonitorMode.spoof) {
            setWanMonitorOnAsync(changingPreviousMode)
        }

        if (changingMonitorModeWrap.monitorMode != MonitorMode.router) turnOffQosForNonRouterModeAsync()

        onCompleteAsync()
    }

    /**
     * Gates a switch on three steps: a subnet check when bridge mode is involved, WAN validation
     * for non-router, non-bridge targets, and a port choice when leaving bridge.
     */
    internal suspend fun switchModeComplexAsync(previousMode: MonitorModeWrap, monitorModeWrap: MonitorModeWrap) {
        // switching to or from bridge mode needs the box IP to be checked first
        if (monitorModeWrap.isBridgeMode() || previousMode.isBridgeMode()) {
            // Loads the box's cached IP, which the subnet check below compares against.
            FWBoxLoader.initCachedIp(fwBox)
            // When the phone is on the same subnet as the box's cached IP, the switch stops and a
            // dialog offers Wi-Fi settings or a retry.
            if (NetworkUtil.isInSameSubnet(MainApplication.appContext, fwBox.group.cachedIp)) {
                CoroutinesUtil.coroutineMain {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.wizard_switch_ip_check_title),
                        LocalizationUtil.getString(R.string.wizard_switch_ip_check_message),
                        LocalizationUtil.getString(R.string.wizard_switch_ip_check_settings),
                        LocalizationUtil.getString(R.string.cancel),
                        { mContext.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) },
                        null,
                        false
                    )
                    // Retry dismisses the dialog and reruns the whole check on IO, so the subnet
                    // test is repeated.
                    dialog.addRow(
                        LocalizationUtil.getString(R.string.retry),
                        {
                            dialog.dismiss()
                            CoroutinesUtil.coroutineIO {
                                switchModeComplexAsync(previousMode, monitorModeWrap)
                            }
                        }
                    )
                    dialog.show()
                }
                return
            }
        }

        // no more check on wan connection for bridge mode transfer
        if (monitorModeWrap.monitorMode != MonitorMode.router && !monitorModeWrap.isBridgeMode())
            // Router and bridge targets skip this; a failure has already shown its message.
            if (!validateWANConnection(monitorModeWrap)) return

        // select port before switch mode
        if (previousMode.isBridgeMode()) {
            // The port dialog supplies a new target config; only its callback continues the
            // switch, on IO.
            CoroutinesUtil.coroutineMain {
                SelectWanPortDialog(
                    mContext,
                    monitorModeWrap
                ) { targetConfig: FWNetworkConfig ->
                    CoroutinesUtil.coroutineIO {
                        doSwitchAsync(previousMode, monitorModeWrap, targetConfig)
                    }
                }.show()
            }
        } else {
            // Without leaving bridge, the current global config is sent as is.
            doSwitchAsync(previousMode, monitorModeWrap, FWNetworkConfig.currentConfig)
        }
    }

    /**
     * Builds one batch in order: enhancedSpoof policy, mode command, optional network config, then
     * VPN client stops. enhancedSpoof is set locally first because its command is built from
     * mPolicy. On failure only enhancedSpoof is restored, the error is shown and callback is not
     * run.
     */
    private suspend fun setMonitorModeAsync(monitorModeWrap: MonitorModeWrap, networkConfig: FWNetworkConfig?, callback: suspend () -> Unit) {
        val oldValue = fwBox.mPolicy.enhancedSpoof
        fwBox.mPolicy.enhancedSpoof = monitorModeWrap.enhancedSpoof

        val cmds = mutableListOf(
            FWBoxApi.buildBoxPolicyCommandWithKey(fwBox, fwBox.mPolicy, "enhancedSpoof")
        )

        cmds.add(FWBoxApi.buildMonitorModeCommand(monitorModeWrap.monitorMode.name))

        if (networkConfig != null) {
            // The passed config becomes the global one before conversion, so convertToBridge and
            // extraSetupByMonitorMode act on the same object that is serialised.
            FWNetworkConfig.currentConfig = networkConfig
            FWNetworkConfig.currentConfig.monitorMode = monitorModeWrap.monitorMode

            if (monitorModeWrap.isBridgeMode()) {
                convertToBridge(networkConfig)
            }

            FWNetworkConfig.currentConfig.extraSetupByMonitorMode(monitorModeWrap.monitorMode, monitorModeWrap.isBridge)
            cmds.add(FWBoxApi.buildSetNetworkConfigCommand(FWNetworkConfig.currentConfig.toJSON(fwBox, System.currentTimeMillis())))
        }

        if (monitorModeWrap.isBridgeMode()) {
            // For a bridge target, every VPN client profile that is on gets a stop command and is
            // removed from multiClients; the vpnClient policy is added after those removals, in
            // the same batch.
            val clientProfiles = fwBox.vpnClientProfiles.filter {
                it.isOn(fwBox)
            }

            if (clientProfiles.any()) {
                clientProfiles.forEach { profile ->
                    cmds.add(FWVPNClientApi.buildStopVPNClientCommand(profile))
                    fwBox.mPolicy.vpnClient.multiClients.removeAll { it.profileId == profile.profileId }
                }
                cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, setOf("vpnClient")))
            }
        }

        var result = FWBoxApi.batchCmdAsync(cmds, 8)
        if (!result.isValid) {
            fwBox.mPolicy.enhancedSpoof = oldValue
            DialogUtil.showErrorMessage(result)
            return
        }

        // Local mode and caches are updated only after the batch succeeds.
        fwBox.monitorMode = monitorModeWrap.monitorMode

        fwBox.updateGlobalCurrentBoxInfo()

        fwBox.updateNetworkConfig()
        fwBox.updateCache()

        callback()
    }

    /**
     * Only acts when the previous mode was router; wanInterfaces must not be empty, as index 0 is
     * read.
     */
    private suspend fun setWanMonitorOnAsync(previousMode: MonitorModeWrap) {
        if (previousMode.monitorMode != MonitorMode.router) return

        val wan = FWNetworkConfig.currentConfig.wanInterfaces[0]
        val oldValue = wan.policy.monitor
        // Set optimistically and reverted if the commit fails.
        wan.policy.monitor = true
        val result = FWNetworkApi.commitPolicyWithKeysAsync(fwBox, wan, setOf("monitor"))
        if (!result.isValid) {
            wan.policy.monitor = oldValue
        }
    }

    /**
     * Only for multi-interface boxes, and read after the new mode is stored. In router mode a
     * default firewall is added when none exists and block rules targeting the internet via any
     * WAN are deleted; otherwise an existing firewall is deleted.
     */
    private suspend fun processFirewallAsync() {
        if (!fwBox.hasFeature("multiple_network_interfaces")) return

        val firewall = fwBox.firewallPolicy

        val commands = ArrayList<FWCommand>()

        if (fwBox.isRouterMode) {
            if (firewall == null) {
                commands.add(FWPolicyApi.buildDefaultFirewallCommand())
            }

            FWNetworkConfig.currentConfig.wanInterfaces.forEach { wanNet ->
                fwBox.mPolicyRules.listPolicyRules.forEach { rule ->
                    if (rule.action == "block" && rule.isInternetTarget(wanNet.key)) {
                        commands.add(FWPolicyApi.buildDeletePolicyCommand(true, rule.pid))
                    }
                }
            }
        } else if (firewall != null) {
            // delete firewall
            commands.addAll(FWPolicyApi.buildDeletePolicyCommands(firewall))
        }

        // No batch is sent when there is nothing to change.
        if (commands.isEmpty()) return
        var result = FWBoxApi.batchCmdAsync(fwBox.group, commands)
        if (result.isValid) {
            // Local rules are updated from the result only on success.
            fwBox.mPolicyRules.updateFromResult(result)
        }
    }

    /**
     * Common completion for both paths: firewall, IPv6, monitoring status, reload and event, then
     * UI on the main coroutine.
     */
    private suspend fun onCompleteAsync() {
        processFirewallAsync()

        // enable IPv6 for simple mode
        if (fwBox.isSimpleMode()) {
            // The local ipv6 flag is set only if the box accepted the change.
            FWBoxApi.enableRuntimeFeatureAsync("ipv6", true, fwBox.group).also {
                if (it.isValid)
                    fwBox.runtimeFeatures.enableFeature(
                        fwBox,
                        "ipv6",
                        true
                    )
            }
        }

        fwBox.checkMonitoringStatus()

        FWBoxManager.getInstance().reloadAsync()
        // Tagged MonitorMode so listeners can tell this refresh came from a mode switch.
        EventBus.getDefault().post(FWFetchBoxResultEvent(fwBox.gid, FWResult(fwBox, null), FetchBoxEventTag.MonitorMode))

        DialogUtil.waitingForResponseDone()
        // refreshUI touches views, so it runs on the main coroutine, before updateCallback.
        CoroutinesUtil.coroutineMain {
            refreshUI()
            updateCallback?.invoke()
        }
    }

    /**
     * Clears every mark, then marks one option from the box state; for example dhcp with a
     * bridge-mode config marks Bridge, and enhancedSpoof picks which spoof option is marked.
     */
    internal fun refreshUI() {
        optionViews.forEach { view ->
            view.showRightIcon(false)
        }

        when (fwBox.monitorMode) {
            MonitorMode.none -> binding.optionLimited.showRightIcon(true)

            MonitorMode.spoof -> {
                if (fwBox.mPolicy.enhancedSpoof) binding.optionEnhancedSpoof.showRightIcon(true)
                else binding.optionSpoof.showRightIcon(true)
            }

            MonitorMode.dhcp -> {
                if (FWNetworkConfig.currentConfig.bridgeMode) binding.optionBridge.showRightIcon(true)
                else binding.optionDhcp.showRightIcon(true)
            }

            MonitorMode.router -> binding.optionRouter.showRightIcon(true)
            else -> {}
        }
    }

}
