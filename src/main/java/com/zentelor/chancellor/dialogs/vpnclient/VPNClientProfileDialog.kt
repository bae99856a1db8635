/*
 * Shows one VPN client profile of a box as a bottom dialog, lets the user connect or disconnect
 * it, edit its routing options and delete it. onCreate calls updateUI for one-time wiring, which
 * ends in updateView. updateView rebuilds every section from the current profile. A background
 * reload then refreshes the profile and calls updateView again. Each switch or selector edits the
 * shared profile object and goes through saveProfile. saveProfile also commits the box's vpnClient
 * policy when this profile is the selected one. Successful changes set policyChanged, which the
 * dismiss hook reads to decide whether updateCallback runs.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.common.CacheHelper
import com.zentelor.chancellor.common.FWVPNClientProfileUpdatedEvent
import com.zentelor.chancellor.databinding.DialogVpnClientProfileBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.ports.helpers.PortEditHelper
import com.zentelor.chancellor.dialogs.vpnclient.edit3rd.VPNClientProfile3rdEditDialog
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setNavRightText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemOptionsView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * profile is a var so the update event can replace it with the box's own instance of the same
 * profile. updateCallback runs on dismiss only if policyChanged was set during the dialog's life.
 */
class VPNClientProfileDialog(context: Context, internal var profile: VPNClientProfile, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    /**
     * Inflates the layout, stores it in binding and makes it the content view. binding must be set
     * here before any setup method touches it. The same root is returned.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnClientProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    /**
     * Reading this before setBinding has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: DialogVpnClientProfileBinding
    /**
     * Set to true after each successful connect, disconnect, option save or delete. No shown code
     * sets it back to false.
     */
    internal var policyChanged = false

    /**
     * Fills the local-side section. Site-to-site profiles show a local header with the group name.
     * WireGuard profiles that are not "cs" show an "Interface" header. WireGuard "cs" profiles and
     * every other type hide the section. For example, an OpenVPN "cs" profile hides it and passes
     * an empty list to makeList.
     */
    private fun setupClientSection(profile: VPNClientProfile) {
        val views = mutableListOf<BaseClickableRowItemView>()
        // subtype is checked before type, so a WireGuard profile with subtype "s2s" gets the
        // site-to-site views.
        if (profile.subtype == "s2s") {
            binding.sectionClientSide.visibility = View.VISIBLE
            binding.clientHeader.text = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_local_header) + " - " + fwBox.group.getXname()
            views.addAll(VPNClientUtil.buildSiteToSiteClientSectionViews(mContext, fwBox, profile))
        } else if (profile.type == VPNProtocol.WireGuard.name) {
            if (profile.subtype == "cs") {
                binding.sectionClientSide.visibility = View.GONE
            } else {
                binding.sectionClientSide.visibility = View.VISIBLE
                binding.clientHeader.text = "Interface"
                views.addAll(VPNClientUtil.buildWireGuardClientSectionViews(mContext, profile))
            }
        } else {
            binding.sectionClientSide.visibility = View.GONE
        }
        ClickableRowItemListView.makeList(views, binding.clientContainer)
    }

    /**
     * Handles profile update events on the main thread and ignores events for other boxes
     * (different gid). The wasOn branch runs whether or not a matching profile was found, and it
     * acts on whatever profile is current.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileUpdatedEvent(event: FWVPNClientProfileUpdatedEvent) {
        if (fwBox.gid != event.gid) {
            return
        }
        // The box's list entry with the event's id becomes the dialog's profile, and the whole UI
        // is rebuilt from it.
        fwBox.vpnClientProfiles.firstOrNull { it.id == event.profile.id }?.let {
            profile = it
            updateUI()
            // raw data
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled && profile.raw != null) {
                ListViewHelper.renderRawData(mContext, binding.rawRecycler, profile.raw!!)
            }
        }
        if (event.wasOn) {
            binding.connected.setSwitchChecked(true)
            enableVPN()
        }
    }

    /**
     * Fills the remote-side section, which is always visible. Branches are tried in this order:
     * "cs", "s2s", WireGuard, and a fallback for third-party OpenVPN. For example, a WireGuard
     * profile with subtype "cs" gets the remote-access views, not the "Peer" layout.
     */
    private fun setupServerSection(profile: VPNClientProfile) {
        binding.sectionServerSide.visibility = View.VISIBLE
        val views = mutableListOf<BaseClickableRowItemView>()
        if ("cs" == profile.subtype) {
            binding.serverSideHeader.text = LocalizationUtil.getString(R.string.main_vpnClient_cs_info_server_header)+" - "+ profile.name
            views.addAll(VPNClientUtil.buildRemoteAccessServerSectionViews(mContext, profile))
        } else if ("s2s" == profile.subtype) {
            binding.serverSideHeader.text = LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_remote_header) + " - " + profile.serverBoxName
            views.addAll(VPNClientUtil.buildSiteToSiteServerSectionViews(mContext, profile))
        } else if (profile.type == VPNProtocol.WireGuard.name) {
            binding.serverSideHeader.text = "Peer"
            views.addAll(VPNClientUtil.buildWireGuardServerSectionViews(mContext, profile))
        } else {
            binding.serverSideHeader.text = LocalizationUtil.getString(R.string.main_vpnClient_cs_info_server_header) + " - " + profile.name
            views.addAll(VPNClientUtil.buildThirdPartyOpenVPNServerSectionViews(mContext, profile))
        }
        ClickableRowItemListView.makeList(views, binding.serverContainer)
    }

    /**
     * The router DNS row is always listed. The strict VPN row joins it in the same list only when
     * overrideDefaultRoute is true. The strict VPN switch is still wired when its section is
     * hidden. The override selector calls this again after a successful save so the section
     * follows the new route choice.
     */
    internal fun setupVPNOptions(profile: VPNClientProfile) {
        setupRouterDNS(profile, binding.routerDns)

        if (profile.overrideDefaultRoute) {
            binding.sectionStrictVpn.visibility = View.VISIBLE
            ClickableRowItemListView.makeList(binding.routerDns, binding.strictVpn)
        } else {
            binding.sectionStrictVpn.visibility = View.GONE
            ClickableRowItemListView.makeList(binding.routerDns)
        }

        setupStrictVPN(profile, binding.strictVpn)
    }


    /**
     * Saves the profile on an IO coroutine with the waiting indicator shown. An invalid save
     * result goes to the callback and is shown as an error. If the box has not selected this
     * profile, the save result is final. Otherwise the box policy is committed too, and the
     * callback receives the commit result instead. The callback runs on the IO coroutine, so
     * callers that touch views switch to main themselves.
     */
    internal fun saveProfile(profile: VPNClientProfile, callback: (FWResult) -> Unit) {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {

            val group = fwBox.group
            val result = FWVPNClientApi.saveVPNClientProfileAsync(group, profile)
            if (!result.isValid) {
                callback(result)
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(result)
                return@coroutineIO
            }

            // Only the profile selected in the box policy needs the policy commit below. Other
            // profiles are done once saved.
            if (!fwBox.isVPNClientProfileSelected(profile.id)) {
                DialogUtil.waitingForResponseDone()
                callback(result)
                return@coroutineIO
            }

            // update policy
            fwBox.mPolicy.vpnClient.profile = profile
            val commitResult: FWResult = FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "vpnClient")
            DialogUtil.waitingForResponseDone()
            callback(commitResult)
        }
    }

    /**
     * Looks at items selectable for "vpn_client" whose policy has vpn_client turned on. It returns
     * true only when at least one has IPv6 and the online config flag is exactly true.
     */
    private fun shouldShowIPv6Warning(): Boolean {
        val list = fwBox.getSelectableItems("vpn_client").filter {
            it.getPolicy(fwBox).isPolicyOn(fwBox, "vpn_client")
        }

        return if (VPNClientUtil.hasIPv6(fwBox, list)) {
            // A missing config entry or a non-true value compares unequal to true, so no warning
            // is shown.
            OnlineConfigManager.getInstance().getConfig("APP_VPN_CLIENT_IPV6_WARNING")?.value == true
        } else {
            false
        }
    }

    /**
     * Connects this profile. On success it marks the policy as changed and rebuilds the view. When
     * the IPv6 warning applies, the user either proceeds with the same action or cancels, which
     * rolls the connect switch back.
     */
    internal fun enableVPN() {
        val doAction = {
            VPNClientUtil.connectVPNProfile(mContext, fwBox, profile) {
                policyChanged = true
                updateView()
            }
        }


        if (shouldShowIPv6Warning()) {
            VPNClientUtil.showIPv6Warning(mContext, doAction) {
                binding.connected.rollbackSwitch()
            }
        } else {
            doAction()
        }
    }

    /**
     * Disconnects this profile and, on success, marks the policy changed and rebuilds the view.
     * Boxes with the "route_vpn_profile" feature first get a confirmation with the confirm button
     * highlighted. Cancelling it rolls the switch back on.
     */
    private fun disableVPN() {
        val doAction = {
            VPNClientUtil.doDisconnectVPN(fwBox, profile, {
                policyChanged = true
                updateView()
            }, {})
        }

        if (fwBox.hasFeature("route_vpn_profile")) {
            val dialog = ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.warning),
                    LocalizationUtil.getString(R.string.vpnClient_disable_message),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        doAction()
                    },
                    {
                        binding.connected.rollbackSwitch()
                    })
            dialog.highlightConfirmButton()
            dialog.show()
        } else {
            doAction()
        }
    }

    /**
     * Wires the connect switch from profile.isOn(fwBox). Turning it off goes straight to
     * disableVPN. Turning it on passes the active-profile limit first, then the conflict check,
     * before enableVPN runs. Warning bars are refreshed each time this runs.
     */
    internal fun setupConnectStatus() {
        binding.connected.setupSwitch(profile.isOn(fwBox), { _, isChecked ->
            if (isChecked) {
                // With 5 profiles already active the check is 5 >= 5, so the limit dialog shows
                // and the switch reverts. With 4 active, the check passes.
                if (fwBox.mPolicy.vpnClient.activeCount(fwBox) >= 5) {
                    ConfirmDialogSingle(mContext,
                        LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                        LocalizationUtil.getStringMustache(R.string.main_vpnclient_mutlit_client_limit_message, "maxValue", 5),
                        LocalizationUtil.getString(R.string.ok),
                        {}).show()
                    binding.connected.rollbackSwitch()
                    return@setupSwitch
                }
                // A true return means the conflict check has shown its own prompt. Confirming it
                // calls enableVPN and cancelling rolls the switch back, so nothing more is done
                // here.
                if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, fwBox, profile,
                        { enableVPN() },
                        { binding.connected.rollbackSwitch() })) {
                    return@setupSwitch
                }
                enableVPN()
            } else {
                disableVPN()
            }
        }, profile)
        binding.connected.adjustLayout()
        updateWarningBars()
    }

    /**
     * Only the Error status produces a bar, and every other status clears the bars. Direct-access
     * profiles get a pause message for the peer site ("s2s") or the server. Other profiles get a
     * message chosen by strictVPN.
     */
    internal fun updateWarningBars() {
        val vpnClientProfileStatus = profile.getConnectStatus(fwBox)
        if (vpnClientProfileStatus == VPNClientConnectStatus.Error) {
            val title = LocalizationUtil.getString(R.string.device_status_vpnClient_strict_warning_title)
            val message = if (profile.isDirectAccess()) {
                if (profile.subtype == "s2s") {
                    "The access to the peer site is paused. It will be resumed automatically when the VPN connection restores."
                } else {
                    "The access to the VPN server is paused. It will be resumed automatically when the VPN connection restores."
                }
            } else {
                if (profile.strictVPN) {
                    LocalizationUtil.getString(R.string.main_vpnClient_error_strict_on)
                } else {
                    LocalizationUtil.getString(R.string.main_vpnClient_error_strict_off)
                }
            }
            val item = WarningBarItem(title, message, R.color.primary_red)
            binding.warningBars.replaceAll(arrayListOf(item))
        } else {
            binding.warningBars.clear()
        }
    }

    /**
     * The section is visible for "cs" or "s2s" subtypes (any letter case) or when routedSubnets is
     * non-empty. A non-empty routedSubnets list is shown alone, one "VPN" row per subnet.
     * Otherwise the rows are server primary, server secondary, client primary and client secondary
     * networks, skipping null or empty ones. Monitored networks follow, each labelled with its
     * description. The default-route selector is always appended last.
     */
    private fun setupOutboundPolicy(profile:VPNClientProfile) {
        if ("cs".equals(profile.subtype, ignoreCase = true)
            || "s2s".equals(profile.subtype, ignoreCase = true)
            || profile.routedSubnets.isNotEmpty()) {
            binding.sectionOutboundPolicy.visibility = View.VISIBLE
        } else {
            binding.sectionOutboundPolicy.visibility = View.GONE
        }
        val subnetItems = mutableListOf<BaseClickableRowItemView>()
        if (!profile.routedSubnets.isEmpty()) {
            for (net in profile.routedSubnets) {
                subnetItems.add(ClickableRowItemView.createItem(mContext, net, "VPN"))
            }
        } else {
            val serverPrimaryNetwork: String? = profile.serverPrimaryNetwork
            if (!serverPrimaryNetwork.isNullOrEmpty()) {
                subnetItems.add(ClickableRowItemView.createItem(
                    mContext,
                    serverPrimaryNetwork,
                    "VPN"
                ))
            }
            val serverSecondaryNet: String? = profile.serverSecondaryNetwork
            if (!serverSecondaryNet.isNullOrEmpty()) {
                subnetItems.add(ClickableRowItemView.createItem(
                    mContext,
                    serverSecondaryNet,
                    "VPN"
                ))
            }
            val localPrimaryNet: String? = profile.clientPrimaryNetwork
            if (!localPrimaryNet.isNullOrEmpty()) {
                subnetItems.add(ClickableRowItemView.createItem(
                    mContext,
                    localPrimaryNet,
                    "VPN"
                ))
            }
            val localSecondary: String? = profile.clientSecondaryNetwork
            if (!localSecondary.isNullOrEmpty()) {
                subnetItems.add(ClickableRowItemView.createItem(
                    mContext,
                    localSecondary,
                    "VPN"
                ))
            }
            val monitored = profile.serverMonitoredNetworks
            if (monitored != null) {
                // Each map entry is destructured as description to network, so a monitored entry
                // becomes a row keyed by the network and labelled by its description.
                for ((desc, net) in monitored) {
                    subnetItems.add(ClickableRowItemView.createItem(
                        mContext,
                        net,
                        desc
                    ))
                }
            }
        }
        val overrideView = ClickableRowItemOptionsView(mContext, null)
        overrideView.setKeyText(LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_overrideDefaultRoute))
        // The selector index comes from the flag: true selects index 1 (VPN) and false selects
        // index 0 (direct). Picking an option writes the flag back, saves, and on success redraws
        // the options on the main thread.
        overrideView.setupSelector(
            if (profile.overrideDefaultRoute) 1 else 0, arrayOf(
                LocalizationUtil.getString(R.string.main_vpnClient_s2s_outbound_direct),
                LocalizationUtil.getString(R.string.main_vpnClient_s2s_outbound_vpn))) { index ->
            profile.overrideDefaultRoute = index == 1
            saveProfile(profile) { result ->
                if (result.isValid) {
                    policyChanged = true
                    CoroutinesUtil.coroutineMain {
                        setupVPNOptions(profile)
                    }
                }
            }
        }

        subnetItems.add(overrideView)
        ClickableRowItemListView.makeList(subnetItems, binding.outboundPolicyContainer)
    }

    /**
     * Toggling writes routeDNS into the profile and saves it. An invalid result rolls the switch
     * back. The explicit setSwitchChecked afterwards keeps the switch in step with
     * profile.routeDNS on every rebuild.
     */
    private fun setupRouterDNS(profile: VPNClientProfile, routerDns: ClickableRowItemSwitchView) {
        routerDns.setupSwitch(profile.routeDNS, { _, isChecked ->
            profile.routeDNS = isChecked
            saveProfile(profile) { result ->
                if (result.isValid) {
                    policyChanged = true
                } else {
                    routerDns.rollbackSwitch()
                }
            }
        }, profile)
        routerDns.setSwitchChecked(profile.routeDNS)
    }

    /**
     * Must run after setupConnectStatus, because it reads the switch state that method sets.
     * Download and upload totals come from the profile's byte counters, formatted for display.
     */
    private fun setupStats(profile: VPNClientProfile) {
        if (binding.connected.isChecked) {
            binding.sectionStats.visibility = View.VISIBLE
            val stats = mutableListOf<BaseClickableRowItemView>()
            stats.add(ClickableRowItemView.createItem(
                mContext, R.string.main_vpnClient_s2s_info_stats_download,
                HumanReadbilityUtil.convertBytes(profile.stats.bytesIn)))
            stats.add(ClickableRowItemView.createItem(
                mContext, R.string.main_vpnClient_s2s_info_stats_upload,
                HumanReadbilityUtil.convertBytes(profile.stats.bytesOut)))
            ClickableRowItemListView.makeList(stats, binding.statsContainer)
        } else {
            binding.sectionStats.visibility = View.GONE
        }
    }

    /**
     * Works like the router DNS switch: it writes strictVPN, saves, and rolls the switch back on
     * an invalid result.
     */
    private fun setupStrictVPN(profile: VPNClientProfile, strictVPN: ClickableRowItemSwitchView) {
        strictVPN.setupSwitch(profile.strictVPN, { _, isChecked ->
            profile.strictVPN = isChecked
            saveProfile(profile) { result ->
                if (result.isValid) {
                    policyChanged = true
                } else {
                    strictVPN.rollbackSwitch()
                }
            }
        }, profile)
    }

    /**
     * Collects every cleanup command for a profile into one batch and sends it as a single
     * request. These include matching "vpn_" allow rules on its server networks, route rules bound
     * to its targetKey, and port mappings on that WAN, which are turned off. The unbound DNS
     * setting and all vpnClient policies that name the profile are switched off too. No request is
     * sent when nothing matched. A valid result updates the local rule list, and an invalid one
     * leaves it as it was.
     */
    internal suspend fun deleteRelatedRules(profile: VPNClientProfile) {
        val policyRules = fwBox.mPolicyRules
        val rules = policyRules.validNormalRules(fwBox)
            .filter { it.action == "allow" && it.type == "net" && it.purpose.startsWith("vpn_") }
        val cmds = mutableListOf<FWCommand>()
        val otherProfiles = fwBox.vpnClientProfiles.filter { it.id != profile.id }
        for (rule in rules) {
            if (profile.serverMonitoredNetworks?.values?.any { it == rule.target } == true) {
                // keep the rule if another profile still uses the network
                if (otherProfiles.none { it.serverMonitoredNetworks?.values?.any { net -> net == rule.target } == true }) {
                    cmds.add(FWPolicyApi.buildDeletePolicyCommand(rule.isPolicy(), rule.id))
                }
            }
            if (profile.serverPrimaryNetwork == rule.target) {
                // keep the rule if another profile still uses the network
                if (otherProfiles.none { it.serverPrimaryNetwork == rule.target }) {
                    cmds.add(FWPolicyApi.buildDeletePolicyCommand(rule.isPolicy(), rule.id))
                }
            }
            if (profile.serverSecondaryNetwork == rule.target) {
                // keep the rule if another profile still uses the network
                if (otherProfiles.none { it.serverSecondaryNetwork == rule.target }) {
                    cmds.add(FWPolicyApi.buildDeletePolicyCommand(rule.isPolicy(), rule.id))
                }
            }
        }

        val routes = fwBox.mPolicyRules.validRouteRules(fwBox)
        for (routeRule in routes) {
            // Route rules are matched by comparing their wanUUID with the profile's targetKey.
            if (routeRule.wanUUID == profile.targetKey) {
                cmds.add(FWPolicyApi.buildDeletePolicyCommand(routeRule.isPolicy(), routeRule.id))
            }
        }

        for (portMapping in fwBox.portMappings.all) {
            if (portMapping.wanUUID == profile.targetKey) {
                // The mapping is switched off locally before its set command is built, so the
                // command carries state false.
                portMapping.state = false
                cmds.add(portMapping.getSetCommand())
                // check other port forwarding if already using the port
                // if there is already a port forwarding on the same port, no need to remove the allow rules
                if (!PortEditHelper.samePortCreatedByAnotherPortForwarding(fwBox, portMapping)) {
                    val portForwardingRules = fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, portMapping)
                    for (rule in portForwardingRules) {
                        cmds.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                    }
                }
            }
        }

        // The unbound config is matched by profileId, as are the policy checks in
        // deleteRelatedPolicy.
        if (fwBox.unboundConfig?.vpnClient?.profileId == profile.profileId) {
            fwBox.unboundConfig?.vpnClient?.state = false
            fwBox.unboundConfig?.let {
                cmds.add(FWBoxApi.buildSetUnboundConfigCommand(it))
            }
        }

        // Policy-off commands are appended to the same batch, so rules and policies go out in one
        // request.
        deleteRelatedPolicy(cmds, profile)

        if (cmds.isEmpty()) {
            return
        }
        val group = fwBox.group
        val result = FWBoxApi.batchCmdAsync(group, cmds)
        if (result.isValid) {
            fwBox.mPolicyRules.updateFromResult(result)
        }
    }

    /**
     * For hosts, tags, WireGuard peers and networks whose vpnClient policy names this profile,
     * this sets the state to false in the local model. It then adds a command that carries only
     * the "vpnClient" key. Networks are scanned only when the network config and its list are both
     * non-null.
     */
    private fun deleteRelatedPolicy(cmds: MutableList<FWCommand>, profile: VPNClientProfile) {
        // turn off the vpnClient policy wherever this profile is used
        fwBox.mHosts.hostList.forEach {
            if (it.policy.vpnClient.profileId == profile.profileId) {
                it.policy.vpnClient.state = false
                cmds.add(FWHostApi.buildPolicyCommandWithKeys(fwBox, it, it.policy, setOf("vpnClient")))
            }
        }
        fwBox.tags.values.forEach {
            if (it.policy.vpnClient.profileId == profile.profileId) {
                it.policy.vpnClient.state = false
                cmds.add(FWTagApi.buildPolicyCommandWithKeys(fwBox, it.uid, it.policy, setOf("vpnClient")))
            }
        }

        fwBox.wgPeers.forEach {
            if (it.policy.vpnClient.profileId == profile.profileId) {
                it.policy.vpnClient.state = false
                cmds.add(FWVPNDeviceApi.buildPolicyCommandWithKeys(it, it.policy, setOf("vpnClient")))
            }
        }

        if (fwBox.networkConfig?.networks != null) {
            fwBox.networkConfig!!.networks?.forEach {
                if (it.policy.vpnClient.profileId == profile.profileId) {
                    it.policy.vpnClient.state = false
                    cmds.add(FWNetworkApi.buildPolicyCommandWithKeys(fwBox, it, setOf("vpnClient")))
                }
            }
        }
    }

    /**
     * Dialog wording depends on whether the profile is on at click time. After confirmation the
     * steps run in order. The box vpnClient policy is turned off and committed if this profile is
     * on and selected, and that commit's result is not checked. Related rules are cleared next,
     * then the profile is deleted by type and id. Success sets policyChanged and dismisses on the
     * main thread, so updateCallback fires. Failure shows the error and keeps the dialog open.
     */
    private fun initDeleteButton() {
        binding.deleteProfile.setButtonTextRed()
        binding.deleteProfile.setClickListener {
            val isOn = profile.isOn(fwBox)
            val dialog = ConfirmDialogVertical(mContext,
                LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_title),
                if (isOn) {
                    LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_disconnect_message)
                } else {
                    LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_message)
                },
                if (isOn) {
                    LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_disconnect_ok)
                } else {
                    LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_ok)
                },
                LocalizationUtil.getString(R.string.main_vpnClient_profiles_delete_cancel)
            ) {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    if (isOn && fwBox.isVPNClientProfileSelected(profile.id)) {
                        fwBox.mPolicy.vpnClient.state = false
                        FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "vpnClient")
                    }
                    deleteRelatedRules(profile)
                    val result = FWVPNClientApi.deleteVPNClientProfileAsync(fwBox.group, profile.type, profile.id)
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        policyChanged = true
                        CoroutinesUtil.coroutineMain {
                            dismiss()
                        }
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            dialog.highlightConfirmButton()
            dialog.show()
        }
    }

    /**
     * Rebuilds every profile-dependent section. setupConnectStatus comes first because setupStats
     * reads the switch it sets. Calling this repeatedly replaces the previous rows.
     */
    internal fun updateView() {
        setupConnectStatus()
        setupClientSection(profile)
        setupServerSection(profile)
        setupOutboundPolicy(profile)
        setupVPNOptions(profile)
        setupStats(profile)

        val support = fwBox.hasFeature("VPN_CLIENT_SESSION_LOG")
        // The session log row needs both the box feature and the profile's own session log
        // support.
        if (support && profile.hasSessionLogFeature()) {
            binding.rowLog.visibility = View.VISIBLE
            binding.rowLog.setClickListener {
                // The log text is read from profile when the row is tapped, so it reflects the
                // latest reload.
                val dialog = PlainTextDialog(
                    mContext,
                    LocalizationUtil.getString(R.string.log), LocalizationUtil.getString(R.string.log),
                    profile.sessionLog, "${profile.id}_session.log",
                    LocalizationUtil.getString(R.string.view_log_empty), true
                )
                dialog.showFromRight()
            }
        } else {
            binding.rowLog.visibility = View.GONE
        }

        // The raw config is shown only for OpenVPN profiles whose subtype is neither "cs" nor
        // "s2s" (any letter case).
        if (profile.type == VPNProtocol.OpenVPN.name &&
            !"cs".equals(profile.subtype, true) &&
            !"s2s".equals(profile.subtype, true)) {
            binding.sectionConfig.visibility = View.VISIBLE
            binding.viewConfig.setText(profile.content)
        } else {
            binding.sectionConfig.visibility = View.GONE
        }
    }

    /**
     * Sets up the navigation bar, the edit action for third-party profiles, the developer
     * Formatted/Raw toggle, the touch handling, the delete button and pull-to-refresh, then
     * renders through updateView. Both onCreate and the update event call it, so these listeners
     * are attached again on each event.
     */
    private fun updateUI() {
        binding.navigator.setTitle(this, profile.name) { dismiss() }
        if (profile.is3rd()) {
            binding.navigator.setNavRightText(LocalizationUtil.getString(R.string.edit))
            ColorUtil.setupNavBarTextColor(binding.navigator.navbarRightText)
            binding.navigator.setupNavRightAction {
                val dialog = VPNClientProfile3rdEditDialog(mContext, profile)
                dialog.show()
            }
        }
        // raw data
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // The first option shows the formatted sections and hides the raw list. The second
            // option does the opposite.
            NavBarHelper.setNavSelector(binding.navigator.root,
                "Formatted",
                "Raw", {
                    binding.formattedContainer.visibility = View.VISIBLE
                    binding.rawRecycler.visibility = View.GONE
                }, {
                    binding.rawRecycler.visibility = View.VISIBLE
                    binding.formattedContainer.visibility = View.GONE
                })
        }

        updateView()
        binding.vpnProtocol.setValueText(profile.typeDisplay)

        // enable scroll for long config
        binding.viewConfig.setOnTouchListener { view, event ->
            if (view.id ==  R.id.view_config) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            return@setOnTouchListener false
        }
        initDeleteButton()

        // pull refresh
        binding.swipeRefresh.initConfig(mContext, null)
        // Reloads the profile by type and id and parses it into the same object. On failure the
        // old data stays. In both cases the refresh indicator is finished and the view rebuilt on
        // the main thread.
        binding.swipeRefresh.setOnRefreshListener {
            CoroutinesUtil.coroutineIO {
                val result = FWVPNClientApi.getVPNProfileAsync(fwBox.group, profile.type, profile.id)
                if (result.isValid) {
                    profile.parseFromJson(result.dataJSON)
                }
                CoroutinesUtil.coroutineMain {
                    binding.swipeRefresh.finishRefresh()
                    updateView()
                }
            }
        }
    }

    /**
     * Renders at once from the profile that was passed in. It then installs the dismiss hook that
     * calls updateCallback only when policyChanged is set. After a 200 ms delay it reloads the
     * profile in the background with the waiting indicator shown, then re-renders it or shows the
     * error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNClientProfileDialog::class.java)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        updateUI()

        onDismiss = {
            if (policyChanged) {
                updateCallback()
            }
        }

        CoroutinesUtil.coroutineIO {
            delay(200)
            DialogUtil.waitingForResponseStart()
            val result = FWVPNClientApi.getVPNProfileAsync(fwBox.group, profile.type, profile.id)
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                profile.parseFromJson(result.dataJSON)
                // cache the ovpn content
                if (profile.ovpnSha256.isNotEmpty() && profile.content.isNotEmpty()) {
                    CacheHelper.storeCache("", "ovpn_${profile.ovpnSha256}", profile.content)
                }
            }

            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    updateView()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
