/*
 * Wraps a password and its timestamp as JSON text, stored through SP under "password" plus the
 * gid; loadLocal rebuilds it, and isExpired compares timestamps.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

data class FWPassword (var password: String = "", var ts: Long = 0) : IJSONObject {
	override fun fromJSON(jsonObject: JSONObject) {
		password = jsonObject.optString("password")
		ts = jsonObject.optLong("ts")
	}

	override fun toJSON(): JSONObject {
		val obj = JSONObject()
		obj.put("password", password)
		obj.put("ts", ts)
		return obj
	}

	fun saveLocal(gid: String) {
		SP.getInstance().saveString("password$gid", toJSON().toString())
	}

	/**
	 * Returns true only when both timestamps are positive and differ and pwd is null or empty:
	 * with ts 5 and pwdTs 7, pwd "" gives true, while pwd "x" gives false.
	 */
	fun isExpired(pwd: String, pwdTs: Long): Boolean {
		// password is not updated
		if (ts <= 0 || pwdTs <= 0 || ts == pwdTs)
			return false

		if (!pwd.isNullOrEmpty())
			return false

		return true
	}

	companion object {
		fun loadLocal(gid: String): FWPassword? {
			val json = SP.getInstance().getString("password$gid", "")
			if (json.isNullOrEmpty()) {
				return null
			}
			return FWPassword().apply { fromJSON(JSONObject(json)) }
		}

	}
}
