package com.zentelor.chancellor.utils

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.model.DOHConfigureItem
import com.zentelor.chancellor.model.DOHCustomizedServer
import java.util.Locale
import org.json.JSONObject

object DOHUtil {
    private fun getCustomizedServersFromJSON(json: JSONObject): List<DOHCustomizedServer> {
        // A missing customizedServers key gives an empty list, and absent fields in an entry
        // become empty strings through optString.
        val arr = json.optJSONArray("customizedServers")

        val list = mutableListOf<DOHCustomizedServer>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val jsonObject = arr.getJSONObject(i)
                list.add(DOHCustomizedServer(
                    name = jsonObject.optString("name"),
                    stamp = jsonObject.optString("stamp"),
                    url = jsonObject.optString("url"),
                ))
            }
        }
        return list
    }

    fun getItemsFromJSON(json: JSONObject): List<DOHConfigureItem> {
        // Matching is by exact name, so a customized server that shares a built-in name is checked
        // along with it whenever that name is selected.
        val selectedServers = json.getStringList("selectedServers").distinct()
        val originalServers = json.getStringList("allServers")

        val items = mutableListOf<DOHConfigureItem>()

        originalServers.forEach {
            items.add(DOHConfigureItem(it, isChecked = it in selectedServers, isCustomized = false, stamp = ""))
        }

        getCustomizedServersFromJSON(json).forEach {
            items.add(DOHConfigureItem(
                name = it.name,
                isChecked = it.name in selectedServers,
                isCustomized = true,
                stamp = it.stamp,
                url = it.url,
            ))
        }
        return items
    }

    fun convertUrlToStamp(url: String): String {
        // remove the https:// and split the host from the path at the first /
        val strippedUrl = url.lowercase(Locale.getDefault()).replace("https://", "")
        var serverUrl = strippedUrl
        if (strippedUrl.contains("/")) {
            serverUrl = strippedUrl.substring(0 , strippedUrl.indexOf("/"))
        }
        val isDomain = InputValidator.isDomainName(serverUrl)
        val domainName = if (!isDomain) {
            ""
        } else {
            serverUrl
        }
        val path = if (strippedUrl.contains("/")) {
            strippedUrl.substring(strippedUrl.indexOf("/"))
        } else {
            ""
        }
        val hint = domainName

        val flag: Byte = 2
        // a host that is not a domain name goes into the address field instead of the host name field
        val dnsServerAddr = if (!isDomain) serverUrl else ""

        // After this fixed nine-byte start, each field is one length byte followed by that many
        // bytes. In the example the address field is empty, the next field is a lone zero, then
        // come 15 host bytes and 10 path bytes.
        val list = mutableListOf<Byte>(flag, 7, 0, 0, 0, 0, 0, 0, 0)
        val dnsServerAddrBytes = dnsServerAddr.map { it.code.toByte() }.toTypedArray()
        list.add(dnsServerAddrBytes.size.toByte())
        list.addAll(dnsServerAddrBytes)
        val zeroBytes = byteArrayOf()
        val zeroBytesArr = zeroBytes.toTypedArray()
        list.add(zeroBytesArr.size.toByte())
        list.addAll(zeroBytesArr)
        val hostNameBytes = hint.map { it.code.toByte() }.toTypedArray()
        list.add(hostNameBytes.size.toByte())
        list.addAll(hostNameBytes)
        val pathBytes = path.map { it.code.toByte() }.toTypedArray()
        list.add(pathBytes.size.toByte())
        list.addAll(pathBytes)

        val byteArray = list.toTypedArray().toByteArray()
        val base64 = UrlSafeBase64.encodeToString(byteArray)
        // The text ends with no = padding and uses - and _ in place of + and /.
        val replacedBase64 = base64.replace("+", "-").replace("/", "_").trimEnd('=')
        return "sdns://$replacedBase64"
    }
}
