/*
 * Models a VPN server profile as a device entry built from a JSON object, with traffic, address
 * and online state all read through the first parsed connection. fromJSON fills the client details
 * and policy from "settings", the connections from "connections", and the activity, flow data and
 * open ports from the top-level object. The connection-backed properties ignore writes and fall
 * back to zero or an empty string when no connection exists. The status icon combines online
 * state, monitoring, ACL flags and the selected VPN client profile's connect status.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import org.json.JSONObject

class VPNServerProfile: ApplyItem, IJSONObject, IVPNDevice
{
    var  cn                 : String = ""
    var  createdDate        : Double = 0.0
    var  subtype            : String? = null
    var  clientBoxName      : String? = null
    var  clientDDNS         : String? = null
    val  clientSubnets      = mutableListOf<String>()
    var  clientPrimaryNetwork: String? = null
    var  clientSecondaryNetwork: String? = null
    var  clientMonitoredNetworks: MutableMap<String, String>? = null
    var  clientModel        : String? = null
    var  isFishboneVPN      : Boolean = false
    val  connections        = mutableListOf<VPNConnection>()
    // Assigned in fromJSON only when at least one connection is parsed; fromJSON never sets it
    // back to null.
    var  vpnConnection      : VPNConnection? = null

    override var lastActive : Long = 0
    override var rxBytes    : Long
        get() { return vpnConnection?.rxBytes ?: 0}
        set(value) {}
    override var txBytes    : Long
        get() { return vpnConnection?.txBytes ?: 0}
        set(value) {}
    override var endpoint   : String
        get() { return vpnConnection?.addr ?: "" }
        set(value) {}
    // first address without a prefix length, otherwise the first address
    override var ip         : String
        get() { val arr = vpnConnection?.vAddr ?: mutableListOf()
            return arr.firstOrNull { !it.contains("/") } ?: if (arr.isEmpty()) "" else arr[0]
        }
        set(value) {}
    override val name2      : String
        get() { return if (isFishboneVPN) "OpenVPN - Default" else clientBoxName ?: "" }

    override var raw             : JSONObject? = null

    override val hasRandomMac: Boolean
        get() = false

    override val key: String
        get() = cn

    override val targetKey: String
        get() = "vpn_profile:${cn}"

    override val vpnProtocol: VPNProtocol = VPNProtocol.OpenVPN

    override val policy = FWPolicy2()
    override val flowData = FWFlowData()
    override val openPorts = OpenPorts()
    override fun isInQuarantine(): Boolean = false

    // Online means a connection was parsed, so the box argument plays no part.
    override fun isOnline(box: FWBox): Boolean {
        return vpnConnection != null
    }

    override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
        return policy.isPolicyVPNClientOn(profileId)
    }

    override suspend fun enablePolicyAsync(
        box: FWBox,
        category: String,
        enable: Boolean
    ): FWResult {
        // not supported
        return FWResult.DO_NOTHING
    }

    override fun isPolicyOn(box: FWBox, category: String) = policy.isPolicyOn(box, category)

    override fun getMonitorStatus(box: FWBox): MonitorStatus {
        val net = getNetwork(box)
        if (net != null) {
            // vpn profile monitor on && network monitor not off
            val policy = net.getPolicy(box)
            // When the network's monitor is off, the status is reported against the network;
            // otherwise against this profile's own policy. getNetwork here always returns null, so
            // this class always takes the profile branch.
            if (!policy.monitor) return MonitorStatus(net, false)
        }

        return MonitorStatus(this, policy.monitor)
    }

    override fun getStatusIconId(box: FWBox): Int {
        if (isOnline(box)) {
            val monitor = getMonitorStatus(box)
            val intf = getNetwork(box)
            // ACL counts as on only if there is no network or the network interface allows it, and
            // this profile's policy also allows it; with no network, policy.acl alone decides.
            val acl = (intf == null || intf.intf.policy.acl) && policy.acl
            // Warning takes precedence over the client profile check, so a profile that is not
            // monitored or has ACL off never shows danger.
            return if (!monitor.isMonitoring || !acl) R.drawable.ic_status_warning
            else {
                val profile = getSelectedVPNClientProfile(box)
                if (profile?.getConnectStatus(box) == VPNClientConnectStatus.Error)
                    R.drawable.ic_status_danger
                else R.drawable.ic_status_on
            }
        } else return R.drawable.ic_status_off
    }

    override fun getNetwork(box: FWBox): FWNetwork? {
        return null
    }

    override fun getLastActivityText(box: FWBox, sortCommand: Int): String {
        return ""
    }

    override fun match(box: FWBox, searchText: String): Boolean {
        // The box name is matched ignoring case, while the IP match is case-sensitive.
        if (clientBoxName?.contains(searchText, true) == true) return true
        if (ip.contains(searchText)) return true
        return false
    }

    override fun fromJSON(jsonObject: JSONObject) {
        raw = jsonObject
        cn = jsonObject.optString("cn")
        isFishboneVPN = cn.startsWith("fishbone")
        val settings = jsonObject.optJSONObject("settings")
        // An absent or empty "settings" object leaves every settings-derived field and the policy
        // at their previous values.
        if (settings != null && settings.length() > 0) {
            createdDate = settings.optDouble("createdDate", 0.0)
            clientBoxName = settings.optString("clientBoxName")
            clientDDNS = settings.optString("clientDDNS")
            subtype = settings.optString("subtype")
            clientModel = settings.optString("clientModel")
            clientPrimaryNetwork = settings.optString("clientPrimaryNetwork")
            clientSecondaryNetwork = settings.optString("clientSecondaryNetwork")
            val subnetsArray = settings.optJSONArray("clientSubnets")
            // Cleared before refilling so calling fromJSON again replaces the subnets instead of
            // adding to them.
            clientSubnets.clear()
            subnetsArray?.let {
                for (i in 0 until subnetsArray.length()) {
                    subnetsArray.optString(i).let { net ->
                        clientSubnets.add(net)
                    }
                }
            }
            val monitoredJson = settings.optJSONObject("clientMonitoredNetworks")
            monitoredJson?.let {
                // A new map is made only when the key is present; otherwise any map from an
                // earlier parse is kept.
                clientMonitoredNetworks = mutableMapOf()
                monitoredJson.keys().forEach { key ->
                    clientMonitoredNetworks!![key] = monitoredJson.optString(key)
                }
            }
            policy.parseFromJson(settings.optJSONObject("policy"))

        }

        // Connections are cleared before each parse so the list reflects only the latest JSON.
        connections.clear()
        val connectionArray = jsonObject.optJSONArray("connections")
        connectionArray?.let {
            for (i in 0 until connectionArray.length()) {
                val connectionJson = connectionArray.optJSONObject(i)
                connectionJson?.let {
                    val connection = VPNConnection()
                    connection.parseFromJson(connectionJson)
                    connections.add(connection)
                }
            }
        }
        // Only the first connection feeds rxBytes, txBytes, endpoint and ip.
        if (connections.isNotEmpty()) vpnConnection = connections[0]

        // Checked with has so a missing timestamp keeps the earlier lastActive rather than
        // resetting it to 0.
        if (jsonObject.has("lastActiveTimestamp")) {
            lastActive = jsonObject.optLong("lastActiveTimestamp")
        }

        // Flow data is read from the whole object, while open ports come from the nested
        // "openports" object.
        flowData.parseFromJson(jsonObject)
        openPorts.parseFromJson(jsonObject.optJSONObject("openports"))
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    override fun canApplyPolicy(): Boolean {
        return true
    }

    override fun hasPublicIPv6(): Boolean {
        return false
    }

    override fun isWanDevice(box: FWBox): Boolean {
        return false
    }

    override fun getGroupOrUser(box: FWBox): FWTag? {
        return null
    }

    override fun hasLiveStats(box: FWBox): Boolean {
        return false
    }

    override fun notInVPNNetwork(): Boolean {
        return false
    }
}
