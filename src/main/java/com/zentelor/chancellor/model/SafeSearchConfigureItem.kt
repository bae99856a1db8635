/*
 * Models per-platform safe search switches read from a JSON object whose keys are platform names
 * and whose values are status strings. Items can be toggled, and youtube follows a different on
 * rule.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class SafeSearchConfigureItem(val name: String, var status: String) {

    // youtube counts as on unless explicitly off; other platforms only when explicitly on
    val isOn: Boolean
        get() {
            return if ("youtube" == name) {
                OFF != status
            } else ON == status
        }

    fun switchStatus() {
        // Any status other than on, including an empty or unknown one, switches to on.
        status = if (status == ON) OFF else ON
    }

    companion object {
        const val ON = "on"
        const val OFF = "off"
        fun parse(jsonObject: JSONObject): MutableList<SafeSearchConfigureItem> {
            val ret: MutableList<SafeSearchConfigureItem> = ArrayList()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.optString(key)
                ret.add(SafeSearchConfigureItem(key, value))
            }
            // Sorting by name gives a fixed order that does not depend on the JSON key iteration
            // order.
            if (ret.size > 1) {
                ret.sortBy { it.name }
            }
            return ret
        }
    }
}
