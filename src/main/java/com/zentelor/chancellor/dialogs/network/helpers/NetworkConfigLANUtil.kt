/*
 * Attaches validators to the IPv4 address and subnet mask fields of a network edit form, sets a
 * phone-style keypad on each field, and validates each field's current value right away. Each
 * validator returns a list of localized error messages. A value that passes the format checks is
 * written into the network's interface so the config-wide subnet conflict check can see it. The
 * saved original address or mask is then put back.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.text.InputType
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.EditableValueRowItemView

object NetworkConfigLANUtil {

    fun initIPValidator(network: FWNetwork, ipv4: EditableValueRowItemView,
        subnet_mask: EditableValueRowItemView) {
        // Both fields share one validator body, and reference identity (===) on the captured view
        // decides which branch runs.
        val views = arrayOf(ipv4, subnet_mask)
        for (view in views) {
            view.setInputType(InputType.TYPE_CLASS_PHONE)
            // The lambda is labeled so later checks can return the errors gathered so far and skip
            // the conflict check.
            view.validate = validate@{ value ->
                val errors = mutableListOf<String>()
                // An empty value gets only the missing-value error; no format or range checks run.
                if (value.isEmpty()) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }
                else {
                    val isValid = FWNetwork.isIpValid(value)
                    if (!isValid) {
                        errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    }
                    else {
                        if (view === ipv4 || view === subnet_mask) {
                            // These originals are saved before the model is changed so the
                            // temporary write can be undone after the conflict check.
                            val originalIpv4 = network.intf.ipv4Pack.ipv4
                            val originalMask = network.intf.ipv4Pack.mask
                            if (view === ipv4) {
                                val mask = subnet_mask.value.run {
                                    if (isEmpty()) "255.255.255.0" else this
                                }
                                // For VPN interfaces, the address must equal what
                                // NetworkUtil.getFirstIP returns for value/prefix length.
                                if (network.intf is FWNetworkVPN) {
                                    val firstIP = NetworkUtil.getFirstIP(
                                        "$value/${NetworkUtil.getMaskLength(mask)}")
                                    if (value != firstIP) {
                                        errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3))
                                        return@validate errors.toList()
                                    }
                                }
                                // The candidate address goes into the model because
                                // hasSubnetConflict reads the network object, not the field.
                                network.intf.ipv4Pack.ipv4 = value
                            }
                            else if (view == subnet_mask) {
                                if (!NetworkUtil.isMaskValid(value)) {
                                    errors.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                                    return@validate errors.toList()
                                }
                                // Non-VPN interfaces have a minimum prefix length: 18 on the gold,
                                // gse and goldpro box models and 19 on all others. For example, a
                                // mask of length 18 passes on gold but is rejected on other
                                // models.
                                val maskLength = NetworkUtil.getMaskLength(value)
                                if (network.intf !is FWNetworkVPN) {
                                    if (setOf("gold", "gse", "goldpro")
                                            .contains(FWNetworkConfig.currentConfig.boxModel)) {
                                        if (maskLength < 18) {
                                            errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(18)} or greater.")
                                            return@validate errors.toList()
                                        }
                                    }
                                    else {
                                        if (maskLength < 19) {
                                            errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(19)} or greater.")
                                            return@validate errors.toList()
                                        }
                                    }
                                }
                                network.intf.ipv4Pack.mask = value
                            }
                            // check if the ip range overlaps with other networks
                            val conflicts = FWNetworkConfig.currentConfig
                                .hasSubnetConflict(network)
                            // Each conflict whose checked network has a parent adds one error
                            // naming that network and its address with subnet. Conflicts without a
                            // parent add nothing.
                            for (conflict in conflicts) {
                                val dest = conflict.checkNetwork.parent
                                if (dest != null) {
                                    errors.add(
                                        LocalizationUtil.getStringMustache(R.string.nm_edit_subnet_conflict_error2,
                                            "dest", "${dest.name}(${dest.intf.ipv4Pack.ipWithSubnet})")
                                    )
                                }
                            }
                            // The original value is restored so that running the validator does
                            // not leave the candidate in the model.
                            if (view === ipv4) network.intf.ipv4Pack.ipv4 = originalIpv4
                            else if (view === subnet_mask) network.intf.ipv4Pack.mask = originalMask
                        }
                    }
                }
                // An empty list means the value is valid.
                errors.toList()
            }
            // Validating now means initial field contents are checked when the form opens, not
            // only after the first edit.
            view.validateValue()
        }
    }
}
