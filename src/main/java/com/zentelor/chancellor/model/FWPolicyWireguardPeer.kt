/*
 * Models a WireGuard peer on a box as a VPN device in the device list, built from the box's JSON
 * and written back with toJSON. fromJSON fills the scalar fields, the activity list and the nested
 * policy, flow data and open ports, and derives the key pair from any private key it finds. Reads
 * of ip, online state, monitor status and the status icon are computed on each call from
 * allowedIPs, lastActive, the policy and the network that getNetwork resolves. enablePolicyAsync
 * changes the local policy before it builds the batch of commands sent to the box, so those
 * commands carry the new values.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.data.FWHostActivity
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.helpers.wireguard.Key
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.orhanobut.logger.Logger
import org.json.JSONObject

class FWPolicyWireguardPeer : IJSONObject, IWireguardPeer, IVPNDevice {
    override var keyPair: KeyPair? = null
    override var lastActive = 0L
    override var raw: JSONObject? = null
    override var rxBytes = 0L
    override var txBytes = 0L
    override var name = ""
    override val allowedIPs = mutableListOf<String>()
    override var publicKey : String = ""
    /**
     * Interface key name of the peer's WireGuard network; getNetwork matches it against lan
     * interfaces only when the box has VPN_MESH.
     */
    var intf = ""
    override var endpoint = ""

    override val policy = FWPolicy2()
    override val flowData = FWFlowData()
    override val openPorts = OpenPorts()
    val activityList = mutableListOf<FWHostActivity>()
    override val vpnProtocol: VPNProtocol
        get() = VPNProtocol.WireGuard


    override var ip: String
        get() {
            if (allowedIPs.size > 0) {
                allowedIPs.forEach { ipmask ->
                    val splitIp = ipmask.split('/')[0]
                    if (!splitIp.endsWith(".0"))
                        return splitIp
                }
            }

            return ""
        }
        set(value) {
            // The IP is derived from allowedIPs, so assignments are ignored
        }

    override fun getGroupOrUser(box: FWBox): FWTag? {
        return policy.getGroupOrUser(box)
    }

    override val name2: String get() {
        return name
    }

    /**
     * Online while lastActive is less than 600 behind the group's last update, e.g. 1000 - 500 =
     * 500 is online and 1000 - 300 = 700 is not; a lastActive of 0 against a large timestamp
     * counts as offline.
     */
    override fun isOnline(box: FWBox): Boolean = box.group.lastUpdatedTs - lastActive < 10 * 60

    override fun match(box: FWBox, searchText: String): Boolean {

        // The name match ignores case but the ip match does not, which only matters if the search
        // text has letters.
        if (name.contains(searchText, true)) {
            return true
        }

        if (ip.contains(searchText)) {
            return true
        }

        return false
    }

    override fun fromJSON(jsonObject: JSONObject) {
        raw = jsonObject
        name = jsonObject.optString("name")
        intf = jsonObject.optString("intf")
        // allowedIPs and activityList are cleared before refilling, so parsing the same peer again
        // replaces its lists rather than adding duplicates.
        allowedIPs.clear()
        allowedIPs.addAll(jsonObject.getStringList("allowedIPs"))
        publicKey = jsonObject.optString("publicKey")
        // lastActive and endpoint are only set when their keys are present, so an update without
        // them keeps the earlier values.
        if (jsonObject.has("lastActiveTimestamp")) {
            lastActive = jsonObject.optLong("lastActiveTimestamp")
        }
        if (jsonObject.has("endpoint")) {
            endpoint = jsonObject.optString2("endpoint")
        }
        rxBytes = jsonObject.optLong("rxBytes")
        txBytes = jsonObject.optLong("txBytes")

        activityList.clear()
        if (jsonObject.has("activities")) {
            val jsonArr = jsonObject.optJSONArray("activities")
            if (jsonArr != null) {
                val len = jsonArr.length()
                for (i in 0 until len) {
                    val flowJson = jsonArr.getJSONObject(i)
                    val fwFlow = FWHostActivity()
                    fwFlow.parseFromJson(flowJson)
                    activityList.add(fwFlow)
                }
            }
        }

        flowData.parseFromJson(jsonObject)

        openPorts.parseFromJson(jsonObject.optJSONObject("openports"))

        policy.parseFromJson(jsonObject.optJSONObject("policy"))


        try {
            val privateKeyStr = jsonObject.optString("privateKey")
            // When a private key is present, the public key is recomputed from it and replaces the
            // publicKey read from JSON.
            keyPair = if (privateKeyStr.isNotEmpty()) {
                KeyPair(Key.fromBase64(privateKeyStr))
            } else {
                null
            }
            keyPair?.let {
                publicKey = it.publicKey.toBase64().toString()
            }
        } catch (ex: java.lang.Exception) {
            // If the private key cannot be parsed, keyPair becomes a no-argument KeyPair() while
            // publicKey keeps the value read from JSON.
            keyPair = KeyPair()
            Logger.e(ex.toString())
        }


    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        // With no key pair the value is null, and org.json's put with null leaves the key out.
        // Only the key, name and allowedIPs fields are written.
        jsonObject.put("privateKey", keyPair?.privateKey?.toBase64())
        jsonObject.put("publicKey", keyPair?.publicKey?.toBase64() ?: publicKey)
        jsonObject.put("name", name)
        jsonObject.put("allowedIPs", allowedIPs.toJSONArray())

        return jsonObject
    }

    override fun generateConfig(box: FWBox, wireguard: IWireguard): String {
        val dnsServers = wireguard.ipv4Pack.dnsServers.joinToString(",")
        val conf = "[Interface]\n" +
                "PrivateKey = ${keyPair?.privateKey?.toBase64()}\n" +
                "Address = ${allowedIPs[0]}\n" +
                "MTU = 1412\n" +
                "DNS = ${dnsServers.ifEmpty{ 
                    wireguard.ipv4Pack.ipv4
                }}\n\n" +
                "[Peer]\n" +
                "PublicKey = ${wireguard.keyPair.publicKey.toBase64() ?: publicKey}\n" +
                "Endpoint = ${box.getDDNSOrPublicIP()}:${wireguard.listenPort}\n" +
                "AllowedIPs = 0.0.0.0/0\n"
        return conf
    }

    override val key: String get() {
        return publicKey
    }

    override val targetKey: String get() {
        // Builds the target id from the public key, e.g. "wg_peer:" followed by the base64 key.
        return "wg_peer:${key}"
    }

    override suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult {
        // The policy is changed first because buildPolicyCommandWithKeys reads the keys for this
        // category from it.
        policy.enablePolicy(box, category, enable)
        val commands: MutableList<FWCommand> = ArrayList()
        // Native family commands for the holder come before the policy command in the same batch,
        // so one batchCmdAsync call sends both.
        if (category == "family_protect" && box.isFamilyNative) {
            commands.addAll(FamilyHelper(box).buildNativeHolderCategoryCommands(this, enable))
        }
        commands.add(
            FWVPNDeviceApi.buildPolicyCommandWithKeys(
                this,
                policy,
                FWPolicy2.getEnablePolicyKeys(category)
            )
        )
        return FWBoxApi.batchCmdAsync(box.group, commands)
    }

    override fun isPolicyOn(box: FWBox, category: String): Boolean {
        return policy.isPolicyOn(box, category)
    }

    // Sort commands: 4 = last active, 6 = downloaded bytes, 7 = uploaded bytes
    override fun getLastActivityText(box: FWBox, sortCommand: Int): String {
        return when (sortCommand) {
            6 -> {
                // The download and upload texts stay empty on boxes without the
                // VPN_DEVICE_FLOW_SUMMARY feature.
                if (box.hasFeature("VPN_DEVICE_FLOW_SUMMARY")) {
                    HumanReadbilityUtil.convertBytes(flowData.flowSummaryData.inbytes) + " " + LocalizationUtil.getString(R.string.devicelist_downloaded)
                } else {
                    ""
                }
            }
            7 -> {
                if (box.hasFeature("VPN_DEVICE_FLOW_SUMMARY")) {
                    HumanReadbilityUtil.convertBytes(flowData.flowSummaryData.outbytes) + " " + LocalizationUtil.getString(R.string.devicelist_uploaded)
                } else {
                    ""
                }
            }
            4 -> {
                if (isOnline(box)) {
                    // An online peer whose selected VPN client profile is in Error shows a fixed
                    // English message instead of the online text.
                    if ((this as IFWPolicyHolder).getSelectedVPNClientProfile(box)?.getConnectStatus(box) == VPNClientConnectStatus.Error) {
                        "VPN Connection Error"
                    } else {
                        LocalizationUtil.getString(R.string.device_status_online)
                    }
                } else {
                    // A lastActive of 0 means no activity was ever reported, so the plain offline
                    // text is shown instead of a relative time.
                    if (lastActive == 0L) {
                        LocalizationUtil.getString(R.string.device_status_offline)
                    } else {
                        LocalizationUtil.getString(R.string.devicelist_sort_lastactive) + " " + FormatUtil.formatTimeToRelative(
                            lastActive
                        )
                    }
                }
            }
            else -> {
                // Any other sort command returns "" straight from the function.
                return ""
            }
        }
    }

    override fun canApplyPolicy(): Boolean {
        return true
    }

    override fun getStatusIconId(box: FWBox): Int {
        if (isOnline(box)) {
            var icon = R.drawable.ic_status_on
            val network = getNetwork(box)
            // Monitoring counts only when the monitor status is on, the peer's own ACL is on, and
            // either no network is found or that network's interface ACL is on.
            val isMonitoring = getMonitorStatus(box).isMonitoring && (network === null || network.intf.policy.acl) && policy.acl
            // Not monitoring gives the warning icon; while monitoring, a VPN client error gives
            // the danger icon and otherwise the online icon stays.
            if (isMonitoring) {
                if ((this as IFWPolicyHolder).getSelectedVPNClientProfile(box)?.getConnectStatus(box) == VPNClientConnectStatus.Error) {
                    icon = R.drawable.ic_status_danger
                }
            } else {
                icon = R.drawable.ic_status_warning
            }
            return icon
        } else {
            return R.drawable.ic_status_off
        }
    }

    override fun isWanDevice(box: FWBox): Boolean {
        return false
    }

    override fun isInQuarantine(): Boolean {
        return false
    }

    override val hasRandomMac: Boolean
        get() = false

    override fun hasPublicIPv6(): Boolean {
        return false
    }

    override fun getNetwork(box: FWBox): FWNetwork? {
        // With VPN_MESH the peer belongs to the lan interface whose keyName equals intf, and null
        // means no match. Without it every peer maps to the box's single wireGuardLan.
        if (box.hasFeature("VPN_MESH")) {
            box.networkConfig?.lanInterfaces?.forEach { network ->
                if (network.intf is FWNetworkWireGuard) {
                    if (network.intf.keyName == intf) {
                        return network
                    }
                }
            }

            return null
        } else {
            return box.networkConfig?.wireGuardLan
        }
    }

    override fun notInVPNNetwork(): Boolean {
        return false
    }


    override fun getMonitorStatus(box: FWBox): MonitorStatus {
        val network = getNetwork(box)
        // Monitoring turned off on the network overrides the peer and names the network as the
        // source; otherwise the peer's own policy.monitor decides.
        if (network is IFWPolicyHolder) {
            if (!(network as IFWPolicyHolder).getPolicy(box).monitor) {
                return MonitorStatus(network, false)
            }
        }

        return MonitorStatus(this, policy.monitor)
    }

    override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
        return policy.isPolicyVPNClientOn(profileId)
    }

    override fun hasLiveStats(box: FWBox): Boolean {
        // Live stats need box-wide monitoring, monitoring for this peer and the peer being online,
        // all at once.
        return box.monitoring && getMonitorStatus(box).isMonitoring && isOnline(box)
    }
}
