/*
 * Shows a bottom dialog that edits the OpenVPN server network address and netmask stored in the
 * box's VPN policy. Both fields start from the current policy values and get validators: the mask
 * must be an IPv4 string, and the IP must be the first address of its network and must not share a
 * subnet with the primary, overlay or, when present, WireGuard network. On save, input errors stop
 * the flow. Otherwise the policy is updated and committed on an IO coroutine, and the dialog
 * returns to the main thread to run the callback and dismiss, or to show the error.
 */
package com.zentelor.chancellor.dialogs.advanced.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.databinding.DialogOpenVpnNetworkBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.api.FWBoxApi

class OpenVPNNetworkDialog(context: Context, val callback: () -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogOpenVpnNetworkBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogOpenVpnNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        AnalyticsHelper.recordScreenEntered(OpenVPNNetworkDialog::class.java)
        binding.navbar.setLeftClick {
            dismiss()
        }
        setTwoLayerTheme()

        val mVpn = fwBox.mPolicy.mVpn
        binding.ip.setRequired(true)
        // The starting IP is built from the prefix of the stored server network with ".1"
        // appended, while the hint shows the stored network unchanged.
        binding.ip.setValue(NetworkUtil.getIPv4Prefix(mVpn.serverNetwork) + ".1")
        binding.ip.setHint(mVpn.serverNetwork)
        // Returns at most one message, because each branch adds one error and the conflict loop
        // stops at its first match.
        binding.ip.validate = { it ->
            val errors = mutableListOf<String>()
            if(InputValidator.isIPv4(it)) {
                var mask = binding.mask.getValue()
                mask = if(mask.isEmpty()) "255.255.255.0" else mask
                // The entered IP must equal the first address of its own network, computed from
                // the mask length.
                if(it != NetworkUtil.getFirstIP("$it/${NetworkUtil.getMaskLength(mask)}")) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3))
                } else {
                    val subnets = mutableListOf<Subnet>(
                            Subnet("Primary", fwBox.network!!.getIPV4Pack()),
                            Subnet("Overlay", fwBox.secondaryNetwork!!.getIPV4Pack())
                    )
                    // The WireGuard network is checked only when the box returns a WireGuard
                    // config.
                    fwBox.getWireguard()?.let {
                        subnets.add(Subnet("WireGuard", it.ipv4Pack))
                    }
                    // only the first conflicting subnet is reported
                    for (subnet in subnets) {
                        // Each existing subnet is compared using its own mask and address against
                        // the entered mask and IP.
                        if(NetworkUtil.isInSameSubnet(subnet.ipv4.mask, subnet.ipv4.ipv4, binding.mask.getValue(), binding.ip.getValue())) {
                            errors.add(LocalizationUtil.getStringMustache(R.string.nm_edit_subnet_conflict_error2, "dest", "${subnet.name}(${subnet.ipv4.ipWithSubnet})"))
                            break
                        }
                    }
                }
            } else {
                errors.add(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
            }
            errors.toList()
        }
        binding.mask.setRequired(true)
        binding.mask.setValue(mVpn.serverNetmask)
        binding.mask.setHint(mVpn.serverNetmask)
        binding.mask.validate = { it ->
            val errors = mutableListOf<String>()
            if(!InputValidator.isIPv4(it)) {
                errors.add(LocalizationUtil.getString(R.string.settings_network_netmask_invalid))
            }
            errors.toList()
        }

        binding.navbar.setRightClick {
            beforeSave()
            // Validation runs before any network work, so invalid input never reaches the policy
            // or the API.
            if(hasInputError()) return@setRightClick
            CoroutinesUtil.coroutineIO {
                DialogUtil.waitingForResponseStart()
                val mVpn = fwBox.mPolicy.mVpn
                // The saved network is the entered IP's prefix with ".0" appended, and the mask is
                // stored exactly as typed.
                mVpn.serverNetwork = NetworkUtil.getIPv4Prefix(binding.ip.getValue()) + ".0"
                mVpn.serverNetmask = binding.mask.getValue()
                // Only the "vpn" key of the policy is committed.
                val errResult = FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox,"vpn")
                DialogUtil.waitingForResponseDone()
                // The callback, dismiss and error display run on the main thread because they
                // touch the UI.
                CoroutinesUtil.coroutineMain {
                    if(errResult.isValid) {
                        this@OpenVPNNetworkDialog.callback()
                        dismiss()
                    } else {
                        DialogUtil.showErrorMessage(errResult)
                    }
                }
            }
        }

        binding.dialog.setOnTouchListener { v, event ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so other handlers still receive it
            // after the inputs are blurred.
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }

        mEditViewItems.addAll(arrayOf(binding.ip, binding.mask))
    }

    /**
     * Pairs a display label with its address pack, and the conflict error shows the label together
     * with the pack's ipWithSubnet.
     */
    data class Subnet(val name: String, val ipv4: FWIPV4Pack)
}
