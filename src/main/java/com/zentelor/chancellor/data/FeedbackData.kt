/*
 * Carries one user report about a target and turns it into localized UI text and a JSON payload.
 * The type picks the title, hint and value strings. The target string alone picks the payload
 * shape: "alarm", "speedtest", "wifitest", or any other target, which is treated as a domain or
 * IP. raw and notes are set after construction and are used only when building the payload.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.json.JSONObject

data class FeedbackData(val target: String, val ip: String, val value: String, val type: Type = Type.CATEGORY) {
    enum class Type {
        ALARM_CONFUSION,
        ALARM_FREQUENT,
        SPEED_TEST_INACCURATE,
        SPEED_TEST_ERROR,
        CATEGORY,
        INTEL_CATEGORY,
        COUNTRY,
        WIFI_UPLOAD,
        WIFI_DOWNLOAD,
        WIFI_PING
    }

    var raw: JSONObject? = null
    var notes = ""

    fun getValueText(): String {
        return when (type) {
            Type.INTEL_CATEGORY -> LocalizationUtil.getString("category_intel_${value}")
            // Hyphens become underscores to form the resource name, so value "ad-block" looks up
            // "category_ad_block". Types other than the three listed give an empty string.
            Type.CATEGORY -> LocalizationUtil.getString("category_${value.replace("-", "_")}")
            Type.COUNTRY -> LocalizationUtil.getCountryName(value)
            else -> ""
        }
    }

    fun getReportTitle(): String? {
        return when (type) {
            // The when lists every Type with no else branch, so a new enum constant must get a
            // branch here and in getNotesHint.
            Type.INTEL_CATEGORY, Type.CATEGORY -> LocalizationUtil.getString(R.string.category_action_report_category_title)
            Type.COUNTRY -> LocalizationUtil.getString(R.string.category_action_report_region_title)
            Type.ALARM_FREQUENT -> LocalizationUtil.getString(R.string.category_action_report_frequent_title)
            Type.ALARM_CONFUSION -> LocalizationUtil.getString(R.string.category_action_report_confusing_title)
            Type.SPEED_TEST_INACCURATE -> LocalizationUtil.getString(R.string.internet_speed_test_feedback_inaccurate_title)
            Type.SPEED_TEST_ERROR -> LocalizationUtil.getString(R.string.internet_speed_test_feedback_error_title)
            Type.WIFI_DOWNLOAD -> ""
            Type.WIFI_UPLOAD -> ""
            Type.WIFI_PING -> ""
        }
    }

    fun getNotesHint(): String? {
        return when (type) {
            Type.INTEL_CATEGORY, Type.CATEGORY -> LocalizationUtil.getStringMustache(R.string.category_action_report_category_placeholder, "target", target, "category", getValueText())
            // The region hint names ip rather than target, and localizes value directly as a
            // country name.
            Type.COUNTRY -> LocalizationUtil.getStringMustache(R.string.category_action_report_region_placeholder, "target", ip, "region", LocalizationUtil.getCountryName(value))
            Type.ALARM_FREQUENT -> LocalizationUtil.getString(R.string.category_action_report_frequent_placeholder)
            Type.ALARM_CONFUSION -> LocalizationUtil.getString(R.string.category_action_report_confusing_placeholder)
            Type.SPEED_TEST_INACCURATE -> LocalizationUtil.getString(R.string.internet_speed_test_feedback_inaccurate_placeholder)
            Type.SPEED_TEST_ERROR -> LocalizationUtil.getString(R.string.internet_speed_test_feedback_error_placeholder)
            Type.WIFI_DOWNLOAD -> ""
            Type.WIFI_UPLOAD -> ""
            Type.WIFI_PING -> ""
        }
    }

    fun getTypeText(): String? {
        // COUNTRY reports always read as an IP address; for other types the shape of target
        // decides.
        return if (type == Type.COUNTRY || InputValidator.isIP(target))
            "IP Address"
        else
            "Domain"
    }

    fun isFeedback(): Boolean {
        return setOf("alarm", "speedtest").contains(target)
    }

    fun toJSON(): JSONObject {
        val obj = JSONObject()

        if (target == "alarm") {
            // These payloads send the current time in whole seconds as target instead of the
            // target string; integer division drops the milliseconds.
            obj.put("target", (System.currentTimeMillis() / 1000))
            // Any type other than ALARM_CONFUSION, including the default CATEGORY, maps to the
            // too_frequent key.
            obj.put("key", if (type == Type.ALARM_CONFUSION) "alarm.confusion" else "alarm.too_frequent")
            val value = JSONObject()
            // A null raw is sent as an empty object, and notes are added only when non-empty.
            value.put("raw", raw ?: JSONObject())
            if (notes.isNotEmpty()) {
                value.put("notes", notes)
            }
            obj.put("value", value)
        } else if (target == "speedtest") {
            obj.put("target", (System.currentTimeMillis() / 1000))
            obj.put("key", if (type == Type.SPEED_TEST_INACCURATE) "speedtest.inaccurate" else "speedtest.error")
            val value = JSONObject()
            value.put("raw", raw ?: JSONObject())
            if (notes.isNotEmpty()) {
                value.put("notes", notes)
            }
            obj.put("value", value)
        } else if (target == "wifitest") {
            obj.put("target", (System.currentTimeMillis() / 1000))
            obj.put("key", when (type) {
                Type.WIFI_UPLOAD -> "wifi.upload"
                Type.WIFI_DOWNLOAD -> "wifi.download"
                else -> "wifi.ping"
            })
            // Unlike the alarm and speedtest shapes, the wifi payload is raw itself, so notes are
            // never sent.
            obj.put("value", raw ?: JSONObject())
        } else {
            obj.put("target", target)
            obj.put("ip", ip)
            val intel = JSONObject()
            if (type == Type.COUNTRY) {
                // The reported value is negated with a not_ prefix, so value "games" becomes
                // category "not_games". INTEL_CATEGORY also uses the category key.
                intel.put("country", "not_$value")
            } else {
                intel.put("category", "not_$value")
            }
            if (notes.isNotEmpty()) {
                intel.put("notes", notes)
            }
            obj.put("intel", intel)
        }

        return obj
    }
}
