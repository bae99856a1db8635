package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.core.utils.UrlSafeBase64
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.model.DOHConfigureItem
import com.zentelor.chancellor.model.DOHCustomizedServer
import org.json.JSONObject

object DOHUtil {
    /**
     * A missing "customizedServers" array yields an empty list, and missing fields become empty
     * strings through optString; an array element that is not an object makes getJSONObject throw.
     */
    private fun getCustomizedServersFromJSON(json: JSONObject): List<DOHCustomizedServer> {
        return json.optJSONArray("customizedServers")?.let { customizedServers ->
            (0 until customizedServers.length()).map {
                customizedServers.getJSONObject(it).run {
                    val name = optString("name")
                    val stamp = optString("stamp")
                    val url = optString("url")
                    DOHCustomizedServer(name, stamp, url)
                }
            }
        } ?: emptyList()
    }

    fun getItemsFromJSON(json: JSONObject): List<DOHConfigureItem> {
        // Selection is matched by name only, so a built-in and a customized server sharing a name
        // are both marked selected.
        val selectedNames = json.getStringList("selectedServers").distinct()
        return mutableListOf<DOHConfigureItem>().apply {
            json.getStringList("allServers").forEach {
                add(DOHConfigureItem(it, selectedNames.contains(it), false, ""))
            }
            getCustomizedServersFromJSON(json).forEach {
                add(DOHConfigureItem(it.name, selectedNames.contains(it.name), true, it.stamp, it.url))
            }
        }
    }

    /*
    * convert url into stamp
    * */
    fun convertUrlToStamp(url: String): String {
        val rawUrl = url.replace("https://", "", true)
        val hostName =
            if (rawUrl.contains("/")) rawUrl.substring(0, rawUrl.indexOf("/")) else rawUrl
        val exceptHostname = if (InputValidator.isDomainName(hostName)) "" else hostName
        val queryPath = if (rawUrl.contains("/")) rawUrl.substring(rawUrl.indexOf("/")) else ""
        var bytes: MutableList<Byte> = mutableListOf(0x02, 0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        val exceptHostBytes = mutableListOf<Byte>().apply {
            for (char in exceptHostname) {
                add(char.code.toByte())
            }
        }
        // Each length prefix is a single byte keeping only the low 8 bits of the count, and each
        // character likewise contributes only the low 8 bits of its code.
        bytes.add(exceptHostBytes.size.toByte())
        bytes.addAll(exceptHostBytes)
        bytes.add(0x00.toByte())
        val hostNameBytes = mutableListOf<Byte>().apply {
            for (char in hostName) {
                add(char.code.toByte())
            }
        }
        bytes.add(hostNameBytes.size.toByte())
        bytes.addAll(hostNameBytes)
        val queryPathBytes = mutableListOf<Byte>().apply {
            for (char in queryPath) {
                add(char.code.toByte())
            }
        }
        bytes.add(queryPathBytes.size.toByte())
        bytes.addAll(queryPathBytes)

        val base64Stamp = UrlSafeBase64.encodeToString(bytes.toByteArray())
        return "sdns://${base64Stamp.replace("+", "-").replace("/", "_").trimEnd('=')}"
    }
}
