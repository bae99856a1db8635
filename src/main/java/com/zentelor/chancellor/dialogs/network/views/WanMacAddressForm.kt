/*
 * Edits a WAN network's optional MAC address through a single editable row. initView must run
 * first: it seeds the row from the network, installs a blur handler that flags the network as
 * changed, and installs a validator that returns null when the input is accepted or a one-message
 * list when it is rejected. The caller gets the row through getEditableValueRowItems, and update
 * rewrites its text later.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewWanMacAddressFormBinding
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanMacAddressForm : LinearLayout {

    private val binding = ViewWanMacAddressFormBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(binding.hwAddress)
    }

    fun initView(box: FWBox, network: FWWanNetwork, onChanged: (macAddress: String) -> Unit) {
        binding.hwAddress.setValueText(network.hwAddress)

        // The typed value is not written into network.hwAddress here; only the edited flags change
        // and the value goes to onChanged, so the caller has to store it.
        binding.hwAddress.onInputBlurred = { value ->
            network.edited = true
            network.configChanged = true
            onChanged(value)
        }

        binding.hwAddress.setHint(LocalizationUtil.getString(R.string.optional))

        // Checks run in order and the first failure wins: empty input is accepted as optional,
        // then the format is checked, then clashes with other interfaces, then the multicast bit.
        binding.hwAddress.validate = setValidate@{ value ->
            if (value.isEmpty()) {
                return@setValidate null
            } else if (!InputValidator.isMacAddress(value)) {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_wan_mac_invalid_error))
            }
            // A non-null result is treated as a clash with the named interface.
            val existingPort = network.getHwAddressExistingInfKeyName(box, value)
            if (existingPort != null) {
                // The port shown is the port count minus the interface number, e.g. "eth1" with 4
                // ports reads as Port 3.
                return@setValidate arrayListOf(
                    "The MAC address can not be the same as " +
                        "Port ${FWNetworkConfig.currentConfig.ethernetPortCount - existingPort.replace("eth", "").toInt()}'s MAC Address."
                )
            }

            // the lowest bit of the first octet marks a multicast address
            val multicast = value.split(':')[0].toInt(16).and(0x1) != 0
            // For example, "01:00:5e:00:00:01" has first octet 0x01, bit set, so it is rejected,
            // while "00:1a:2b:3c:4d:5e" passes.
            if (multicast) {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_wan_mac_unicast_error))
            }
            return@setValidate null
        }
    }

    fun update(macAddress: String) {
        binding.hwAddress.setValueText(macAddress)
    }
}
