/*
 * Holds a speed-test policy and converts it to and from a JSON object. toJSON writes the fields
 * flat, nests the ban set as one comma-joined string under extraOpts only when the set is
 * non-empty, and writes vendor only while a serverId is set. fromJSON reverses this, clearing ban
 * before refilling it, so the set never keeps entries from an earlier parse.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.extensions.optBoolean2
import com.zentelor.chancellor.model.IJSONObject

import kotlin.random.Random

import org.json.JSONObject

open class FWPolicyInternetSpeedTestItem: IJSONObject {
    var state: Boolean = false
    /**
     * The minute is drawn from 0 to 59 per instance, so a default such as "17 2 * * *" differs
     * between objects.
     */
    var cron: String = "${Random.nextInt(0, 60)} 2 * * *" // default to 2am
    var serverId: String =  ""
    var noUpload: Boolean = false
    var noDownload: Boolean = false
    val ban: MutableSet<String> = mutableSetOf()
    var vendor: String = ""

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("state", state)
        json.put("cron", cron)
        json.put("serverId", serverId)
        json.put("noUpload", noUpload)
        json.put("noDownload", noDownload)
        if (ban.isNotEmpty()) {
            json.put("extraOpts", JSONObject().apply {
                put("ban", ban.joinToString(","))
            })
        }

        if (serverId.isNotEmpty()) {
            // When serverId is empty, vendor is written as "" whatever the field holds.
            json.put("vendor", vendor)
        } else {
            json.put("vendor", "")
        }

        return json
    }

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean2("state")
        cron = jsonObject.optString("cron")

        serverId = jsonObject.optString("serverId")
        noUpload = jsonObject.optBoolean("noUpload")
        noDownload = jsonObject.optBoolean("noDownload")

        ban.clear()
        val extraOpt = jsonObject.optJSONObject("extraOpts")
        if (extraOpt != null) {
            val banStr = extraOpt.optString("ban")
            if (banStr.isNotEmpty()) {
                // Splitting keeps empty pieces, so "a,,b" adds "" to the set alongside "a" and
                // "b".
                ban.addAll(banStr.split(","))
            }
        }

        vendor = jsonObject.optString("vendor")
    }

    /**
     * Returns the second cron field only when there are at least five fields and the fifth is "*",
     * e.g. "17 2 * * *" gives 2; fewer fields or another fifth field give 0, and a non-numeric
     * hour such as "*" makes toInt throw.
     */
    val hour: Int get() {
        val values =  cron.split(" ")

        if (values.size < 5) {
            return 0
        }

        if (values[4] == "*") {
            return values[1].toInt()
        }

        return 0
    }

}
