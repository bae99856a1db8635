/*
 * Holds one app's entry read from JSON and picks the color used to draw its time usage. The color
 * switches between a light and a dark value by the config's dark-mode flag.
 */
package com.zentelor.chancellor.data

import android.graphics.Color
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppInfo: IJSONObject {
    var app: String = ""
    var name: String = ""
    var icon: String = ""
    var iconMono: String = ""
    var timeUsageColorLight: String = ""
    var timeUsageColorDark: String = ""
    var supportTimeUsage: Boolean = false
    var beta: Boolean = false

    /**
     * Not filled by fromJSON, so it stays 0 unless a caller sets it.
     */
    var fallbackIcon: Int = 0

    /**
     * Computed on every read, so it follows the current dark-mode setting. An empty value falls
     * back to white in dark mode and to black otherwise. A non-empty value goes to
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse; for
     * example, "#FF0000" gives opaque red.
     */
    val color: Int
        get() = if (LocalConfigManager.getInstance().isDarkMode) {
            if (timeUsageColorDark.isEmpty()) {
                Color.WHITE
            } else {
                Color.parseColor(timeUsageColorDark)
            }
        } else {
            if (timeUsageColorLight.isEmpty()) {
                Color.BLACK
            } else {
                Color.parseColor(timeUsageColorLight)
            }
        }

    override fun fromJSON(jsonObject: JSONObject) {
        app = jsonObject.optString("app")
        name = jsonObject.optString("name")
        icon = jsonObject.optString("icon")
        iconMono = jsonObject.optString("icon_mono")
        // Both colors come from one nested time_usage_color object. If that object is absent, both
        // stay empty and color uses its default.
        timeUsageColorLight = jsonObject.optJSONObject("time_usage_color")?.optString("light") ?: ""
        timeUsageColorDark = jsonObject.optJSONObject("time_usage_color")?.optString("dark") ?: ""
        supportTimeUsage = jsonObject.optBoolean("support_time_usage")
        beta = jsonObject.optBoolean("beta")
    }

    override fun toJSON() = JSONObject()

}
