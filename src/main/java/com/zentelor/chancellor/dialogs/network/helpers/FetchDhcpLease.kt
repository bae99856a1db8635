/*
 * Requests a DHCP lease for an interface and address family with the box's license key, then reads
 * the device's reply and maps it to an FWResult.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

suspend fun FWBTDevice.fetchDhcpLease(intf: String, af: Int, box: FWBox): FWResult {
  getDHCPLease(intf, af, box.licenseKey)

  // read data
  val json = readRebootServiceData()

  if (json != null) {
    val jsonData = json.optJSONObject("data")

    val dataArray = jsonData?.optJSONArray("errors")?.getStringList()
    // Any error strings win: ["a", "b"] becomes the error "a, b". A missing data object or errors
    // array counts as success.
    if (dataArray?.isNotEmpty() == true) {
      return FWResult.createError(dataArray.joinToString(", "))
    }
    val result = JSONObject()
    result.put("data", jsonData?.optJSONObject("info"))
    return FWResult(result, null)
  } else {
    return FWResult.createError("cannot get data")
  }
}
