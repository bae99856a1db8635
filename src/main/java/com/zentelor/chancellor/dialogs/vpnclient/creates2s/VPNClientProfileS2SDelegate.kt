/*
 * Creates a site-to-site VPN client profile on the current box, which connects to a peer box
 * looked up by its group id, using either OpenVPN or WireGuard. check() works as a re-entrant gate
 * sequence. Each step either records that it passed and calls check() again, or shows a dialog
 * whose callback calls check() again, until grant() runs. grant() asks the peer box for the
 * connection details and saves the profile on the client box. If the client box is in router mode,
 * it then adds allow rules for the peer's networks.
 */
package com.zentelor.chancellor.dialogs.vpnclient.creates2s

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileNetworkConflictDialog
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileVPNOffDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.FWCommand

class VPNClientProfileS2SDelegate(val mContext: Context, val peerGid: String, val vpnProtocol: VPNProtocol) {

    /**
     * Read from the box cache on every access, so a re-check sees peer state that has been
     * refreshed since the last read; the non-null assertion throws if the peer is no longer
     * cached.
     */
    val peerBox: FWBox
        get() {
            return FWBoxManager.getInstance().getFromCache(peerGid, true)!!
        }

    // The box the profile is created on: the current box.
    val clientBox: FWBox
        get() = FWBoxManager.getInstance().currentBox!!

    /**
     * Public gate flags that survive repeated check() calls; the port forwarding dialog is handed
     * this delegate, so it can reach them.
     */
    var networkConflictChecked = false
    var portMappingChecked = false
    /**
     * Set only once the peer's VPN server for the chosen protocol has been seen enabled.
     */
    private var vpnChecked = false

    /**
     * Gate order is: connected-VPN conflict, WireGuard peer limit, site-to-site limit, VPN
     * enabled, port mapping, network conflict, then grant(). The first three have no flag and are
     * evaluated again on every pass, and developer mode skips both limit dialogs.
     */
    fun check() {
        val clientBox = FWBoxManager.getInstance().currentBox!!
        val peerBox = peerBox
        // A true result ends the flow here; nothing further is shown by this method.
        if (VPNClientUtil.checkConnectedVPNConnectionsConflict(mContext, clientBox, peerBox.getDDNSOrPublicIP(), vpnProtocol)) {
            return
        }
        if (vpnProtocol == VPNProtocol.WireGuard && peerBox.isWireGuardPeersReachLimit()) {
            if (!LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                ConfirmDialogSingle(
                    mContext,
                    "WireGuard VPN limit reached",
                    "Up to ${peerBox.wireGuardPeersReachLimit} WireGuard VPN clients is supported. Please delete " +
                            "the existing clients on Box ${peerBox.boxName} before adding more.",
                    LocalizationUtil.getString(R.string.confirm),
                ) {
                }.show()
                return
            }
        }
        // The message quotes a limit of 10 connections when the peer isGold and 1 otherwise; only
        // the text depends on isGold.
        if (peerBox.isSite2SiteReachLimit) {
            if (!LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.vpnClient_max_limit_title),
                    if (peerBox.isGold) {
                        "Up to 10 site to site VPN connections are supported on this peer site box. " +
                                "Please delete the existing connections on Box ${peerBox.boxName} before adding more."
                    } else {
                        "Up to 1 site to site VPN connection is supported on this peer site box. " +
                                "Please delete the existing connections on Box ${peerBox.boxName} before adding more."
                    },
                    LocalizationUtil.getString(R.string.confirm),
                ) {
                }.show()
                return
            }
        }
        // When the VPN is off, the dialog callback re-enters check() without setting vpnChecked,
        // so the enabled state is read again from the cached peer.
        if (!vpnChecked) {
            val vpnEnabled = if (vpnProtocol == VPNProtocol.OpenVPN) peerBox.isOpenVPNEnabled() else peerBox.isWireGuardEnabled()
            if (vpnEnabled) {
                vpnChecked = true
                check()
            } else {
                CoroutinesUtil.coroutineMain {
                    VPNClientProfileVPNOffDialog(mContext, peerBox, vpnProtocol) {
                        check()
                    }.showFromRight()
                }
            }
            return
        }
        if (!portMappingChecked) {
            // The port check runs on the IO coroutine, and a passing result re-enters check() from
            // there; later gates switch to the main coroutine themselves before showing dialogs.
            CoroutinesUtil.coroutineIO {
                DialogUtil.waitingForResponseStart()
                val result = FWBoxApi.vpnPortForwardingCheckAsync(peerBox, vpnProtocol)
                DialogUtil.waitingForResponseDone()
                if (result.isValid && result.dataJSON?.optBoolean("result") == true) {
                    portMappingChecked = true
                    check()
                } else if (!portMappingChecked) {
                    CoroutinesUtil.coroutineMain {
                        VPNClientProfileS2SPortForwardingDialog(mContext, this@VPNClientProfileS2SDelegate).showFromRight()
                    }
                }
            }
            return
        }
        if (!networkConflictChecked) {
            // Any conflict shows a dialog whose callback marks the gate passed and continues, so
            // conflicts are shown to the user rather than blocking the flow.
            val conflicts = clientBox.checkNetworkConflict(peerBox)
            if (conflicts.isNotEmpty()) {
                CoroutinesUtil.coroutineMain {
                    VPNClientProfileNetworkConflictDialog(mContext, "s2s", peerBox) {
                        networkConflictChecked = true
                        check()
                    }.showFromRight()
                }
            } else {
                networkConflictChecked = true
                check()
            }
            return
        }
        grant()
    }

    /**
     * Does nothing unless the client box is in router mode. Collects the peer networks this
     * profile reaches and, for each one not already covered, builds a create-rule command; all of
     * them are sent in one batch.
     */
    private suspend fun createAllowRulesOnClientBoxAsync(clientBox: FWBox, profile: VPNClientProfile) {
        if (!clientBox.isRouterMode) {
            return
        }
        // A set, so a network reached through several profile fields yields a single rule.
        val neededRules = mutableSetOf<String>()
        val peerBox = peerBox
        val networkConfig = peerBox.networkConfig
        val wanNetworks = networkConfig?.wanInterfaces
        // Without a network config or WAN list this is empty, so no monitored network is excluded
        // as a WAN subnet.
        val wanSubnets = if (networkConfig != null && wanNetworks != null) {
            wanNetworks.map { net -> net.intf.ipv4Pack.ipWithSubnet }
        } else {
            listOf()
        }
        if (peerBox.hasFeature("multiple_network_interfaces")) {
            profile.serverMonitoredNetworks?.forEach { entry ->
                if (entry.value.isNotEmpty() && (!wanSubnets.contains(entry.value) || peerBox.isDHCPMode())) {
                    neededRules.add(entry.value)
                }
            }
        } else {
            // Without that feature the primary network is added only in DHCP mode, while the
            // secondary and all monitored networks are added unconditionally.
            if (peerBox.isDHCPMode()) {
                profile.serverPrimaryNetwork?.run {
                    neededRules.add(this)
                }
            }
            profile.serverSecondaryNetwork?.run {
                neededRules.add(this)
            }
            profile.serverMonitoredNetworks?.forEach { entry ->
                neededRules.add(entry.value)
            }
        }
        val allRules = clientBox.mPolicyRules.validNormalRules(clientBox)
        val ruleCmds: MutableList<FWCommand> = mutableListOf()
        neededRules.forEach {
            // Skip networks already covered by an always-on allow rule applied to all devices
            if (!allRules.any { rule ->
                    BlockRule(clientBox, rule).let { r ->
                        r.action == "allow" && r.target == RuleTargetType.TARGET_NET
                        && r.schedule.type == ScheduleType.ALWAYS
                        && (r.targetValue as? FWTargetWithPort)?.target == it
                        && r.isApplyToAll()
                    }
                }) {
                // Each rule allows bidirectional traffic to one network for the device scope, with
                // a note naming the peer box, and carries the tag "vpn_" plus the profile id.
                ruleCmds.add(FWPolicyApi.buildCreatePolicyCommand(-1L, FWPolicyRules.FWPolicyInputData(
                    ScopeData(PolicyRuleScopeType.DEVICE),
                    "net",
                    it,
                    LocalizationUtil.getStringMustache(R.string.main_vpnClient_s2s_rule_note, "name", peerBox.boxName),
                    InternetDirection.Bidirectional,
                    FWTargetWithPort(it),
                    "allow",
                    0.0,
                    0.0,
                    null, null, null, null,
                    "vpn_${profile.id}"
                )))
            }
        }
        // Skips the request entirely when every needed network already has a matching rule.
        if (ruleCmds.isEmpty()) {
            return
        }
        val result = FWBoxApi.batchCmdAsync(clientBox.group, ruleCmds)
        // On an invalid result the locally cached rules stay unchanged and the caller continues as
        // if rules were created.
        if (result.isValid) {
            clientBox.mPolicyRules.updateFromResult(result)
        }
    }

    /**
     * Starts the waiting indicator; every branch of both create methods ends it, either after an
     * error message or just before the completion dialog.
     */
    fun grant() {
        DialogUtil.waitingForResponseStart()

        if (vpnProtocol == VPNProtocol.OpenVPN) {
            createOpenVPNProfile()
        }
        else {
            createWireGuardVPNProfile()
        }
    }

    /**
     * Asks the peer box to grant a site-to-site connection for the client box's group. The
     * returned ovpn file and password become the profile content, and the profile is saved on the
     * client box.
     */
    private fun createOpenVPNProfile() {
        CoroutinesUtil.coroutineIO {
            val clientBox = FWBoxManager.getInstance().currentBox!!
            val peerBox = peerBox
            val result = FWVPNClientApi.vpnClientProfileS2SGrantAsync(peerBox.group, clientBox.group)
            if (!result.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(result)
                return@coroutineIO
            }
            val profile = VPNClientProfile(clientBox, peerBox, VPNProtocol.OpenVPN)
            // Safe to assert because an invalid result has already returned; missing keys give
            // optString's empty default.
            val data = result.dataJSON!!
            profile.content = data.optString("ovpnfile")
            val password = data.optString("password")
            profile.certificatePassword = password
            profile.subtype = "s2s"

            val ret = FWVPNClientApi.saveVPNClientProfileAsync(clientBox.group, profile)
            if (!ret.isValid) {
                // When the client box's deviceVersion is at most 1.9721, a failed save is followed
                // by deleting the profile by type and id.
                if (clientBox.deviceVersion <= 1.9721) {
                    FWVPNClientApi.deleteVPNClientProfileAsync(clientBox.group, profile.type, profile.id)
                }
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(ret)
            } else {
                // The profile is added to the local list and cache before the allow rules are
                // created, and the rule tags use its id.
                clientBox.vpnClientProfiles.add(profile)
                clientBox.updateCache()

                createAllowRulesOnClientBoxAsync(clientBox, profile)

                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseDone()
                    VPNClientProfileS2SCompleteDialog(mContext, profile).show()
                }
            }
        }
    }

    /**
     * Registers the client box's monitored subnets as a new WireGuard peer on the peer box. The
     * config generated for that peer is then saved as the client profile.
     */
    private fun createWireGuardVPNProfile() {
        CoroutinesUtil.coroutineIO {
            val clientBox = FWBoxManager.getInstance().currentBox!!
            val peerBox = peerBox
            // Each monitored value is split at "/"; the address becomes its IPv4 prefix from
            // NetworkUtil plus ".0", and the original suffix is kept, so addresses on the same
            // subnet collapse into one entry. A value without "/" would throw on ipArr[1].
            val subnets = clientBox.allMonitoredInfos.map { (ip, monitored) ->
                val ipArr = monitored.split("/")
                val ipPrefix = NetworkUtil.getIPv4Prefix(ipArr[0])
                "$ipPrefix.0/${ipArr[1]}"
            }.distinct().toSet()
            val peer = WireguardUtil.createAndAddPeerAsync(peerBox, peerBox.networkConfig,
                "${clientBox.boxName} - Site to Site", subnets)
            if (!peer.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(peer)
                return@coroutineIO
            }
            val profile = VPNClientProfile(clientBox, peerBox, VPNProtocol.WireGuard)
            // Relies on the peer just added being the last entry of wireguardPeers after
            // createAndAddPeerAsync returns.
            val wPeer = peerBox.wireguardPeers.last()
            // Throws if the peer box has no WireGuard configuration at this point.
            profile.content = wPeer.generateConfig(peerBox, peerBox.getWireguard()!!)
            profile.subtype = "s2s"

            val ret = FWVPNClientApi.saveVPNClientProfileAsync(clientBox.group, profile)
            if (!ret.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(ret)
            } else {
                clientBox.vpnClientProfiles.add(profile)
                clientBox.updateCache()

                createAllowRulesOnClientBoxAsync(clientBox, profile)

                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseDone()
                    VPNClientProfileS2SCompleteDialog(mContext, profile).show()
                }
            }
        }
    }
}
