/*
 * Installs input validators on the IPv4 address and subnet mask row views used to edit an
 * FWNetwork. Both views get the same loop body: a phone-class input type, a validation lambda that
 * returns a list of error strings, and an immediate run of that validation. The lambda checks in
 * order for an empty value, a malformed IP, and then the rules for that field. It then writes the
 * candidate value into the shared network's ipv4Pack so the current config's subnet conflict check
 * sees it, and puts the old value back afterward.
 */
package com.zentelor.chancellor.utils

import android.text.InputType
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.view.EditableValueRowItemView

object NetworkConfigLANUtil {
    fun initIPValidator(
        network: FWNetwork,
        ipv4: EditableValueRowItemView,
        subnet_mask: EditableValueRowItemView
    ) {
        // The lambda compares `view` against both parameters to tell which field it is checking.
        for (view in arrayOf(ipv4, subnet_mask)) {
            view.inputType = InputType.TYPE_CLASS_PHONE
            view.setValidate { s ->
                val rt: MutableList<String> = ArrayList()
                // Each early return yields exactly one error, so later checks only see a
                // non-empty, well-formed address.
                if (s.isEmpty()) {
                    rt.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    return@setValidate rt.toList()
                }
                if (!FWNetwork.isIpValid(s)) {
                    rt.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    return@setValidate rt.toList()
                }
                if (view == ipv4 || view == subnet_mask) {
                    // temporarily modify
                    val originalIpv4 = network.intf.ipv4Pack.ipv4
                    val originalMask = network.intf.ipv4Pack.mask
                    if (view == ipv4) {
                        if (network.intf is FWNetworkVPN) {
                            // string must end with ".1"
                            if (!s.endsWith(".1")) {
                                rt.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3))
                                return@setValidate rt.toList()
                            }
                        }
                        network.intf.ipv4Pack.ipv4 = s
                    } else if (view == subnet_mask) {
                        if (!NetworkUtil.isMaskValid(s)) {
                            rt.add(
                                LocalizationUtil.getString(
                                    R.string.nm_edit_subnetMask_invalid_error
                                )
                            )
                            return@setValidate rt.toList()
                        } else {
                            val cidr = NetworkUtil.getMaskLength(s)
                            if (network.intf is FWNetworkVPN) {
                                // noop
                            } else {
                                // For non-VPN networks the minimum prefix is 18 on the "gold" box
                                // model and 19 otherwise; with 19, a mask that getMaskLength
                                // measures as 18 is rejected.
                                val minCIDR = if (FWNetworkConfig.getCurrentConfig().boxModel == "gold")
                                    18
                                else
                                    19
                                if (cidr < minCIDR) {
                                    rt.add("The subnet mask must be " + NetworkUtil.getMaskStr(minCIDR) + " or greater.")
                                    return@setValidate rt.toList()
                                }
                            }
                        }
                        network.intf.ipv4Pack.mask = s
                    }
                    // check conflict subnet network
                    val highPriorityConflicts = FWNetworkConfig.getCurrentConfig()
                        .hasSubnetConflict(network)
                    for (conflict in highPriorityConflicts) {
                        val dest = conflict.checkNetwork.parent
                        if (dest != null) {
                            rt.add(
                                LocalizationUtil.getStringMustache(
                                    R.string.nm_edit_subnet_conflict_error2,
                                    "dest",
                                    dest.name + "(" + dest.intf.ipv4Pack.ipWithSubnet + ")"
                                )
                            )
                        }
                    }
                    // restore
                    if (view == ipv4) {
                        network.intf.ipv4Pack.ipv4 = originalIpv4
                    } else if (view == subnet_mask) {
                        network.intf.ipv4Pack.mask = originalMask
                    }
                }
                // An empty list means the value is valid.
                rt.toList()
            }
            view.validateValue()
        }
    }
}
