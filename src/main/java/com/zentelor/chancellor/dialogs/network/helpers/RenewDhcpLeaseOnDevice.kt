/*
 * Renews a DHCP lease over a Bluetooth device link, then reads the reboot service data to learn
 * the outcome and turns it into a result.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

internal suspend fun renewDhcpLeaseOnDevice(
    device: FWBTDevice,
    intf: String,
    af: Int,
    box: FWBox
): FWResult? {
    val resp3 = device.renewDHCPLease(intf, af, box.licenseKey)
    if (!resp3.isValid) {
        return FWResult.createError("cannot get data")
    }

    val rebootServiceData = device.readRebootServiceData()
    if (rebootServiceData == null) {
        return FWResult.createError("cannot get data")
    }
    val data = rebootServiceData.optJSONObject("data")
    // A missing data object or errors array yields null, which counts as no errors. For example,
    // errors ["a","b"] becomes the message "a, b".
    val errs = data?.optJSONArray("errors")?.getStringList()
    if (!errs.isNullOrEmpty()) {
        return FWResult.createError(errs.joinToString(", "))
    }
    return FWResult(
        JSONObject().apply {
            // Only the info object is returned. If info is missing, JSONObject.put with null
            // leaves no data key at all.
            put("data", data?.optJSONObject("info"))
        },
        null
    )
}
