/*
 * Sets up a WAN's upload and download speed form: a header with name and icon, fields prefilled
 * when positive, input validated to 1–10,000 Mbps and reported through callbacks on blur, with a
 * QoS tips view shown while a speed is missing.
 */
package com.zentelor.chancellor.extensions

import android.view.View
import androidx.appcompat.content.res.AppCompatResources

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewInternetSpeedFormBinding

fun ViewInternetSpeedFormBinding.initView(
        wan: FWWanNetwork?,
        uploadValue: Int?,
        downloadValue: Int?,
        onUpload: (Int?) -> Unit,
        onDownload: (Int?) -> Unit,
        qos: Boolean = false) {
    val context = title.context

    // With no WAN the header is hidden; bridge WANs get the LAN icon and all others the WAN icon.
    title.visibility = if (wan == null) View.GONE else View.VISIBLE
    title.text = wan?.name2 ?: ""
    title.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(
                    context,
                    if (wan?.isBridgeWAN == true) R.drawable.network_lan else R.drawable.network_wan
            ),
            null, null, null
    )


    // Zero, negative or null values leave the field untouched, so 0 is never prefilled.
    if ((uploadValue ?: 0) > 0) {
        upload.text.setText("${uploadValue}")
    }

    // Required only when the interface is known and hasWifi() is false; a null WAN or interface
    // leaves the field optional.
    upload.setRequired(wan?.intf?.hasWifi() == false)
    upload.setOnInputBlurred {
        val value = it.toIntOrNull()
        onUpload(value)

        tips.visibility = if (qos && value == null) View.VISIBLE else View.GONE
    }
    upload.setValidate {
        val errorMessages = arrayListOf<String>()

        val intValue = it.toIntOrNull()
        // Non-numeric text passes this check, while more than 6 characters fails: "0000050" parses
        // to 50 but is still rejected.
        if ((intValue != null && (intValue < 1 || intValue > 10_000)) || it.length > 6) {
            errorMessages.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
        }

        errorMessages
    }
    upload.adjustLayout()


    if ((downloadValue ?: 0) > 0) {
        download.text.setText("${downloadValue}")
    }

    download.setRequired(wan?.intf?.hasWifi() == false)
    download.setOnInputBlurred {
        val value = it.toIntOrNull()
        onDownload(value)

        tips.visibility = if (qos && value == null) View.VISIBLE else View.GONE
    }
    download.setValidate {
        val errorMessages = arrayListOf<String>()

        val intValue = it.toIntOrNull()
        if ((intValue != null && (intValue < 1 || intValue > 10_000)) || it.length > 6) {
            errorMessages.add("The Internet speed must be within the range of 1 Mbps to 10,000 Mbps.")
        }

        errorMessages
    }
    download.adjustLayout()

    // Initial state: tips show only in QoS mode when either speed is null.
    tips.visibility = if (!qos || (uploadValue != null && downloadValue != null)) View.GONE else View.VISIBLE
}


fun ViewInternetSpeedFormBinding.getEditableValueRowItems(): List<IEditText> {
    return listOf(upload, download)
}
