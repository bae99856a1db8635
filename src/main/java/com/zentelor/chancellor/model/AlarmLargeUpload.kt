/*
 * Carries the transfer figures of a large-upload alarm as strings read from JSON, each falling
 * back to an empty string when its key is missing.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class AlarmLargeUpload : IJSONObject {
    var transferInboundSize: String = ""
    var transferInboundHumanSize: String = ""
    var transferOutboundHumanSize: String = ""
    var transferOutboundSize: String = ""
    var transferDuration: String = ""
    override fun fromJSON(jsonObject: JSONObject) {
        // Inbound and outbound sizes are read in both raw and human-readable form, all kept as
        // strings.
        transferInboundSize = jsonObject.optString("p.transfer.inbound.size")
        transferInboundHumanSize = jsonObject.optString("p.transfer.inbound.humansize")
        transferOutboundHumanSize = jsonObject.optString("p.transfer.outbound.humansize")
        transferOutboundSize = jsonObject.optString("p.transfer.outbound.size")
        transferDuration = jsonObject.optString("p.transfer.duration")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }
}
