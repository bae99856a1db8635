/*
 * Holds notification switches: a master state plus one flag per alarm type, each mapped to an
 * ALARM_ key in JSON. parseFromJson reads state first because every alarm flag missing from the
 * input falls back to it, and getBooleanResult accepts both boolean and integer values. toJSON
 * writes every flag back, with cyber written under two keys.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyNotify : IFWData {
    var state: Boolean = true

    /**
     * Each alarm flag starts as true here, but parseFromJson assigns every field on each call.
     */
    var cyber: Boolean = true
    var anomaly: Boolean = true
    var porn: Boolean = true
    var game: Boolean = true
    var video: Boolean = true
    var newDevice: Boolean = true
    var vpn: Boolean = true
    var upnp: Boolean = true

    var deviceOnline: Boolean = true
    var deviceOffline: Boolean = true
    var bandwidth: Boolean = true
    var dataplan: Boolean = true

    var vpnDisconnect: Boolean = true
    var vpnRestore: Boolean = true
    var dualWan: Boolean = true
    var largeUpload: Boolean = true

    override fun parseFromJson(jsonObject: JSONObject?) {
        // With a null object every field becomes true; with state false, any alarm key that is
        // absent also becomes false.
        this.state = getBooleanResult(jsonObject, "state", true)
        this.cyber = getBooleanResult(jsonObject, "ALARM_INTEL", this.state)
        this.newDevice = getBooleanResult(jsonObject, "ALARM_NEW_DEVICE", this.state)
        this.anomaly = getBooleanResult(jsonObject, "ALARM_BEHAVIOR", this.state)
        this.porn = getBooleanResult(jsonObject, "ALARM_PORN", this.state)
        this.game = getBooleanResult(jsonObject, "ALARM_GAME", this.state)
        this.video = getBooleanResult(jsonObject, "ALARM_VIDEO", this.state)
        this.vpn = getBooleanResult(jsonObject, "ALARM_VPN_CLIENT_CONNECTION", this.state)
        this.upnp = getBooleanResult(jsonObject, "ALARM_UPNP", this.state)

        this.deviceOnline = getBooleanResult(jsonObject, "ALARM_DEVICE_BACK_ONLINE", this.state)
        this.deviceOffline = getBooleanResult(jsonObject, "ALARM_DEVICE_OFFLINE", this.state)
        this.bandwidth = getBooleanResult(jsonObject, "ALARM_ABNORMAL_BANDWIDTH_USAGE", this.state)
        this.dataplan = getBooleanResult(jsonObject, "ALARM_OVER_DATA_PLAN_USAGE", this.state)

        this.vpnDisconnect = getBooleanResult(jsonObject, "ALARM_VPN_DISCONNECT", this.state)
        this.vpnRestore = getBooleanResult(jsonObject, "ALARM_VPN_RESTORE", this.state)
        this.dualWan = getBooleanResult(jsonObject, "ALARM_DUAL_WAN", this.state)
        this.largeUpload = getBooleanResult(jsonObject, "ALARM_LARGE_UPLOAD_2", this.state)
    }

    fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("state", state)
            put("ALARM_INTEL", cyber)
            // cyber is written to both ALARM_INTEL and ALARM_BRO_NOTICE, but parseFromJson reads
            // it only from ALARM_INTEL.
            put("ALARM_BRO_NOTICE", cyber)
            put("ALARM_BEHAVIOR", anomaly)
            put("ALARM_PORN", porn)
            put("ALARM_GAME", game)
            put("ALARM_VIDEO", video)
            put("ALARM_NEW_DEVICE", newDevice)
            put("ALARM_VPN_CLIENT_CONNECTION", vpn)
            put("ALARM_DEVICE_OFFLINE", deviceOffline)
            put("ALARM_DEVICE_BACK_ONLINE", deviceOnline)
            put("ALARM_ABNORMAL_BANDWIDTH_USAGE", bandwidth)
            put("ALARM_OVER_DATA_PLAN_USAGE", dataplan)
            put("ALARM_VPN_DISCONNECT", vpnDisconnect)
            put("ALARM_VPN_RESTORE", vpnRestore)
            put("ALARM_DUAL_WAN", dualWan)
            put("ALARM_UPNP", upnp)
            put("ALARM_LARGE_UPLOAD_2", largeUpload)
        }
    }

    /**
     * Returns defaultValue when json is null or lacks key. Otherwise it reads the value as a
     * boolean and, if that gives false, counts the integer 1 as true. For example, 1 gives true, 0
     * gives false and true gives true.
     */
    private fun getBooleanResult(
        json: JSONObject?, key: String, defaultValue: Boolean
    ): Boolean {
        var result = defaultValue;
        if (json != null && json.has(key)) {
            // Some old value is Int type
            result = json.optBoolean(key)
            if (!result) {
                result = json.optInt(key) == 1
            }
        }

        return result
    }
}
