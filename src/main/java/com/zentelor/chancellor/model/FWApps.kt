/*
 * Parses a JSON array into FWApp entries, ordered with the current app first and the rest by
 * newest visit. It can remove an entry or list those not named "zentelor_web". Each FWApp compares
 * its eid with UserInfo's eid to tell whether it is the current app. The current app prefers the
 * initializer's user email over its name.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.helpers.FormatUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FWApps : IFWArrayData {
    var apps: MutableList<FWApp> = ArrayList()

    override fun parseFromJson(jsonArray: JSONArray?) {
        apps.clear()

        // A null jsonArray throws here. An element that is not an object is skipped after its
        // stack trace is printed.
        for (index in 0 until jsonArray!!.length()) {
            val app = FWApp()

            try {
                app.parseFromJson(jsonArray.getJSONObject(index))
                apps.add(app)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Example: the current app visited at 100 and others visited at 300 and 200 sort as
        // current, 300, 200.
        apps.sortWith(compareBy<FWApp>{ if(it.isCurrentApp) 0 else 1}.thenByDescending { it.lastVisit })
    }

    fun removeApp(app: FWApp) {
        apps.remove(app)
    }

    /**
     * Drops entries named exactly "zentelor_web"; a null name is kept.
     */
    val eMembers: List<FWApp>
        get() = apps.filterNot { it.name.equals(("zentelor_web")) }

    inner class FWApp : IFWData {
        var name: String? = null
        var lastVisit: Long = 0
        var dName: String? = null
        var eid: String = ""

        override fun parseFromJson(jsonObject: JSONObject?) {
            jsonObject!!
            name = jsonObject.optString("name")
            eid = jsonObject.optString("eid")

            if (jsonObject.has("dName")) {
                dName = jsonObject.optString("dName")
            } else {
                if (jsonObject.has("eid")) {
                    try {
                        // Without "dName", the first 8 characters of eid are used. An eid shorter
                        // than 8 throws, is caught, and leaves dName unchanged.
                        dName = jsonObject.optString("eid").substring(0, 8)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    dName = ""
                }
            }

            lastVisit = jsonObject.optLong("lastVisit")
        }

        val isCurrentApp: Boolean
            get() = (UserInfo.instance.eid == eid)

        val lastVisitText: String
            get() = if (lastVisit == 0L) "" else FormatUtil.formatTimeToRelative(lastVisit)

        val email: String?
            get() = if (isCurrentApp) {
                FWInitializer.instance.userEmail.let { if(it.isEmpty()) name else it }
            } else {
                name
            }
    }
}
