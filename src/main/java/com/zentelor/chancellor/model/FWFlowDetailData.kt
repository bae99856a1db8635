/*
 * Turns one flows JSON object into lists for detail views: per-app and per-category histories,
 * merged download and upload flows, and several block lists. parseFromJson clears each list before
 * refilling it and wraps each section in its own try. A malformed section is logged and left empty
 * or partly filled, while later sections still parse. Entries whose ts lies strictly between 0 and
 * startTs are left out of appDetails.
 */
package com.zentelor.chancellor.model

import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FWFlowDetailData(private val startTs: Long, val countPerPage: Int) : IFWData {

    /**
     * Holds FWFlowDetailAppDetail objects for both apps and categories.
     */
    var appDetails: MutableList<FWFlowDetailHistory> = mutableListOf()
    var download: MutableList<FWFlowDetailDownloadUpload> = mutableListOf()
    var upload: MutableList<FWFlowDetailDownloadUpload> = mutableListOf()
    /**
     * Filled with FWFlowDetailIpB objects despite the wider element type.
     */
    var ipB: MutableList<FWFlowDetailHistory> = mutableListOf()
    var ipBIn: MutableList<FWFlowDetailIpB> = mutableListOf()
    var ipBOut: MutableList<FWFlowDetailIpB> = mutableListOf()
    var ifBOut: MutableList<FWFlowDetailIpB> = mutableListOf()
    var dnsB: MutableList<FWFlowDetailDnsB> = mutableListOf()

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        appDetails.clear()
        try {
            // getJSONObject throws when appDetails is missing or not an object, and the outer
            // catch then skips every app. The inner catch skips just one key whose value is not an
            // array.
            val appDetailsJsonObject = jsonObject.getJSONObject("appDetails")
            val keys = appDetailsJsonObject.keys()
            for (key in keys) {
                try {
                    val detail = FWFlowDetailAppDetail(key)
                    detail.parseFromJson(appDetailsJsonObject.getJSONArray(key))

                    // Drops a detail only when its ts is positive and below startTs. With startTs
                    // 1000, ts 500 is dropped while 0 and 1500 are kept.
                    if (!(detail.ts > 0 && detail.ts < startTs)) {
                        appDetails.add(detail)
                    }
                } catch (e: JSONException) {
                    Logger.e(e.toString())
                }
            }
        } catch (e: JSONException) {
            Logger.e(e.toString())
        }

        // category details are added to the same list as the app details
        try {
            val categoryDetailsJsonObject = jsonObject.getJSONObject("categoryDetails")
            val keys = categoryDetailsJsonObject.keys()
            for (key in keys) {
                if (key == "x") continue;
                val detail = FWFlowDetailAppDetail(key)
                // The display name is set before parsing so category entries use
                // getFlowCategoryDisplay rather than the upCaseFirstChar default.
                detail.setDisplayName()
                // optJSONArray gives null for a non-array value, so that category is still added
                // with no records. Unlike the app loop, one exception here ends the remaining
                // category keys, since the only try is outside the loop.
                detail.parseFromJson(categoryDetailsJsonObject.optJSONArray(key))

                if (!(detail.ts > 0 && detail.ts < startTs)) {
                    appDetails.add(detail)
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.e(e.toString())
        }

        download.clear()

        try {
            // A missing download array throws here and leaves the list empty. A non-object element
            // stops the loop before mergeFlows, so the records parsed so far stay unmerged.
            val downloadJsonArray = jsonObject.getJSONArray("download")
            val size = downloadJsonArray.length()
            for (i in 0 until size) {
                val downloadUpload = FWFlowDetailDownloadUpload()
                downloadUpload.parseFromJson(downloadJsonArray.getJSONObject(i))
                // Direction is set after parsing, from the array the record came from.
                downloadUpload.isUpload = false
                download.add(downloadUpload)
            }
            // The mergeFlows output is copied into a new list, so download refers to a different
            // list object after each successful parse.
            download = FWFlowDetailDownloadUpload.mergeFlows(download).toMutableList()
        } catch (e: JSONException) {
            Logger.e(e.toString())
        }

        upload.clear()

        try {
            val uploadJsonArray = jsonObject.getJSONArray("upload")
            val size = uploadJsonArray.length()
            for (i in 0 until size) {
                val downloadUpload = FWFlowDetailDownloadUpload()
                downloadUpload.parseFromJson(uploadJsonArray.getJSONObject(i))
                downloadUpload.isUpload = true
                upload.add(downloadUpload)
            }
            upload = FWFlowDetailDownloadUpload.mergeFlows(upload).toMutableList()
        } catch (e: JSONException) {
            Logger.e(e.toString())
        }

        ipB.clear()

        try {
            // optJSONArray returns null for a missing key, so an absent block list stays empty
            // without logging. The broad catch covers non-object elements.
            val ipBJsonArray = jsonObject.optJSONArray("ipB")
            if (ipBJsonArray != null) {
                val size = ipBJsonArray.length()
                for (i in 0 until size) {
                    val ipb = FWFlowDetailIpB()
                    ipb.parseFromJson(ipBJsonArray.getJSONObject(i))
                    ipB.add(ipb)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        ipBIn.clear()

        try {
            val ipBJsonArray = jsonObject.optJSONArray("ipB:in")
            if (ipBJsonArray != null) {
                val size = ipBJsonArray.length()
                for (i in 0 until size) {
                    val ipb = FWFlowDetailIpB()
                    ipb.parseFromJson(ipBJsonArray.getJSONObject(i))
                    ipBIn.add(ipb)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        ipBOut.clear()

        try {
            val ipBJsonArray = jsonObject.optJSONArray("ipB:out")
            if (ipBJsonArray != null) {
                val size = ipBJsonArray.length()
                for (i in 0 until size) {
                    val ipb = FWFlowDetailIpB()
                    ipb.parseFromJson(ipBJsonArray.getJSONObject(i))
                    ipBOut.add(ipb)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        ifBOut.clear()

        try {
            // Reads ifB:out into ifBOut, parsed the same way as the ipB lists.
            val ipBJsonArray = jsonObject.optJSONArray("ifB:out")
            if (ipBJsonArray != null) {
                val size = ipBJsonArray.length()
                for (i in 0 until size) {
                    val ipb = FWFlowDetailIpB()
                    ipb.parseFromJson(ipBJsonArray.getJSONObject(i))
                    ifBOut.add(ipb)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        dnsB.clear()

        try {
            val dnsBJsonArray = jsonObject.optJSONArray("dnsB")
            if (dnsBJsonArray != null) {
                val size = dnsBJsonArray.length()
                for (i in 0 until size) {
                    // DNS block entries use FWFlowDetailDnsB, which fixes their ltype and type
                    // after parsing.
                    val ipb = FWFlowDetailDnsB()
                    ipb.parseFromJson(dnsBJsonArray.getJSONObject(i))
                    dnsB.add(ipb)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }
}
