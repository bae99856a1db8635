/*
 * Turns WireGuard and OpenVPN servers on or off for a box by editing the current network config
 * and the box policy, then committing them through FWBoxApi. WireGuard goes through the network
 * interface when the box has the multiple_network_interfaces feature; otherwise it goes through
 * the wireguard policy plus a runtime feature. A valid result marks the app policy and refreshes
 * the box cache. OpenVPN commits the vpn and app keys together and restores the local flags when
 * the batch fails.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyWireguard
import com.zentelor.chancellor.model.FWResult

object VPNServerUtil {
    // enable wireguard on the network interface and on the app policy
    fun enableWireGuard(context: Context, box: FWBox, isEnabled: Boolean, afterSaved: (FWResult)->Unit, rollback: ()->Unit) {
        box.initCurrentNetworkConfig()
        val config = FWNetworkConfig.currentConfig
        // Reuses the existing WireGuard LAN entry or builds a default one, so the enabled flag set
        // next has a target.
        val wgLan = config.wireGuardLan ?: config.buildDefaultWireGuard()
        wgLan.intf.enabled = isEnabled
        // afterSaved gets the result whether or not it is valid; the app policy is changed only on
        // a valid result.
        NetworkConfigUtil.checkAndSaveNetworkConfig2(context, box, config, { result ->
            if (result.isValid) {
                if (box.mPolicy.app == null) {
                    box.mPolicy.app = FWPolicyApp()
                }
                // Commits the app key only when the wireGuard flag is not yet true, so repeated
                // enables skip the network call and the waiting dialog.
                if (box.mPolicy.app?.wireGuard != true) {
                    box.mPolicy.app?.wireGuard = true
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.withContextIO {
                        FWBoxApi.commitBoxPolicyWithKeyAsync(box, "app")
                    }
                    box.updateCache()
                    DialogUtil.waitingForResponseDone()
                }
            }
            afterSaved(result)
        }, {
            wgLan.intf.enabled = false
            rollback.invoke()
        })
    }

    // boxes without multiple network interfaces fall back to the wireguard policy
    suspend fun enableWireGuardAsync(box: FWBox, isEnabled: Boolean): FWResult {
        if (!box.hasFeature("multiple_network_interfaces")) {
            return enableWireGuardPolicyAsync(box, isEnabled)
        }
        box.initCurrentNetworkConfig()
        val config = FWNetworkConfig.currentConfig
        val wgLan = config.wireGuardLan ?: config.buildDefaultWireGuard()
        wgLan.intf.enabled = isEnabled
        val result = NetworkConfigUtil.saveNetworkConfigSimpleAsync(box, config)
        if (!result.isValid) {
            return result
        }
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        // The app flag is committed on every call here, and the returned value stays the network
        // config save's result.
        box.mPolicy.app?.wireGuard = true
        FWBoxApi.commitBoxPolicyWithKeyAsync(box, "app")
        box.updateCache()
        return result
    }

    suspend fun enableWireGuardPolicyAsync(box: FWBox, isEnabled: Boolean): FWResult {
        if (box.mPolicy.wireguard == null) {
            box.mPolicy.wireguard = FWPolicyWireguard.buildDefault(box)
        }
        // The null case is filled just above, so the assertion holds.
        box.mPolicy.wireguard!!.state = isEnabled
        val result = FWBoxApi.commitBoxPolicyWithKeyAsync(box, "wireguard")
        if (!result.isValid) {
            return result
        }

        // Disabling stops after the policy commit. Only enabling also switches the runtime
        // feature, and then the runtime feature's result is returned, not the policy result.
        if (!isEnabled) {
            box.updateCache()
            return result
        }
        val result2 = FWBoxApi.enableRuntimeFeatureAsync("wireguard", isEnabled, box.group)
        if (result2.isValid) {
            box.runtimeFeatures.enableFeature(box, "wireguard", isEnabled)
        }
        box.updateCache()
        return result2
    }

    suspend fun enableOpenVPNAsync(box: FWBox, isEnabled: Boolean): FWResult {
        box.mPolicy.mVpn.state = isEnabled
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        // Keeps the prior openVPN flag so a failed batch can put it back; a null flag gives
        // restore = false.
        val restore = box.mPolicy.app?.openVPN == true
        box.mPolicy.app?.openVPN = true
        val result = FWBoxApi.commitBoxPolicyWithKeysAsync(box, setOf("vpn", "app"))
        if (result.isBatchValid()) {
            if (isEnabled) {
                box.mPolicy.vpnAvailable = true
            }
            box.mPolicy.mVpn.state = isEnabled
            box.updateCache()
        } else {
            // On failure the state becomes the opposite of the request, so a failed enable leaves
            // state false.
            box.mPolicy.mVpn.state = !isEnabled
            box.mPolicy.app?.openVPN = restore
        }
        return result
    }
}
