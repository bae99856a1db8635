/*
 * Keeps the account's aid and eid in one shared instance, filled by parse from a JSONObject, where
 * optString turns a missing key into an empty string; reset drops the instance, so the next access
 * creates a blank one.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class UserInfo private constructor() {
    var aid = ""
        private set

    var eid = ""
        private set

    fun parse(jsonObject: JSONObject) {
        aid = jsonObject.optString("aid")
        eid = jsonObject.optString("eid")
    }

    companion object {
        var _instance: UserInfo? = null

        // Lazily creates the shared instance
        @JvmStatic
        val instance: UserInfo get() {
            if (_instance == null) {
                _instance = UserInfo()
            }
            return _instance!!
        }

        @JvmStatic
        fun reset() {
            _instance = null
        }
    }
}
