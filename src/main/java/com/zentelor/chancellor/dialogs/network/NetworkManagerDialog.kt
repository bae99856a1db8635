/*
 * Shows one box's network setup as rows for WAN and LAN networks, NAT, link aggregation and
 * multi-WAN routing, and lets the user switch between viewing and editing it. All state is shared
 * rather than held per instance: the edited config lives in FWNetworkConfig.currentConfig and the
 * view/edit state in the companion's mode, and every handler and row click reads both. EventBus
 * events drive refreshes: pull-to-refresh posts fetch requests, result handlers reload the config
 * from the box unless editing, and each path ends in updateView, which rebuilds the rows and calls
 * validate to refresh warning bars and the save button. switchMode must set mode before
 * updateMode, updateView and setupDebug run, since all three branch on it. Saving collects extra
 * policy and speed commands on an IO coroutine and hands them to NetworkConfigUtil, whose callback
 * afterSaved decides whether to leave edit mode.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchNetworkConfigResultEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityResultEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWLeaseInfoUpdatedEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.common.FWNetworkManagerPullRefreshEvent
import com.zentelor.chancellor.common.FWUpdateNetworkManagerBanner
import com.zentelor.chancellor.common.FWWebViewActivityClosedEvent
import com.zentelor.chancellor.data.ConnectionFailedException
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogNetworkManagerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.create.CreateNetworkDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigWanUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.dialogs.network.nat.NatSettingsDialog
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.zentelor.chancellor.view.BaseClickableRowItemView

/**
 * When isRestoring is true, saving, discarding or cancelling an edit also closes the dialog.
 * uiCallback runs only from exit, which is reached by the left button in view mode.
 */
class NetworkManagerDialog(context: Context,
                           val isRestoring: Boolean = false,
                           private val uiCallback: (() -> Unit)?
) : AbstractBottomDialog2(context) {

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance and outlives a dismissed
         * dialog; open does not reset it, and onCreate's updateMode wires the navbar from whatever
         * value it holds.
         */
        var mode: NetworkConfigMode = NetworkConfigMode.view

        fun open(box: FWBox, context: Context, uiCallback: (() -> Unit)? = null) {
            // Runs before the dialog is built because onCreate's updateView immediately reads the
            // shared current config.
            box.initCurrentNetworkConfig()

            // Passes isRestoring as false, so finishing an edit from here returns to view mode
            // instead of closing.
            NetworkManagerDialog(context, false, uiCallback).showFromRight()
        }
    }

    private lateinit var binding: DialogNetworkManagerBinding

    /**
     * Read once at construction; a later change of the box's mode is not picked up by this
     * instance.
     */
    private val isBridgeMode = fwBox.isBridgeMode()

    /**
     * Holds the save coroutine so that onDismiss can cancel a save still being prepared.
     */
    private var coroutineIOJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNetworkManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLeaseInfoUpdatedEvent(event: FWLeaseInfoUpdatedEvent) {
        // Recomputes the warning bars here, and updateView then recomputes them again through
        // validate.
        val warningBarItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, FWNetworkConfig.currentConfig, mode)

        binding.warningBars.replaceAll(warningBarItems.items)

        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        // While editing, a fresh fetch result is ignored so that reloading from the box does not
        // replace the user's unsaved changes in the shared config.
        if (mode.isEditMode()) {
            return
        }

        // Only when isActiveDialog() holds does the spinner stop and the config reload; otherwise
        // the spinner started by a pull refresh keeps running until another result handler stops
        // it.
        if (isActiveDialog()) {
            binding.swipeRefresh.finishRefresh()

            fwBox.initCurrentNetworkConfig()

            updateView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchNetworkConfigResultEvent(event: FWFetchNetworkConfigResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        if (mode.isEditMode()) {
            return
        }

        if (isActiveDialog()) {
            fwBox.initCurrentNetworkConfig()

            updateView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Not filtered by gid: any discard returns this dialog to view mode, refreshes the banner
        // and restarts the refresh animation.
        switchMode(NetworkConfigMode.view)

        EventBus.getDefault().post(FWUpdateNetworkManagerBanner(fwBox.gid))
        binding.swipeRefresh.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWUpdateNetworkManagerBanner(event: FWUpdateNetworkManagerBanner) {
        if (event.gid != fwBox.gid) {
            return
        }

        if (mode.isEditMode()) {
            return
        }

        if (isActiveDialog()) {
            val warningBarItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, FWNetworkConfig.currentConfig, mode)

            binding.warningBars.replaceAll(warningBarItems.items)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWebViewActivityClosedEvent(event: FWWebViewActivityClosedEvent) {
        // Only web views tagged with the source "networkmanager" lead to a banner update and a
        // full pull refresh.
        if (event.source != "networkmanager") {
            return
        }

        EventBus.getDefault().post(FWUpdateNetworkManagerBanner(fwBox.gid))
        EventBus.getDefault().post(FWNetworkManagerPullRefreshEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchWANConnectivityResultEvent(event: FWFetchWANConnectivityResultEvent) {
        // Unlike the box-result handler, this stops the spinner and redraws even in edit mode and
        // for any box.
        binding.swipeRefresh.finishRefresh()

        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkManagerPullRefreshEvent(event: FWNetworkManagerPullRefreshEvent) {
        // One pull refresh asks for both WAN connectivity and box data; the spinner is stopped by
        // whichever result handler gets to finishRefresh first.
        binding.swipeRefresh.autoRefresh()

        EventBus.getDefault().post(FWFetchWANConnectivityEvent(fwBox, true))
        EventBus.getDefault().post(FWFetchBoxEvent(
            fwBox.gid,
            FetchBoxEventTag.NetworkManagerPullRefresh
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNChangeNetworkConfigModeEvent(event: FWNChangeNetworkConfigModeEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        // Lets other dialogs move this one between modes, but only for events about this box.
        switchMode(event.mode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        try {
            // Replaces the shared config with one parsed from the received file content; if the
            // JSON or load fails, the error is only logged and the view keeps the previous config.
            FWNetworkConfig.currentConfig = FWNetworkConfig.load(JSONObject(event.content),
                                                                 null,
                                                                 null,
                                                                 fwBox.model,
                                                                 fwBox.monitorMode)

            updateView()
        }
        catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun afterSaved(r: FWResult) {
        // Called back by checkAndSaveNetworkConfig once the save completes, whatever the outcome.
        DialogUtil.waitingForResponseDone()

        // Clears the selection flag on every saved Wi-Fi WAN supplicant entry so no entry stays
        // selected after the save.
        FWNetworkConfig.currentConfig.wanWifiPhy?.wanWIFIData?.wpaSupplicants?.forEach { it.isSelected = false }


        // Announces a fetch result for this box built from the box itself with no error, so
        // subscribers refresh from its current state.
        EventBus.getDefault().post(FWFetchBoxResultEvent(
            fwBox.gid,
            FWResult(fwBox, null),
            FetchBoxEventTag.NetworkManager,
        ))

        CoroutinesUtil.coroutineMain {
            // Leaves edit mode when the save succeeded, when a reconnect is expected, or when the
            // connection dropped; any other failure keeps edit mode so the user can correct and
            // retry.
            if (r.isValid || NetworkConfigUtil.shouldReconnect || r.error is ConnectionFailedException) {
                switchMode(NetworkConfigMode.view)

                if (isRestoring) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Rebuilds every section from the shared config and the current mode, and is the common end
     * point of nearly every event handler.
     */
    fun updateView() {
        val networkConfig = FWNetworkConfig.currentConfig

        /**
         * WAN networks
         */
        val wanNetworks = networkConfig.sortedWanInterfaces
        setupNetworksView(wanNetworks, binding.wanNetworks)

        /**
         * LAN network
         */
        var lanNetworks = networkConfig.lanInterfacesEnabled(fwBox)
        // In edit mode read-only WireGuard LAN networks are removed from the list, so no edit
        // dialog can be opened for them.
        if (mode.isEditMode()) {
            // Remove read-only lan network
            lanNetworks = lanNetworks.filter {
                !(it.intf is FWNetworkWireGuard && (it.intf as FWNetworkWireGuard).isReadOnly)
            }
        }

        setupNetworksView(lanNetworks, binding.lanNetworks)

        /**
         * NAT settings
         */
        binding.natSettings.setClickListener {
            // The listener is reassigned on each redraw; only the last assignment is kept.
            NatSettingsDialog(mContext).showFromRight()
        }

        /**
         * Link aggregations
         */
        if (fwBox.hasFeature("LINK_BOND") && networkConfig.wanInterfaces.firstOrNull { it is FWNetworkTriplePlay } == null && !isBridgeMode) {
            binding.linkAggregation.visibility = View.VISIBLE

            binding.linkAggregation.setValueText(networkConfig.bondLags.size.toString())

            binding.linkAggregation.setClickListener {
                if (mode == NetworkConfigMode.view) {
                    LinkAggregationsViewDialog(mContext).showFromRight()
                }
                else {
                    LinkAggregationsDialog(mContext, mode).show()
                }
            }
        }
        else {
            binding.linkAggregation.visibility = View.GONE
        }

        /**
         * Fetch WAN connectivity again while a connectivity test is pending
         */
        val shouldPollWANConnectivity = FWBoxManager.instance.wanState.wanConnectivity?.wans?.any {
            // A WAN whose pending flag is null counts as not pending, and a missing connectivity
            // state makes the whole check false.
            it.wanConnState?.pendingTest == true
        } ?: false

        // The delayed fetch leads to a result that calls updateView again, so connectivity is
        // polled about every five seconds for as long as any WAN still has a pending test.
        if (shouldPollWANConnectivity) {
            CoroutinesUtil.coroutineIO {
                delay(5000)
                EventBus.getDefault().post(FWFetchWANConnectivityEvent(fwBox, true))
            }
        }


        // Runs last so the warning bars and save button reflect the rows just built.
        validate()
    }

    /**
     * An empty list hides the container and returns early, so no multi-WAN row is added in that
     * case either.
     */
    private fun setupNetworksView(networks: List<FWNetwork>, container: ViewGroup) {
        if (networks.isEmpty()) {
            container.visibility = View.GONE

            return
        }

        container.visibility = View.VISIBLE

        val currentConfig = FWNetworkConfig.currentConfig
        val items = networks.map { network ->
            val networkItem = NetworkItemView(mContext, null)

            networkItem.setupView(currentConfig, mode, network)

            networkItem.setClickListener {
                // Mode is read when the row is clicked, so the row opens the read-only dialog in
                // view mode and the edit dialog in any other mode.
                if (mode == NetworkConfigMode.view) {
                    NetworkManagerUtil.openNetworkViewDialog(mContext, network)
                }
                else {
                    NetworkManagerUtil.openNetworkDialog(mContext, network, mode)
                }
            }

            networkItem
        }.toMutableList<BaseClickableRowItemView>()

        /**
         * Show settings for multi-wan settings
         */
        if (currentConfig.hasMultipleWans() && fwBox.isRouterMode) {
            // The identity check adds the multi-WAN row only to the WAN container, even though
            // this method also builds the LAN list.
            if (binding.wanNetworks == container) {
                val multiWanSettings = ClickableRowItemView(mContext)
                multiWanSettings.setKeyText(LocalizationUtil.getString(R.string.nm_edit_dualwan_title))

                val routingSettings = FWNetworkConfig.currentConfig.routing

                // Routing types other than these two leave the row's value text unset.
                if (routingSettings.type == "load_balance") {
                    multiWanSettings.setValueText(LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_loadbalance))
                }
                else if (routingSettings.type == "primary_standby") {
                    multiWanSettings.setValueText(LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover))
                }

                if (mode == NetworkConfigMode.view) {
                    multiWanSettings.setClickListener {
                        MultiWanViewDialog(mContext).showFromRight()
                    }
                }
                else {
                    // In any non-view mode the dialog opens with the edit mode, not the current
                    // mode.
                    multiWanSettings.setShowMore(true)
                    multiWanSettings.setClickListener {
                        MultiWanDialog(mContext, NetworkConfigMode.edit).show()
                    }
                }

                items.add(multiWanSettings)
            }
        }

        ClickableRowItemListView.makeList(items, container)
    }

    private fun validate() {
        val warningBarItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, FWNetworkConfig.currentConfig, mode)
        binding.warningBars.replaceAll(warningBarItems.items)

        if (mode != NetworkConfigMode.view) {
            // Save is enabled only when no warning reports an issue and something differs: the
            // config, the OpenVPN subnet or an internet-speed flag. A single issue keeps it
            // disabled even after edits.
            val enable = !warningBarItems.hasIssue &&
                         (FWNetworkConfig.currentConfig.isEdited(fwBox) || openVPNSubnetChanged() || internetSpeedChanged())

            binding.navbar.enableRightClick(enable)
            binding.debugView.enableSaveButton(enable)
        }
    }

    private fun setupDebug() {
        val developerMode = LocalConfigManager.instance.isDeveloperModeEnabled
        if (developerMode) {
            binding.debugView.visibility = View.VISIBLE
            binding.debugView.initView(mContext, mode)
        }
        else {
            binding.debugView.visibility = View.GONE
        }
    }

    private fun exit() {
        // Locks editing of the shared config before the callback runs and the dialog closes.
        FWNetworkConfig.currentConfig.lockEdit()

        uiCallback?.invoke()

        dismiss()
    }

    override fun onBackPressed() {
        // Back follows the same path as the left navbar button: exit in view mode, the discard
        // check in edit mode.
        binding.navbar.clickLeft()
    }

    private fun switchMode(newMode: NetworkConfigMode) {
        // Mode is set first because updateMode, updateView and setupDebug all read it.
        mode = newMode

        updateMode()
        updateView()
        setupDebug()
    }

    private fun openVPNSubnetChanged(): Boolean {
        val currentConfig = FWNetworkConfig.currentConfig
        // Only considered when the box shows OpenVPN; the first OpenVPN LAN interface is compared
        // with the box's VPN policy.
        val vpnNetwork = currentConfig.lanInterfaces.firstOrNull {
            fwBox.isOpenVPNVisible() && it.intf is FWNetworkOpenVPN
        }

        if (vpnNetwork != null) {
            val currentIPv4Prefix = NetworkUtil.getIPv4Prefix(vpnNetwork.intf.ipv4Pack.ipv4)
            val originalIPv4Prefix = NetworkUtil.getIPv4Prefix(fwBox.mPolicy.mVpn.serverNetwork)
            val currentIPv4Netmask = vpnNetwork.intf.ipv4Pack.mask
            val originalIPv4Netmask = fwBox.mPolicy.mVpn.serverNetmask

            // A change of either the prefix derived from the address or the netmask counts, so a
            // new mask with the same prefix still enables save.
            return (currentIPv4Prefix != originalIPv4Prefix || currentIPv4Netmask != originalIPv4Netmask)
        } else {
            return false
        }
    }

    private fun internetSpeedChanged(): Boolean {
        val currentConfig = FWNetworkConfig.currentConfig

        // True when any network carries the configChanged flag, which the cancel path clears when
        // nothing else changed.
        return currentConfig.networks.any { it.configChanged }
    }

    private fun updateMode() {
        when (mode) {
            NetworkConfigMode.view -> {
                binding.navbar.enableRightClick(true)
                binding.navbar.setRightText(LocalizationUtil.getString(R.string.header_edit))
                binding.navbar.onlyShowLeftIcon(true)

                binding.navbar.setRightClick {
                    switchMode(NetworkConfigMode.edit)
                }

                binding.navbar.setLeftClick {
                    exit()
                }

                // Pull-to-refresh is allowed only in view mode; edit mode disables it so fetched
                // data cannot interrupt editing.
                binding.swipeRefresh.isEnabled = true

                binding.natSettings.visibility = if (isBridgeMode) View.GONE else View.VISIBLE

                binding.runDiag.visibility = View.VISIBLE
            }
            NetworkConfigMode.edit -> {
                binding.navbar.setRightText(LocalizationUtil.getString(R.string.save))

                binding.navbar.setRightClick {
                    // Commands are built off the main thread and the job is kept so dismissing the
                    // dialog cancels it.
                    coroutineIOJob = CoroutinesUtil.coroutineIO {
                        val currentConfig = FWNetworkConfig.currentConfig

                        val vpnNetwork = currentConfig.lanInterfaces.firstOrNull {
                            fwBox.isOpenVPNVisible() && it.intf is FWNetworkOpenVPN
                        }

                        val commands = ArrayList<FWCommand>()

                        if (vpnNetwork != null) {
                            val currentIPv4Prefix = NetworkUtil.getIPv4Prefix(vpnNetwork.intf.ipv4Pack.ipv4)
                            val originalIPv4Prefix = NetworkUtil.getIPv4Prefix(fwBox.mPolicy.mVpn.serverNetwork)

                            val currentIPv4Netmask = vpnNetwork.intf.ipv4Pack.mask
                            val originalIPv4Netmask = fwBox.mPolicy.mVpn.serverNetmask

                            // On a subnet change the box's in-memory VPN policy is updated first,
                            // so the policy command built next carries the new address and mask.
                            if (currentIPv4Prefix != originalIPv4Prefix || currentIPv4Netmask != originalIPv4Netmask) {
                                fwBox.mPolicy.mVpn.serverNetwork = vpnNetwork.intf.ipv4Pack.ipv4
                                fwBox.mPolicy.mVpn.serverNetmask = vpnNetwork.intf.ipv4Pack.mask
                                commands.add(FWBoxApi.buildBoxPolicyCommandWithKey(fwBox, fwBox.mPolicy, "vpn"))
                            }
                        }

                        val currentNetworkConfig = FWNetworkConfig.currentConfig

                        val ddnsPolicyCommand = DDNSUtil.buildPolicyCommand(fwBox, currentNetworkConfig)
                        // The DDNS command is added only when one is produced for this config.
                        if (ddnsPolicyCommand != null) {
                            commands.add(ddnsPolicyCommand)
                        }

                        commands.addAll(NetworkConfigWanUtil.buildInternetSpeedCommands(fwBox, currentNetworkConfig))

                        // Extra commands travel with the config save, and afterSaved decides the
                        // resulting mode.
                        NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, currentNetworkConfig, commands, isRestoring) { r -> afterSaved(r) }
                    }
                }

                binding.navbar.onlyShowLeftIcon(false)

                binding.navbar.setLeftClick {
                    // With nothing changed, cancelling clears every configChanged flag and returns
                    // to view mode without asking.
                    if (!FWNetworkConfig.currentConfig.isEdited(fwBox) && !openVPNSubnetChanged() && !internetSpeedChanged()) {
                        FWNetworkConfig.currentConfig.networks.forEach { entry ->
                            entry.configChanged = false
                        }

                        switchMode(NetworkConfigMode.view)

                        if (isRestoring) {
                            dismiss()
                        }
                    }
                    else {
                        ConfirmDialogVertical(
                            mContext,
                            LocalizationUtil.getString(R.string.nm_edit_discard_title),
                            LocalizationUtil.getString(R.string.nm_edit_discard_message),
                            LocalizationUtil.getString(R.string.nm_edit_discard_confirm),
                            LocalizationUtil.getString(R.string.nm_edit_discard_cancel),
                            {
                                // Reverts and locks the config; updateView and validate run here,
                                // then again through switchMode once the mode is view.
                                NetworkConfigUtil.revertNetworkConfig(fwBox)
                                FWNetworkConfig.currentConfig.lockEdit()

                                updateView()
                                validate()

                                switchMode(NetworkConfigMode.view)
                                if (isRestoring) {
                                    dismiss()
                                }
                            }).apply {
                            setCancelButtonBold(true)

                            show()
                        }
                    }
                }

                binding.natSettings.visibility = View.GONE

                binding.runDiag.visibility = View.GONE

                validate()

                binding.swipeRefresh.isEnabled = false
                // Stops any running refresh animation at once so no spinner is left while editing.
                binding.swipeRefresh.finishRefresh(0)
            }

            else -> {}
        }

        // Applied in every mode, including modes neither branch above handles.
        if (isBridgeMode) {
            binding.buttonCreate.setKeyText(LocalizationUtil.getString(R.string.nm_network_add_bridge))
        }
        else {
            binding.buttonCreate.setKeyText(LocalizationUtil.getString(R.string.nm_network_add))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NetworkManagerDialog::class.java)

        binding.buttonCreate.setSafeOnClickListener {
            // In bridge mode the button creates a default DHCP WAN over the box's ethernet ports
            // and opens it in create mode; otherwise the general create dialog opens.
            if (isBridgeMode) {
                // add box interface
                val newBoxIntf = FWNetwork.createDefaultWan(FWNetworkConfig.currentConfig.ethernetPorts, fwBox.monitorMode, true, FWNetworkIPAllocation.dhcp)

                WanDialog(mContext, newBoxIntf, NetworkConfigMode.create).showFromRight()
            }
            else {
                CreateNetworkDialog(mContext, "networkmanager").show()
            }
        }

        setTwoLayerTheme()

        onDismiss = {
            coroutineIOJob?.cancel()
        }

        // The navbar is wired from the current mode before the rows are drawn, and updateView ends
        // with validate, which enables or disables save.
        updateMode()

        setupDebug()

        updateView()

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // The gesture only posts an event, which this dialog's own subscriber turns into the
            // box and connectivity fetches.
            EventBus.getDefault().post(FWNetworkManagerPullRefreshEvent())
        }

        binding.runDiag.setClickListener {
            DiagnosticsDialog(mContext).showFromRight()
        }
    }
}
