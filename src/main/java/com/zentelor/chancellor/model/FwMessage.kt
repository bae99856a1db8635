/*
 * Builds the request bodies for a message sent to a group from a JSON string stored by
 * setJsonData. wrapMessage nests that string and device details in an envelope. toPostLocalBody
 * encrypts the envelope with the group's EDKey, and toPostCloudBody builds on the local body.
 * toPostMSPProxyBody sends the parsed JSON as is, beside the gid. Every getter and builder reads
 * jsonData at call time, so setJsonData must be called first.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWLogin
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.helpers.PhoneDeviceName
import com.zentelor.chancellor.helpers.SecureUtil
import com.orhanobut.logger.Logger
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

class FwMessage(private val type: String) {

    /**
     * Returns the top-level mtype, or an empty string when jsonData does not parse or has no
     * mtype.
     */
    val commandType: String
        get() {
            var commandType = ""
            try {
                val jsonObject = JSONObject(jsonData)
                commandType = jsonObject.optString("mtype")
            } catch (ignore: Exception) {

            }

            return commandType
        }

    private var jsonData: String = ""

    fun setJsonData(json: String) {
        jsonData = json
    }

    /**
     * Parsed anew on each access; invalid JSON yields an empty object instead of an exception.
     */
    val JSONData: JSONObject
        get() {
            return try {
                JSONObject(jsonData)
            } catch (e: Exception) {
                JSONObject()
            }
        }

    /**
     * A missing data key, or a data value that is not an object (getJSONObject then throws), gives
     * an empty string.
     */
    val commandItem: String
        get() {
            var comandItem = ""
            try {
                val jsonObject = JSONObject(jsonData)
                if (jsonObject.has("data")) {
                    comandItem = jsonObject.getJSONObject("data").optString("item")
                }
            } catch (ignore: Exception) {

            }

            return comandItem
        }
    var uuid: String? = null
    private val from = "Android"

    /**
     * If a put fails, the error is printed and the keys added so far are still returned.
     */
    private val appInfo: String
        get() {
            val appInfo = JSONObject()
            try {
                appInfo.put("deviceName", PhoneDeviceName.getDeviceName())
                appInfo.put("appID", FWLogin.appName)
                appInfo.put("platform", "android")
                appInfo.put("timezone", TimeZone.getDefault().id)
                appInfo.put("language", Locale.getDefault().language)
                appInfo.put("version", "1.61.88")
                appInfo.put("eid", UserInfo.instance.eid)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return appInfo.toString()
        }

    /**
     * Same details under one-letter keys, without appID or platform; read only by debugMessage.
     */
    private val debugAppInfo: String
        get() {
            val appInfo = JSONObject()
            try {
                appInfo.put("d", PhoneDeviceName.getDeviceName())
                appInfo.put("t", TimeZone.getDefault().id)
                appInfo.put("l", Locale.getDefault().language)
                appInfo.put("v", "1.61.88")
                appInfo.put("e", UserInfo.instance.eid)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return appInfo.toString()
        }

    private fun encryptForGroup(input: String, group: FWGroup): String {
        return SecureUtil.aesEncrypt(input, group.EDKey)
    }

    /**
     * Each newline in the ciphertext becomes two backslashes and an n. The timestamp is in whole
     * seconds, and rkeyts is added only when the group's rkey ts is positive.
     */
    fun toPostLocalBody(group: FWGroup): JSONObject {
        val message = encryptForGroup(wrapMessage(), group).replace("\n", "\\\\n")

        val body = JSONObject()
        body.put("timestamp", System.currentTimeMillis()/1000)
        body.put("message", message)

        val rkeyBts: Long = group.rkey?.optLong("ts") ?: 0L
        if (rkeyBts > 0) {
            body.put("rkeyts", rkeyBts)
        }
        Logger.d("toPostLocalBody rkeyts: ${body.optString("rkeyts")}")
        return body
    }

    fun toPostMSPProxyBody(group: FWGroup): JSONObject {
        val body = JSONObject()
        body.put("gid", group.gid)
        body.put("payload", JSONData)
        Logger.e(body.toString())
        return body
    }

    /**
     * When the rkey ts is missing or 0, rkeyts is forced to 1; for example, no rkey gives rkeyts
     * 1, while ts 42 keeps 42.
     */
    fun toPostCloudBody(group: FWGroup): JSONObject {
        val body = toPostLocalBody(group)
        body.put("mtype", "msg")
        if ((group.rkey?.optLong("ts") ?: 0L) == 0L) {
            body.put("rkeyts", 1)
        }
        return body
    }

    fun debugMessage(): String {
        return "$jsonData, $debugAppInfo"
    }

    fun wrapMessage(): String {
        val text: String
        // Only TYPE_JSONDATA builds the full envelope. jsonData is spliced in unquoted, so it must
        // itself be a JSON value.
        if (type == TYPE_JSONDATA) {
            text = "{\"message\":{" + "\"mtype\":\"msg\"," + "\"type\":\"jsondata\"," + "\"msg\":\"\"," + "\"from\":\"" + from + "\"" + "," + "\"obj\":" + jsonData + "," + "\"appInfo\":" + appInfo + "," + "\"compressMode\":1}, \"mtype\":\"msg\"}"
        } else {
            text = "{\"message\":{" + "," + "\"type\":\"msg\"," + "\"msg\":\"\"," + "\"from\":\"" + from + "\"" + "}" + "\"mtype\":\"msg\"}"
        }
        return text
    }

    companion object {
        const val TYPE_JSONDATA = "jsondata"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val MTYPE_MSG = "msg"
        const val MTYPE_ATTN = "attn"
        const val MTYPE_RELAX = "relax"
        const val MTYPE_FILE = "file"
    }
}
