/*
 * Describes a network device as a policy holder, with activity, IP, port and raw JSON fields.
 * Queries that depend on the box, such as network, group or online state, take an FWBox.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

interface IDevice : IFWPolicyHolder {
    var lastActive: Long
    val name2: String
    val openPorts: OpenPorts
    var ip: String
    var raw: JSONObject?
    val hasRandomMac: Boolean

    fun getGroupOrUser(box: FWBox): FWTag?
    fun getLastActivityText(box: FWBox, sortCommand: Int): String?
    fun getNetwork(box: FWBox): com.zentelor.chancellor.data.networkconfig.FWNetwork?
    fun hasLiveStats(box: FWBox): Boolean
    fun hasPublicIPv6(): Boolean
    fun isInQuarantine(): Boolean
    fun isOnline(box: FWBox): Boolean
    fun notInVPNNetwork(): Boolean
}
