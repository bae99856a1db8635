/*
 * Keeps an OpenVPN profile text and its password, and picks a file name for saving that profile.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.managers.FWGroupManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class FWVpnConfig : IFWData {
	var ovpnfile : String? = null
	var password : String? = null

	override fun parseFromJson(jsonObject : JSONObject?) {
		if(jsonObject == null) return
		this.ovpnfile = jsonObject.optString("ovpnfile")
		this.password = jsonObject.optString("password")
	}

	fun generateProfileName() : String {
		// With a current group, the name carries today's date in yyyy_MM_dd form and a number from
		// 10000 to 1009999; otherwise the name is fixed.
		return if(FWGroupManager.getInstance().currentGroup != null) {
			"zentelor_" + SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(Date()) + "_" + ((Math.random() * 1000000).toInt() + 10000) + ".ovpn"
		} else {
			"zentelor.ovpn"
		}
	}
}
