package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

/**
 * Holds one upload/download pair, where any value not above zero counts as unset.
 */
open class FWPolicyAppBandwidthItem: IJSONObject {
    var upload: Int = 0
    var download: Int = 0

    /**
     * Both values must be positive.
     */
    fun isValid(): Boolean {
        return upload > 0 && download > 0
    }

    override fun fromJSON(jsonObject: JSONObject) {
        upload = jsonObject.optInt("upload")
        download = jsonObject.optInt("download")
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        // Zero or negative values are left out, so upload 0, download 50 writes only
        // {"download":50}.
        if (upload > 0) {
            json.put("upload", upload)
        }
        if (download > 0) {
            json.put("download", download)
        }
        return json
    }

    fun getInternetSpeed(): FWInternetSpeed {
        // Non-positive values become null; upload 0, download 50 gives (null, 50).
        return FWInternetSpeed(if (upload > 0) upload else null, if (download > 0) download else null)
    }
}
