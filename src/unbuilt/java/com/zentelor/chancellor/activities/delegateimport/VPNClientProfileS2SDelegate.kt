/*
 * Runs the setup of a site-to-site VPN client profile between the current box and a peer box:
 * first a chain of precondition checks, then a grant that creates and stores the profile. check()
 * tests network conflicts, the peer's VPN state and port forwarding, in that order. Each passed
 * check sets a flag, and check() recurses, so a later call resumes at the first check that has not
 * passed; a failing check swaps in a dialog that receives this delegate. grant() fetches an
 * OpenVPN file, saves it on the client and, in router mode, adds allow rules for the peer's
 * networks. It then shows a completion dialog over lastDialog, the dialog stored by the latest
 * check().
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientProfileS2SCompleteDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientProfileS2SNetworkConflictDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientProfileS2SPortForwardingDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientProfileS2SVPNOffDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil

class VPNClientProfileS2SDelegate(
    val mContext: Context,
    peerGid: String,
    val finishCallback: () -> Unit
) {
    /**
     * Both boxes are resolved with !! at construction, so creating the delegate without a current
     * box, or with a peer gid that is not cached, throws.
     */
    val clientBox: FWBox = FWBoxManager.getInstance().currentBox!!
    val peerBox = FWBoxManager.getInstance().getFromCache(peerGid, true)!!

    /**
     * Stored by every check() and read by grant() to replace the visible dialog; grant() run
     * before any check() fails on its !!.
     */
    private var lastDialog: AbstractBottomDialog? = null
    /**
     * These flags outlive each call, so checks already passed are skipped when check() is called
     * again.
     */
    private var networkConflictChecked: Boolean = false
    private var portMappingChecked: Boolean = false
    private var vpnChecked: Boolean = false

    /**
     * Setting this to true makes the next check() skip the remote port-forwarding query and go
     * straight to grant().
     */
    fun setPortMappingChecked(portMappingChecked: Boolean) {
        this.portMappingChecked = portMappingChecked
    }

    fun check(lastDialog: AbstractBottomDialog) {
        this.lastDialog = lastDialog
        // A non-empty conflict result stops the chain and leaves the flag false, so this check
        // runs again on the next call.
        if (!networkConflictChecked) {
            val conflict = clientBox.checkNetworkConflict(peerBox)
            if (conflict.isNotEmpty()) {
                DialogUtil.waitingForResponseDone()
                // The dialog swap is posted to the main coroutine, after the waiting indicator is
                // ended.
                CoroutinesUtil.coroutineMain {
                    lastDialog.dismissToLeft(
                        VPNClientProfileS2SNetworkConflictDialog(mContext, this@VPNClientProfileS2SDelegate)
                    )
                }
            } else {
                networkConflictChecked = true
                // Re-entering with the flag set falls through to the VPN state check.
                check(lastDialog)
            }
            return
        }

        if (!vpnChecked) {
            // The peer's VPN server must be on; otherwise the VPN-off dialog is shown and the flag
            // stays false.
            if (peerBox.mPolicy.mVpn.state) {
                vpnChecked = true
                check(lastDialog)
            } else {
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    lastDialog.dismissToLeft(
                        VPNClientProfileS2SVPNOffDialog(mContext, this@VPNClientProfileS2SDelegate)
                    )
                }
            }
            return
        }

        if (!portMappingChecked) {
            // The query runs on an IO coroutine and check() returns at once. The dialog is shown
            // when the response is invalid, lacks data, or has a result that is not true.
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.simpleCmdAsync(
                    FWGroupManager.getInstance().findFwGroupById(peerBox.gid)!!,
                    "vpn_port_forwarding_check"
                )
                if (result.isValid) {
                    result.dataJSON?.let {
                        if (it.optBoolean("result")) {
                            portMappingChecked = true
                            // On success grant() is called from this IO coroutine, and the flag,
                            // now true, suppresses the dialog below.
                            grant()
                        }
                    }
                }
                if (!portMappingChecked) {
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        lastDialog.dismissToLeft(
                            VPNClientProfileS2SPortForwardingDialog(mContext, this@VPNClientProfileS2SDelegate)
                        )
                    }
                }
            }
            return
        }

        // Reached only when all three flags are true, for example after
        // setPortMappingChecked(true).
        grant()
    }

    fun grant() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The grant takes the peer group first and the client group second; an invalid
            // response ends the indicator, shows the error and stops.
            val grant = FWVPNClientApi.vpnClientProfileS2SGrantAsync(peerBox.group, clientBox.group)
            if (!grant.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(grant)
                return@coroutineIO
            }
            // The code assumes a valid response always carries data.
            val dataJSON = grant.dataJSON!!
            val profile = VPNClientProfile(clientBox, peerBox, VPNProtocol.OpenVPN)
            // Missing keys give empty strings here rather than nulls.
            profile.content = dataJSON.optString("ovpnfile")
            profile.certificatePassword = dataJSON.optString("password")
            profile.subtype = "s2s"

            // The profile is saved on the box before it is added to the local list, so a failed
            // save leaves clientBox.vpnClientProfiles unchanged.
            val saveConfig = FWVPNClientApi.saveVPNClientProfileAsync(profile)
            if (!saveConfig.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(saveConfig)
                return@coroutineIO
            }

            // 保存profile
            if (clientBox.vpnClientProfiles == null) {
                clientBox.vpnClientProfiles = arrayListOf()
            }
            clientBox.vpnClientProfiles?.add(profile)

            if (clientBox.isRouterMode) {
                val monitoredNetworks = mutableSetOf<String>()
                val phyWANSubnets = peerBox.networkConfig?.wanInterfaces
                    ?.map { network -> network.intf.ipv4Pack.IPWithSubnet }
                    ?: listOf()
                if (peerBox.hasFeature("multiple_network_interfaces")) {
                    profile.serverMonitoredNetworks?.forEach { entry ->
                        if (entry.value.isNotEmpty() && (!phyWANSubnets.contains(entry.value) || peerBox.isDHCPMode)) {
                            monitoredNetworks.add(entry.value)
                        }
                    }
                } else {
                    // Without multiple interfaces, the primary network is added only in DHCP mode.
                    // The secondary network, the VPN subnet and any WireGuard subnet are added as
                    // well, and the set removes duplicates.
                    if (peerBox.isDHCPMode) {
                        profile.serverPrimaryNetwork?.let { monitoredNetworks.add(it) }
                    }
                    profile.serverSecondaryNetwork?.let { monitoredNetworks.add(it) }
                    monitoredNetworks.add(peerBox.mPolicy.mVpn.IPV4Pack.firstIPWithSubnet)
                    peerBox.mPolicy.wireguard?.let { monitoredNetworks.add(it.ipv4Pack.firstIPWithSubnet) }
                }

                // 添加网络允许规则，已存在于normalRules的跳过
                val normalRules = clientBox.mPolicyRules.validNormalRules(clientBox)
                val cmdList = arrayListOf<Any>()

                for (iplist in monitoredNetworks) {
                    // A network is skipped only when an existing rule is an always-scheduled "net"
                    // allow for exactly that value and applies to all; a mismatch in any one field
                    // creates a new rule.
                    if (normalRules.any { r ->
                        val ruleNet = BlockRule(clientBox, r)
                        ruleNet.action == "allow"
                                && ruleNet.target == "net"
                                && ruleNet.schedule.type == "always"
                                && ruleNet.targetValue == iplist
                                && ruleNet.isApplyToAll
                    }) {
                        continue
                    }
                    // Builds a bidirectional device-scope allow rule whose note names the peer
                    // box, tagged "vpn_" plus the profile id.
                    val cmd =
                        FWPolicyApi.buildCreatePolicyCommand(
                            -1,
                            FWPolicyRules.FWPolicyInputData(
                                null,
                                PolicyRuleScopeType.DEVICE,
                                "net",
                                iplist,
                                LocalizationUtil.getStringMustache(
                                    R.string.main_vpnClient_s2s_rule_note,
                                    "name", peerBox.boxName
                                ),
                                InternetDirection.Bidirectional,
                                iplist,
                                "allow",
                                0.0,
                                0.0,
                                null,
                                null,
                                null,
                                null,
                                "vpn_${profile.id}",
                            )
                        )
                    cmdList.add(cmd)
                }
                // All new rules go in one batch and the result is merged into the local policy
                // rules; no request is sent when every network is already covered.
                if (cmdList.isNotEmpty()) {
                    val cmdResult = FWBoxApi.batchCmdAsync(clientBox.group, cmdList)
                    clientBox.mPolicyRules.updateFromResult(cmdResult)
                }
            }

            // The last step swaps the stored dialog for the completion dialog, which carries the
            // profile and finishCallback.
            CoroutinesUtil.coroutineMain {
                lastDialog!!.dismissToLeft(
                    VPNClientProfileS2SCompleteDialog(
                        mContext,
                        profile,
                        finishCallback
                    )
                )
            }
        }
    }
}
