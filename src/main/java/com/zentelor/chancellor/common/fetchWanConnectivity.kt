/*
 * Refreshes the WAN view of a box and reports it through EventBus. It first refreshes connectivity
 * through NetworkConfigUtil, then reads the resulting WAN state from FWBoxManager. Outside diag
 * mode, it reloads the LAN-channel network config when the WAN is down, a captive login is
 * required, or the phone has no network. In that case it fills network profiles from WAN state
 * data and saves the config on the box. Finally it adds the physical interface states to extraData
 * under allInterfaces and posts a result event carrying that map.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/*
 * This action retrieves allInterfaces states, network config, wan connectivity, profile and network info
 */
suspend fun fetchWanConnectivity(event: FWFetchWANConnectivityEvent, extraData: MutableMap<String, JSONObject>) {
    NetworkConfigUtil.getWanConnectivityAsync(event.box, event.live, true)
    // This value is read once, so the profile copy below depends on the state at this moment, not
    // on any later change to wanState.
    val networkDown = FWBoxManager.getInstance().wanState.isNetworkDown()
    /*
    fetch new network config only when:
      is not diag mode and the network is down, captive login is required or the app is offline
     */
    if (!event.diag && (networkDown || FWBoxManager.getInstance().wanState == WanState.CaptiveRequireLogin || !NetworkUtil.isNetworkAvailable(
            MainApplication.appContext
        ))
    ) {
        //should be network down or Wan is not connected
        val getNetworkConfigResult = NetworkConfigUtil.getNetworkConfigAsync(event.box, setOf(FWService.Channel.LAN))
        // A failed config fetch is skipped without an event; the interface states are still
        // collected below.
        if (getNetworkConfigResult.isValid) {
            val networkConfigData = getNetworkConfigResult.dataJSON!!
            if (networkConfigData.has("interface")) {  //make sure it has network data
                if (networkDown) {
                    // Each WAN is matched to a profile by uuid. An unmatched WAN gets a new
                    // profile appended to the box, so its state can still be recorded.
                    FWBoxManager.getInstance().wanState.wanConnectivity?.wans?.forEach { wan ->
                        var profile = event.box.networkProfiles.find {
                            it.uuid == wan.uuid
                        }
                        if (profile == null) {
                            profile = NetworkProfile().apply {
                                this.uuid = wan.uuid
                                this.intf = wan.key
                                event.box.networkProfiles.add(this)
                            }
                        }
                        // WANs without state data keep whatever values their profile already had.
                        wan.stateData?.let {
                            profile.gateway = it.gateway
                            profile.gateway6 = it.gateway6
                            val tmp = it.ip4.split("/")
                            profile.ipv4 = if (tmp.size > 1) tmp[0] else it.ip4
                            profile.ipv4Subnet = it.ip4
                            profile.ipv6Subnets = it.ip6
                            profile.dns = it.dns
                            profile.origDns = it.origDns
                        }
                    }
                }
                // The config is parsed with the box model and monitor mode and saved on the box
                // before listeners are notified by the result event.
                val networkConfig = FWNetworkConfig.load(
                    networkConfigData,
                    null,
                    null,
                    event.box.model,
                    event.box.monitorMode
                )
                //save network config
                event.box.updateNetworkConfig(
                    false,
                    false,
                    networkConfig
                )
                EventBus.getDefault().post(FWFetchNetworkConfigResultEvent(event.box.gid))
            }
        }
    }
    // These states are collected on every call, regardless of diag mode. A null result leaves
    // allInterfaces unset in extraData.
    val allInterfaceStates = NetworkConfigUtil.getAllPhyInterfaceStates(event.box)
    allInterfaceStates?.let {
        extraData["allInterfaces"] = allInterfaceStates
    }
    //do not use event param here, use box status to decide
    if (FWBoxManager.getInstance().wanState.isNetworkDown()) {
        if (event.box.supportWifiSD && event.box.hasFeature("wifi")) {
            val allInterfaces = extraData["allInterfaces"]
            // This is true when the interface states contain wlan0. It is null when no states were
            // fetched, and then hasWiFiHardware is left untouched.
            val noWifiHardware = allInterfaces?.has("wlan0")
            val currentBox = FWBoxManager.getInstance().currentBox
            // Only the currently selected box may change the manager's global hardware flag and
            // WAN state.
            if (currentBox?.gid == event.box.gid) {
                noWifiHardware?.let {
                    FWBoxManager.getInstance().hasWiFiHardware = noWifiHardware
                    FWBoxManager.getInstance().updateWanState(currentBox, FWBoxManager.getInstance().wanState.wanConnectivity)
                }
            }
        }
        //when network is down, treat it as fetch failed here
        EventBus.getDefault().post(
            FWFetchBoxResultEvent(
                event.box.gid, FWResult.FAILED_RESPONSE, FetchBoxEventTag.Home
            )
        )
    }
    // This event is posted in every case, after any failure event, so listeners get the interface
    // map even when the network is down.
    EventBus.getDefault().post(FWFetchWANConnectivityResultEvent(extraData))
}
