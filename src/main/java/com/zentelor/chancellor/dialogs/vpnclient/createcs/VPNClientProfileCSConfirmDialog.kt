/*
 * Shows a bottom dialog with a box's status and, when its button is pressed, creates and saves a
 * remote-access VPN client profile for the chosen protocol. onCreate reads the box from the cache
 * and builds the rows with makeList. It then starts checkVPNPortForwarding, which fills in the
 * port-forwarding row later. The button sends OpenVPN to createOpenVPNProfile and any other
 * protocol to createWireGuardProfile. Both build the profile through createProfile and finish in
 * saveProfileAsync, which on success posts a created event and dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.vpnclient.createcs

import android.content.Context
import android.os.Bundle
import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemLoadingView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.view.HeadBlock
import android.widget.LinearLayout
import android.widget.Button
import com.zentelor.chancellor.view.BaseClickableRowItemView

class VPNClientProfileCSConfirmDialog(context: Context, val group: FWGroup, val vpnProtocol: VPNProtocol) : AbstractBottomDialog(context) {
    /**
     * These getters call findViewById on every access instead of keeping the view.
     */
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val head_block get() = findViewById<HeadBlock>(R.id.head_block)
    private val container get() = findViewById<LinearLayout>(R.id.container)
    private val button get() = findViewById<Button>(R.id.button)

    /**
     * Assigned only in makeList and read later by checkVPNPortForwarding, so makeList must run
     * first or that access throws UninitializedPropertyAccessException.
     */
    lateinit var portMapping: ClickableRowItemLoadingView

    /**
     * Any protocol other than OpenVPN reads the WireGuard flag.
     */
    private fun getVPNServerEnabled(box: FWBox) = if (vpnProtocol == VPNProtocol.OpenVPN) box.isOpenVPNEnabled() else box.isWireGuardEnabled()

    private fun makeList(box: FWBox) {
        val list = mutableListOf<BaseClickableRowItemView>()

        list.add(ClickableRowItemView.createItem(
                mContext,
                R.string.main_vpnClient_cs_info_version,
                box.deviceVersionDisplay
        ))

        // The label follows ddnsEnabled, while the value always comes from getDDNSOrPublicIP.
        list.add(ClickableRowItemView.createItem(
                mContext,
                if (box.ddnsEnabled) R.string.main_vpnClient_cs_info_ddns else R.string.public_ip,
                box.getDDNSOrPublicIP()
        ))

        list.add(ClickableRowItemView.createItem(
                mContext,
                R.string.main_vpnClient_cs_info_vpn,
                if (getVPNServerEnabled(box)) LocalizationUtil.getString(R.string.main_vpnClient_cs_info_vpn_on) else LocalizationUtil.getString(R.string.main_vpnClient_cs_info_vpn_off)
        ))

        // With the feature, keys are shown unchanged; without it only the two known keys get
        // localized labels, so "PrimaryNetwork" shows the primary-network string and any other key
        // is shown as is. In both cases rows follow the iteration order of allMonitoredInfos.
        if (box.hasFeature("multiple_network_interfaces")) {
            // display all interfaces
            for ((key, value) in box.allMonitoredInfos) {
                list.add(ClickableRowItemView.createItem(
                        mContext,
                        key,
                        value
                ))
            }
        } else {
            // primary and secondary networks get localized names
            for ((key, value) in box.allMonitoredInfos) {
                list.add(ClickableRowItemView.createItem(
                        mContext,
                        when (key) {
                            "PrimaryNetwork" -> LocalizationUtil.getString(R.string.main_vpnClient_cs_info_primaryNetwork)
                            "SecondaryNetwork" -> LocalizationUtil.getString(R.string.main_vpnClient_cs_info_secondaryNetwork)
                            else -> key
                        },
                        value
                ))
            }
        }

        // The row starts with an empty value and a spinner until the port check replaces them.
        portMapping = ClickableRowItemLoadingView(mContext).apply {
            keyText = LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding)
            setValueText("")
            showValueLoading(true)
        }
        list.add(portMapping)

        ClickableRowItemListView.makeList(list, container)
    }

    private fun checkVPNPortForwarding(box: FWBox) {
        CoroutinesUtil.coroutineIO {
            // The request waits 100 ms before it is sent.
            delay(100)

            val vpnMoverRes = FWBoxApi.vpnPortForwardingCheckAsync(box, vpnProtocol)

            // View updates are posted back to the main coroutine because the request ran on the IO
            // one.
            CoroutinesUtil.coroutineMain {
                portMapping.showValueLoading(false)

                // On an invalid response the spinner still stops, but the value stays empty.
                if (vpnMoverRes.isValid) {
                    // Only a literal true "result" counts as complete; a missing dataJSON or key,
                    // or false, shows the need-setup text.
                    portMapping.setValueText(
                            if (vpnMoverRes.dataJSON?.optBoolean("result") == true) LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding_complete)
                            else LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding_need_setup))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        NavBarHelper.setTitle(this, navigator, "") {
            dismiss()
        }

        // The !! throws if the cache holds no box for group.gid.
        val box = FWBoxManager.getInstance().getFromCache(group.gid, true)!!

        head_block.setTitle(group.getXname())
        head_block.hideDescription()

        makeList(box)

        // Started after makeList so that portMapping is already assigned when the result arrives.
        checkVPNPortForwarding(box)

        button.setOnClickListener {
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                createOpenVPNProfile(box)
            } else {
                createWireGuardProfile(box)
            }
        }
    }

    override fun getLayout(): Int = R.layout.dialog_vpn_client_profile_cs_confirm


    private fun createOpenVPNProfile(box: FWBox) {
        // Every path below ends in waitingForResponseDone, either in the failure branch or in
        // saveProfileAsync.
        waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            val vpnConfigRes = FWBoxApi.getVpnConfigAsync(group)
            if (vpnConfigRes.isValid) {
                // A valid response is assumed to carry dataJSON, and the !! throws otherwise;
                // optString keeps a missing key from throwing.
                val ovpn = vpnConfigRes.dataJSON!!

                val vpnClientProfile = createProfile(box, VPNProtocol.OpenVPN) {
                    it.content = ovpn.optString("ovpnfile")
                    it.certificatePassword = ovpn.optString("password")
                }

                saveProfileAsync(vpnClientProfile)
            } else {
                waitingForResponseDone()
                showErrorMessage(vpnConfigRes)
            }
        }
    }

    /**
     * extraSet runs before the fixed flags are set, so it fills content fields but cannot change
     * subtype, strictVPN, routeDNS or overrideDefaultRoute.
     */
    private fun createProfile(box: FWBox, vpnProtocol: VPNProtocol, extraSet: (VPNClientProfile) -> Unit): VPNClientProfile {
        val vpnClientProfile = VPNClientProfile(fwBox, box, vpnProtocol)
        extraSet(vpnClientProfile)
        vpnClientProfile.subtype = "cs"
        vpnClientProfile.strictVPN = true
        vpnClientProfile.routeDNS = true
        vpnClientProfile.overrideDefaultRoute = true
        return vpnClientProfile
    }

    private suspend fun saveProfileAsync(vpnClientProfile: VPNClientProfile) {
        val saveVPNClientRes = FWVPNClientApi.saveVPNClientProfileAsync(fwBox.group, vpnClientProfile)
        if (saveVPNClientRes.isValid) {
            val newJson = saveVPNClientRes.dataJSON
            // The local list gains a parsed copy only when the response has both "profileId" and
            // "settings"; otherwise the dialog still reports success and dismisses.
            if (newJson!=null && newJson.has("profileId") && newJson.has("settings")) {
                fwBox.vpnClientProfiles.add(VPNClientProfile().apply {
                    parseFromJson(newJson)
                })
            }

            // The waiting state ends before the event is posted and the dialog is dismissed on the
            // main coroutine.
            waitingForResponseDone()

            CoroutinesUtil.coroutineMain {
                EventBus.getDefault().post(FWVPNClientProfileCreatedEvent(fwBox.gid))
                dismiss()
            }
        } else {
            // deviceVersion is compared as a number, so for example 1.97 takes this branch and
            // 1.98 does not.
            if (fwBox.deviceVersion <= 1.9721) {
                // on boxes up to this version the failed profile is removed again
                FWVPNClientApi.deleteVPNClientProfileAsync(
                        fwBox.group,
                        vpnClientProfile.type,
                        vpnClientProfile.id
                )
            }

            // The error is shown after the optional delete call has returned.
            waitingForResponseDone()
            showErrorMessage(saveVPNClientRes)
        }
    }

    private fun createWireGuardProfile(box: FWBox) {
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The peer is named after fwBox.boxName with " - Remote Access" appended.
            val createRes = WireguardUtil.createAndAddPeerAsync(
                    box,
                    box.networkConfig,
                    fwBox.boxName + " - Remote Access"
            )

            if (createRes.isValid) {
                val vpnClientProfile = createProfile(box, VPNProtocol.WireGuard) {
                    // The last entry of wireguardPeers is taken as the new peer, and
                    // getWireguard()!! throws if the box has no WireGuard data.
                    val newWgPeer = box.wireguardPeers.last()
                    it.content = newWgPeer.generateConfig(box, box.getWireguard()!!)
                }

                saveProfileAsync(vpnClientProfile)
            } else {
                waitingForResponseDone()
                showErrorMessage(createRes)
            }
        }
    }
}
