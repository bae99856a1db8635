/*
 * Holds a UPnP port-mapping alarm read from JSON: the protocol, the private and public host and
 * port, the description and the TTL.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class AlarmUpnpData : IFWData {
    var upnpProtocol: String = ""
    var upnpPrivatePort: String = ""
    var upnpPrivateHost: String = ""
    var upnpPublicPort: String = ""
    var upnpPublicHost: String = ""
    var upnpDescription: String = ""
    var upnpTtl = 0

    override fun parseFromJson(jsonObject: JSONObject?) {
        // A null object throws here; absent string keys become empty strings.
        upnpProtocol = jsonObject!!.optString("p.upnp.protocol")
        upnpPrivatePort = jsonObject.optString("p.upnp.private.port")
        upnpPrivateHost = jsonObject.optString("p.upnp.private.host")
        upnpPublicPort = jsonObject.optString("p.upnp.public.port")
        upnpPublicHost = jsonObject.optString("p.upnp.public.host")
        upnpDescription = jsonObject.optString("p.upnp.description")
        // optInt yields 0 when the TTL key is missing or not numeric.
        upnpTtl = jsonObject.optInt("p.upnp.ttl")
    }
}
