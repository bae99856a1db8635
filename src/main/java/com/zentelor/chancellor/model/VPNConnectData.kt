/*
 * Holds VPN profile details read from dotted p.vpn.* keys, and maps the subtype code to a
 * localized display label.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.json.JSONObject

class VPNConnectData :IFWData {
    var vpnSubTypeName : String = ""
    var vpnSubtype : String = ""
    var vpnProtocol : String = ""
    var vpnName : String = ""
    var vpnDeviceCount : String = ""
    var vpnStrictVpn : Boolean = false

    /**
     * Gives a label only for the codes "cs" and "s2s". Any other value, including the empty
     * default before parsing, yields "".
     */
    fun getVPNTypeDisplay() : String {
        return when (vpnSubtype) {
            "cs" -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_cs)
            "s2s" -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_s2s)
            else -> ""
        }
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        // The object must not be null: !! throws NullPointerException before any field is
        // assigned.
        this.vpnSubtype = jsonObject!!.optString("p.vpn.subtype")
        this.vpnSubTypeName = jsonObject.optString("p.vpn.subtypename")
        this.vpnProtocol = jsonObject.optString("p.vpn.protocol")
        this.vpnName = jsonObject.optString("p.vpn.displayname")
        // The device count stays a string and falls back to "0" when the key is missing. The other
        // string fields fall back to "".
        this.vpnDeviceCount = jsonObject.optString("p.vpn.devicecount", "0")
        this.vpnStrictVpn = jsonObject.optBoolean("p.vpn.strictvpn")
    }
}
