/*
 * Represents a device-like profile read from JSON, giving fixed answers to the IDevice questions
 * about network, WAN, VPN and quarantine state. fromJSON fills the identity fields and lastActive,
 * keeps the source object in raw and passes that same object to flowData. Online status compares
 * the box group's last update time with lastActive. The port-mapping checks find this profile
 * through targetKey, which prefixes uid with "vip:".
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IJSONObject
import com.zentelor.chancellor.model.MonitorStatus
import com.zentelor.chancellor.model.OpenPorts
import org.json.JSONObject

class FWVIPProfile : IJSONObject, IDevice {
    var uid: String = ""
    override var raw: JSONObject? = null
    var name: String = ""
    override var ip: String = ""
    override val flowData: FWFlowData = FWFlowData()
    override val openPorts: OpenPorts = OpenPorts()
    override val policy: FWPolicy2 = FWPolicy2()
    override var lastActive: Long = 0

    override fun getMonitorStatus(box: FWBox): MonitorStatus {
        TODO("Not yet implemented")
    }

    override fun getGroupOrUser(box: FWBox): FWTag? {
        return null
    }

    override fun getStatusIconId(box: FWBox): Int {
        TODO("Not yet implemented")
    }

    override fun isWanDevice(box: FWBox): Boolean {
        return false
    }

    override fun isOnline(box: FWBox): Boolean {
        // The comparison is strict and assumes both timestamps use the same units. With
        // lastUpdatedTs 10000, a lastActive of 9500 gives 500 and counts as online, while 9400
        // gives exactly 600 and does not. A missing lastActiveTimestamp leaves lastActive at 0, so
        // the gap equals the whole update timestamp.
        return box.group.lastUpdatedTs - lastActive < 600L
    }

    override val hasRandomMac: Boolean
        get() = false
    override val targetKey: String
        get() = "vip:$uid"
    override val key: String
        get() = uid

    override fun canApplyPolicy(): Boolean = true

    override fun hasPublicIPv6(): Boolean {
        return false
    }

    override fun notInVPNNetwork(): Boolean {
        return true
    }

    override fun isPolicyOn(box: FWBox, category: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult {
        TODO("Not yet implemented")
    }

    override fun isInQuarantine(): Boolean {
        return false
    }

    override fun getNetwork(box: FWBox): FWNetwork? {
        // VIPProfile doesn't belong to a network
        return null
    }

    override fun match(box: FWBox, searchText: String): Boolean {
        // Name matching ignores case but IP matching does not. An empty searchText matches every
        // profile, because contains of an empty string is true.
        return name.contains(searchText, true) || ip.contains(searchText)
    }

    fun isUsedInPortForwarding(box: FWBox, excludeId: String): Boolean {
        // An empty excludeId skips no mapping. Otherwise the mapping with that id is ignored, so
        // while editing mapping "m1", that mapping does not count as a use of this profile.
        return box.portMappings.all.any {
            (excludeId.isEmpty() || excludeId != it.id) &&
                    it.targetKey == targetKey
        }
    }

    fun isUnusedDMZOrPortForwarding(box: FWBox, excludeId: String): Boolean {
        return box.portMappings.all.any {
            (excludeId.isEmpty() || excludeId != it.id) &&
                    it.targetKey == targetKey
        } || box.portMappings.dmzHosts.any {
            it.targetKey == targetKey
        }
    }

    override val name2: String
        get() = name

    override fun getLastActivityText(box: FWBox, sortCommand: Int): String {
        return ""
    }

    override fun fromJSON(jsonObject: JSONObject) {
        raw = jsonObject
        uid = jsonObject.optString("uid")
        name = jsonObject.optString("name")
        ip = jsonObject.optString("ip")
        flowData.parseFromJson(jsonObject)
        lastActive = jsonObject.optLong("lastActiveTimestamp")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    override fun hasLiveStats(box: FWBox): Boolean {
        return false
    }
}
