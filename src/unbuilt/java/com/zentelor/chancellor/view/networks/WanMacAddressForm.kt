/*
 * Provides an optional editable field for a WAN network's MAC address. initView loads the current
 * address, marks the network changed on blur and passes the text to onChanged; it does not write
 * hwAddress itself. The validator checks, in order, for an empty value, the format, a clash with
 * another port's address and a multicast first octet, and stops at the first failure.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanMacAddressForm : LinearLayout {
    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.view_wan_mac_address_form, this)
    }

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(findViewById<EditableValueRowItemView>(R.id.hw_address))
    }

    fun initView(box: FWBox, network: FWWanNetwork, onChanged: (address: String) -> Unit) {
        val addressField = findViewById<EditableValueRowItemView>(R.id.hw_address)
        addressField.valueText = network.hwAddress
        addressField.setOnInputBlurred {
            network.edited = true
            network.configChanged = true
            onChanged(it)
        }
        addressField.setHint(LocalizationUtil.getString(R.string.optional))
        // Returning null accepts the input, so an empty field is valid.
        addressField.setValidate func@{ inputString ->
            val errors = ArrayList<String>()
            if (inputString.isEmpty()) return@func null
            if (!InputValidator.isMacAddress(inputString)) {
                errors.add(LocalizationUtil.getString(R.string.nm_wan_mac_invalid_error))
                return@func errors
            }

            val infKeyName = network.getHwAddressExistingInfKeyName(box, inputString)
            if (infKeyName != null){
                // Assumes the key is "eth" followed by digits, or parseInt throws. Example: 4
                // ports and key "eth1" give Port 3.
                val portNumber = FWNetworkConfig.getCurrentConfig().ethernetPortCount - Integer.parseInt(infKeyName.replace("eth", ""))
                errors.add("The MAC address can not be the same as Port ${portNumber}'s MAC Address.")
                return@func errors
            }

            // The lowest bit of the first octet marks a multicast address
            val firstTwoDigits = inputString.split(':')[0]
            // The first octet is read as hex: "01" is 1, which is odd and rejected; "02" is 2,
            // which is even and passes.
            val firstTwoDigitsNimberValue = Integer.parseInt(firstTwoDigits, 16)
            if (firstTwoDigitsNimberValue and 1 != 0){
                errors.add(LocalizationUtil.getString(R.string.nm_wan_mac_unicast_error))
                return@func errors
            }

            return@func null
        }
    }

    /**
     * Only replaces the shown text; validators and the network are not touched.
     */
    fun update(macAddress: String) {
        val addressField = findViewById<EditableValueRowItemView>(R.id.hw_address)
        addressField.valueText = macAddress
    }
}
