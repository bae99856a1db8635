/*
 * Holds a uuid and an FWResult, and fillMap copies per-device tx and rx counters out of the
 * result's JSON into a map the caller owns. It walks every element of the throughput array, takes
 * its devices object or the one nested inside it, and writes one UploadDownload per device key.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.UploadDownload
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

class FWLiveStatsDataEvent(val uuid: String, val result: FWResult) {
    fun fillMap(devicesLive: MutableMap<String, UploadDownload>) {
        // Clearing first means the map afterwards holds only devices from this result; if dataJSON
        // or the throughput array is missing, the map ends up empty.
        devicesLive.clear()
        result.dataJSON?.optJSONArray("throughput")?.also { throughputArr ->
            for (j in 0 until throughputArr.length()) {
                // Unlike the opt calls around it, getJSONObject throws a JSONException when an
                // element is not an object, which stops the fill after the map was already
                // cleared.
                throughputArr.getJSONObject(j).also { throughput ->
                    throughput.optJSONObject("devices")?.also { devs ->
                        // the per-device stats may be nested under a second "devices" key
                        var map: JSONObject? = devs
                        // If the nested key exists but is not a JSON object, map becomes null and
                        // this throughput element adds nothing.
                        if (devs.has("devices")) {
                            map = devs.optJSONObject("devices")
                        }

                        map?.also { devicesJson ->
                            devicesJson.keys().forEach {
                                // Device values that are not JSON objects are skipped; missing tx
                                // or rx become 0 via optLong, and a key seen in a later throughput
                                // element overwrites the earlier entry.
                                devicesJson.optJSONObject(it)?.also { oneDev ->
                                    devicesLive[it] = UploadDownload(oneDev.optLong("tx"), oneDev.optLong("rx"))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
