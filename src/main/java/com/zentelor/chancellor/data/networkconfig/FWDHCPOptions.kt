/*
 * Holds a DHCP vendor class identifier. It reads the value from JSON and writes it back under the
 * key "vendor-class-identifier", and can compare or copy it by value.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

class FWDHCPOptions(
    var vendorClassIdentifier: String = ""
) {
    fun parseFromJson(jsonObject: JSONObject) {
        // A missing key gives an empty string rather than an exception.
        vendorClassIdentifier = jsonObject.optString("vendor-class-identifier", "")
    }

    fun isSame(extra: FWDHCPOptions): Boolean {
        return this.vendorClassIdentifier == extra.vendorClassIdentifier
    }

    fun duplicate(): FWDHCPOptions {
        return FWDHCPOptions(
            vendorClassIdentifier = vendorClassIdentifier
        )
    }

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("vendor-class-identifier", vendorClassIdentifier)
        return json
    }
}
