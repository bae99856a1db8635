/*
 * Bottom dialog that lists a box's version, DDNS name, VPN server state, network details and
 * port-forwarding status, and on a button press builds and saves a VPN client profile for the
 * chosen protocol. The init block reads the box from cache, fills the list, starts the
 * asynchronous port-forwarding check and wires the button; the check writes into the portMapping
 * row, so makeList must run before it. Both creation paths run on an IO coroutine, go through
 * createProfile for the fixed routing settings and end in saveProfileAsync, which dismisses the
 * dialog and invokes callback only when the save succeeds.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.widget.Button
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.delay
import org.json.JSONObject
import com.zentelor.chancellor.view.ClickableRowItemLoadingView
import com.zentelor.chancellor.view.BaseClickableRowItemView

/**
 * callback runs on the main thread only after a profile was saved successfully; vpnProtocol
 * decides both the list's VPN row and which creation path the button takes.
 */
class VPNClientProfileOneWayTargetBoxDialog(context: Context, val group: FWGroup,
                                            val vpnProtocol: VPNProtocol,
                                            val callback: () -> Unit
) : AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(VPNClientProfileOneWayTargetBoxDialog::class.java)

        // The title is left empty; the navigation action simply dismisses the dialog.
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            this.dismiss()
        }

        // The !! throws if the group's box is not in the cache, so the dialog cannot open without
        // a cached box.
        val fwBox = FWBoxManager.getInstance().getFromCache(group.gid, true)!!
        findViewById<HeadBlock>(R.id.head_block).setTitle(group.getXname())
        findViewById<HeadBlock>(R.id.head_block).hideDescription()

        makeList(fwBox)
        checkVPNPortForwarding(fwBox)

        findViewById<Button>(R.id.button).setOnClickListener {
            // Any protocol other than OpenVPN takes the WireGuard path.
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                createOpenVPNProfile(fwBox)
            } else {
                createWireGuardProfile(fwBox)
            }
        }
    }

    /**
     * Same split as the button: OpenVPN reads the OpenVPN flag, every other protocol reads the
     * WireGuard flag.
     */
    private fun getVPNServerEnabled(box: FWBox) = if (vpnProtocol == VPNProtocol.OpenVPN) {
        box.isOpenVPNEnabled()
    } else {
        box.isWireGuardEnabled()
    }

    private fun makeList(box: FWBox) {
        val list = ArrayList<BaseClickableRowItemView>().apply {
            add(ClickableRowItemView.createItem(mContext, R.string.main_vpnClient_cs_info_version, box.deviceVersionDisplay))

            // The !! throws if the box has no DDNS data.
            add(ClickableRowItemView.createItem(mContext, R.string.main_vpnClient_cs_info_ddns, box.mDdns!!.ddns))

            add(ClickableRowItemView.createItem(
                mContext, R.string.main_vpnClient_cs_info_vpn,
                if (getVPNServerEnabled(box)) LocalizationUtil.getString(R.string.main_vpnClient_cs_info_vpn_on)
                else LocalizationUtil.getString(R.string.main_vpnClient_cs_info_vpn_off)))

            // With multiple interfaces every monitored entry is shown under its raw key; otherwise
            // only PrimaryNetwork and SecondaryNetwork appear, with localized labels, and all
            // other keys are dropped.
            if (box.hasFeature("multiple_network_interfaces")) {
                for ((key, value) in box.allMonitoredInfos) {
                    add(ClickableRowItemView.createItem(mContext, key, value))
                }
            } else {
                for ((key, value) in box.allMonitoredInfos) {
                    if (key == "PrimaryNetwork") {
                        add(ClickableRowItemView.createItem(mContext, R.string.main_vpnClient_cs_info_primaryNetwork, value))
                    } else if (key == "SecondaryNetwork") {
                        add(ClickableRowItemView.createItem(mContext, R.string.main_vpnClient_cs_info_secondaryNetwork, value))
                    }
                }
            }

            // The port-forwarding row shows a spinner while the check runs.
            portMapping = ClickableRowItemLoadingView(mContext).apply {
                keyText = LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding)
            }
            // The spinner stays on until checkVPNPortForwarding reports back.
            portMapping.showValueLoading(true)
            add(portMapping)
        }

        ClickableRowItemListView.makeList(list, findViewById(R.id.container))
    }

    private fun checkVPNPortForwarding(box: FWBox) {
        CoroutinesUtil.coroutineIO {
            // Waits 100 ms before issuing the check.
            delay(100)

            val data = JSONObject()
            // For OpenVPN the command is sent with an empty JSON object; only WireGuard adds type,
            // protocol and listen port.
            if (vpnProtocol == VPNProtocol.WireGuard) {
                data.put("type", "wireguard")
                data.put("protocol", "udp")
                data.put("port", box.getWireguard()?.listenPort)
            }
            val response = FWBoxApi.simpleCmdAsync(group, "vpn_port_forwarding_check", data)

            CoroutinesUtil.coroutineMain {
                // The spinner is hidden whatever the outcome; on an invalid response the value is
                // left blank.
                portMapping.showValueLoading(false)

                if (response.isValid) {
                    // A result of true shows the complete text; false or a missing result shows
                    // the need-setup text.
                    portMapping.setValueText(
                        if (response.dataJSON?.optBoolean("result") == true)
                            LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding_complete)
                        else LocalizationUtil.getString(R.string.main_vpnClient_cs_info_portforwarding_need_setup)
                    )
                }
            }
        }
    }

    private fun createOpenVPNProfile(box: FWBox) {
        // Every exit from this flow, success or failure, reaches waitingForResponseDone, either
        // here or in saveProfileAsync.
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val response = FWBoxApi.getVpnConfigAsync(group)
            if (response.isValid) {
                val dataJSON = response.dataJSON!!
                val profile = createProfile(box, VPNProtocol.OpenVPN) {
                    // optString yields an empty string for a missing key instead of throwing.
                    it.content = dataJSON.optString("ovpnfile")
                    it.certificatePassword = dataJSON.optString("password")
                }
                saveProfileAsync(profile)
            } else {
                waitingForResponseDone()
                showErrorMessage(response)
            }
        }
    }

    private fun createProfile(box: FWBox, vpnProtocol: VPNProtocol,
                              extraSet: (profile: VPNClientProfile) -> Unit): VPNClientProfile {
        val profile = VPNClientProfile(fwBox, box, vpnProtocol)
        // extraSet runs before the fixed flags, so the four settings below always override
        // anything it sets on them.
        extraSet(profile)

        profile.subtype = "cs"
        profile.strictVPN = true
        profile.routeDNS = true
        profile.overrideDefaultRoute = true
        return profile
    }

    private suspend fun saveProfileAsync(profile: VPNClientProfile) {
        val result = FWVPNClientApi.saveVPNClientProfileAsync(profile)

        // Waiting ends before the result is checked, so it is cleared for both outcomes.
        waitingForResponseDone()
        if (result.isValid) {
            // Dismissal and callback are posted to the main thread because this runs inside an IO
            // coroutine.
            CoroutinesUtil.coroutineMain {
                dismiss()
                callback.invoke()
            }
        } else {
            showErrorMessage(result)
        }
    }

    private fun createWireGuardProfile(box: FWBox) {
        waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The new peer is named after the box with a " - Remote Access" suffix.
            val response = WireguardUtil.createAndAddPeerAsync(box, box.networkConfig, "${fwBox.boxName} - Remote Access")
            if (response.isValid) {
                val profile = createProfile(box, VPNProtocol.WireGuard) {
                    // The last entry in wireguardPeers is taken as the peer just created.
                    val peer = box.wireguardPeers.last()
                    // The !! throws if the box has no WireGuard configuration.
                    it.content = peer.generateConfig(box, box.getWireguard()!!)
                }
                saveProfileAsync(profile)
            } else {
                waitingForResponseDone()
                showErrorMessage(response)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_one_way_target_box
    }

    /**
     * Assigned in makeList; reading it before then throws UninitializedPropertyAccessException,
     * which is why init calls makeList before checkVPNPortForwarding.
     */
    lateinit var portMapping: ClickableRowItemLoadingView
}
