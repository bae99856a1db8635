/*
 * Binds the WAN internet-speed form by filling the upload and download fields from the WAN's
 * stored speeds. It then marks the fields required or optional based on the box's QoS policy and
 * the interface, and writes edits back into the WAN model when a field loses focus. Both fields
 * follow the same pattern: on blur the input is parsed, a speed object is created if none exists,
 * the WAN is flagged edited and changed, and onChanged is called.
 */
package com.zentelor.chancellor.dialogs.network.views

import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.databinding.ViewWanInternetSpeedFormBinding
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.model.FWBox

fun ViewWanInternetSpeedFormBinding.initView(
    box: FWBox,
    wan: FWWanNetwork,
    onChanged: () -> Unit,
) {
    val internetSpeed = wan.internetSpeed
    // A missing or non-positive stored speed shows as an empty field, so an upload of 0 displays
    // "".
    upload.text.setText(internetSpeed?.upload.let { speed ->
        if (speed != null && speed > 0) {
            internetSpeed?.upload?.toString()
        } else {
            ""
        }
    })
    // Elvis binds tighter than ||, so a null QoS or null state counts as optional, as do a
    // non-ADAPTIVE default mode and a Wi-Fi interface.
    val optional = box.mPolicy.qos?.state?.not() ?: true ||
            FWBoxPolicyQos.getDefaultMode(box.mPolicy.qos) != QosMode.ADAPTIVE ||
            wan.intf.hasWifi()
    upload.setRequired(!optional)
    // Non-numeric input parses to null and clears the stored upload speed.
    upload.onInputBlurred = { input ->
        val value = input.toIntOrNull()
        if (wan.internetSpeed == null) {
            // Both speeds start null, so setting one direction leaves the other unset.
            wan.internetSpeed = FWInternetSpeed(null, null)
        }
        wan.internetSpeed?.upload = value
        wan.edited = true
        wan.configChanged = true
        onChanged()
    }
    // Only a parsed value outside 1..10000 or input longer than six characters fails: "20000"
    // fails on range, "1234567" on length, and "abc" passes.
    upload.validate = { input ->
        val result = mutableListOf<String>()
        val value = input.toIntOrNull()
        if (value != null && (value < 1 || value > 10000) || input.length > 6) {
            result.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
        }
        result
    }
    upload.adjustLayout()

    // The tip text is set only when the fields are optional.
    if (optional) {
        tips.text =
            "Knowing the Internet speed provided by your ISP helps Zentelor prioritize traffic. It also provides a baseline to measure your actual Internet speed."
    }

    download.text.setText(internetSpeed?.download.let { speed ->
        if (speed != null && speed > 0) {
            internetSpeed?.download?.toString()
        } else {
            ""
        }
    })
    download.setRequired(!optional)
    download.onInputBlurred = { input ->
        val value = input.toIntOrNull()
        if (wan.internetSpeed == null) {
            wan.internetSpeed = FWInternetSpeed(null, null)
        }
        wan.internetSpeed?.download = value
        wan.edited = true
        wan.configChanged = true
        onChanged()
    }
    download.validate = { input ->
        val result = mutableListOf<String>()
        val value = input.toIntOrNull()
        if (value != null && (value < 1 || value > 10000) || input.length > 6) {
            result.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
        }
        result
    }
    download.adjustLayout()
}

/**
 * Returns the fields in upload, then download order.
 */
fun ViewWanInternetSpeedFormBinding.getEditableValueRowItems(): List<IEditText> = listOf(upload, download)
