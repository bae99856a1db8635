/*
 * A bottom-sheet dialog for editing the box's "alternative" network settings: IP, netmask,
 * gateway, two DNS servers and, in DHCP mode only, a DHCP pool range. onCreate fills the fields
 * from the cached network, DNS and DHCP-range values on fwBox. It also wires the right navbar
 * button to a chain of validations, then a confirm dialog, then an API submit that writes the
 * accepted values back into fwBox. When the box has RESET_NETWORK and is not in DHCP mode, a
 * DHCP/Static selector offers a separate reset call instead. Either path, on success, dismisses
 * the dialog and then calls callback.
 */
package com.zentelor.chancellor.dialogs.advanced.network

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogNetworkPrimaryBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkSettingsUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ListOptionsView

/**
 * callback is invoked only after a valid API response, right after dismiss().
 */
class PrimaryNetworkDialog(context: Context, val callback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNetworkPrimaryBinding

    /**
     * Holds "dhcp" or "static". It starts as "dhcp" and is replaced by the cached network's
     * assignment if one exists. It drives form visibility and whether the save button resets
     * instead of submitting.
     */
    private var mAssignment = "dhcp"

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding must be assigned here before any code in onCreate touches it.
        binding = DialogNetworkPrimaryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden when the dialog opens, and pans rather than resizes when it
        // appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        AnalyticsHelper.recordScreenEntered(PrimaryNetworkDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // With no cached network the fields stay empty and mAssignment stays "dhcp". Each field
        // gets the current value as both text and hint, so clearing a field still shows the old
        // value.
        fwBox.network?.let { network ->
            binding.ip.value = network.ip_address
            binding.ip.hint = network.ip_address

            binding.mask.value = network.netmask
            binding.mask.hint = network.netmask

            binding.gateway.value = network.gateway
            binding.gateway.hint = network.gateway

            mAssignment = network.assignment
        }

        // The selector exists only under this condition, and the reset branch in the save handler
        // repeats the same check, so mAssignment can only trigger a reset when the selector was
        // shown.
        if (fwBox.hasFeature("RESET_NETWORK") && fwBox.isDHCPMode().not()) {
            // The two lists are parallel: the tapped position indexes states, so picking "Static
            // IP" (position 1) sets mAssignment to "static" and shows the form.
            val states = arrayListOf("dhcp", "static")
            val options = arrayListOf("DHCP", "Static IP")
            binding.formContainer.visibility = if (mAssignment == "dhcp") View.GONE else View.VISIBLE
            val optionsView = ListOptionsView<String>(mContext, null)
            optionsView.setupView(options, { position, _ ->
                mAssignment = states[position]
                binding.formContainer.visibility = if (mAssignment == "dhcp") View.GONE else View.VISIBLE
            }, states.indexOf(mAssignment))
            binding.connectionTypes.addView(optionsView)
            binding.connectionTypesSection.visibility = View.VISIBLE
        } else {
            binding.connectionTypesSection.visibility = View.GONE
        }

        // The first DNS entry fills the primary field and the second, if present, the overlay
        // field. A one-element list leaves the overlay empty, and an empty list returns without
        // touching either field.
        fwBox.getDNS("alternative")?.let { dns ->
            if (dns.isEmpty()) return@let
            binding.primaryDns.value = dns[0]!!

            if (dns.size > 1) {
                binding.overlayDns.value = dns[1]!!
            }
        }

        // The pool fields are prefilled only when both ends are non-empty. The ?: "" fallbacks
        // only satisfy the nullable types.
        if (!TextUtils.isEmpty(fwBox.dhcpRangeBeginAlternative) &&
            !TextUtils.isEmpty(fwBox.dhcpRangeEndAlternative)) {
            binding.dhcpStart.value = fwBox.dhcpRangeBeginAlternative ?: ""
            binding.dhcpStart.hint = fwBox.dhcpRangeBeginAlternative

            binding.dhcpEnd.value = fwBox.dhcpRangeEndAlternative ?: ""
            binding.dhcpEnd.hint = fwBox.dhcpRangeEndAlternative
        }

        // The same DHCP-mode check gates the pool validation in the save handler and the pool
        // rewrite in the IP blur callback.
        if (fwBox.isDHCPMode()) {
            binding.sectionDhcpPool.visibility = View.VISIBLE
        } else {
            binding.sectionDhcpPool.visibility = View.GONE
        }

        binding.navbar.setRightClick {
            beforeSave()

            // The reset path skips all field validation and the confirm dialog. On success only
            // the cached assignment changes.
            if (fwBox.hasFeature("RESET_NETWORK") && fwBox.isDHCPMode().not() && mAssignment == "dhcp") {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val response = FWBoxApi.resetPrimaryNetworkAsync(fwBox.group)
                    // The waiting indicator is closed on the IO coroutine, before switching to
                    // main to handle the result.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (response.isValid) {
                            fwBox.network?.assignment = mAssignment
                            dismiss()
                            callback()
                        } else {
                            DialogUtil.showErrorMessage(response)
                        }
                    }
                }
                return@setRightClick
            }

            // The mask gets no explicit check below; it carries the required flag and validator
            // set at the end of onCreate.
            if (hasInputError()) return@setRightClick
            val ip = binding.ip.value.trim()
            if(!InputValidator.isIPv4(ip)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
                return@setRightClick
            }

            if (fwBox.isRouterIP(ip)) {
                DialogUtil.showErrorMessage("IP address $ip can not be the IP of router.")
                return@setRightClick
            }

            val mask = binding.mask.value.trim()  /// Mask has already been validated

            val primaryDns = binding.primaryDns.value.trim()
            if(!InputValidator.isIPv4(primaryDns)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_primary_invalid))
                return@setRightClick
            }

            val secondaryDns = binding.overlayDns.value.trim()
            // The secondary DNS is optional: an empty value passes and is still sent as an empty
            // array element.
            if(!TextUtils.isEmpty(secondaryDns) && !InputValidator.isIPv4(secondaryDns)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_secondary_invalid))
                return@setRightClick
            }

            val dhcpStart = binding.dhcpStart.value.trim()
            val dhcpEnd = binding.dhcpEnd.value.trim()

            // Outside DHCP mode the pool values are neither checked nor cleared, but they are
            // still read and submitted.
            if (fwBox.isDHCPMode()) {
                if (!InputValidator.isIPv4(dhcpStart) || !NetworkUtil.isInSameSubnet(mask, dhcpStart, ip)) {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dhcp_start_invalid))
                    return@setRightClick
                }

                if (!InputValidator.isIPv4(dhcpEnd) || !NetworkUtil.isInSameSubnet(mask, dhcpEnd, ip)) {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dhcp_end_invalid))
                    return@setRightClick
                }

                if (!NetworkUtil.isDHCPRangeValid(mask, dhcpStart, dhcpEnd)) {
                    DialogUtil.showErrorMessage("The DHCP range is invalid")
                    return@setRightClick
                }
            }

            val gateway = binding.gateway.value.trim()
            if (!InputValidator.isIPv4(gateway)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_gateway_invalid))
                return@setRightClick
            }

            // Nothing is sent until the confirm dialog's action runs this lambda.
            val save: () -> Unit = {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val response =
                        FWBoxApi.submitNetworkSettingsAsync(fwBox, "alternative", ip, mask, gateway,
                                           arrayOf(primaryDns, secondaryDns),
                                           arrayOf(dhcpStart, dhcpEnd))
                    DialogUtil.waitingForResponseDone()

                    CoroutinesUtil.coroutineMain {
                        if (response.isValid) {
                            // The `!!` asserts a cached network exists. subnet is recomputed from
                            // the new ip and mask, and assignment becomes "static" whatever the
                            // selector showed.
                            fwBox.network!!.apply {
                                ip_address = ip
                                netmask = mask
                                this.gateway = gateway
                                subnet = NetworkUtil.getSubnetDisplay(ip_address, netmask)
                                assignment = "static"
                            }
                            // updateCache runs after the network fields are updated but before the
                            // DHCP range and DNS are written to fwBox.
                            fwBox.updateCache()

                            fwBox.dhcpRangeBeginAlternative = dhcpStart
                            fwBox.dhcpRangeEndAlternative = dhcpEnd
                            fwBox.setDNS("alternative", primaryDns, secondaryDns)

                            dismiss()
                            callback()
                        } else {
                            DialogUtil.showErrorMessage(response)
                        }
                    }
                }
            }
            val title = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_title)
            val message = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_message)
            val ok = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_ok)
            val cancel = LocalizationUtil.getString(R.string.cancel)
            ConfirmDialogVertical(context, title, message, ok, cancel) { save() }.also { dialog ->
                dialog.highlightConfirmButton()
            }.show()
        }

        binding.ip.setOnBlurCallback {
            if (!NetworkUtil.isIPValid(binding.ip.value)) return@setOnBlurCallback
            var networkMask = binding.mask.value.trim()
            if (networkMask.isEmpty() || !NetworkUtil.isMaskValid(networkMask)) {
                networkMask = "255.255.255.0"
            }

            /// apply subnet
            val host = binding.ip.value
            binding.gateway.value =
                NetworkUtil.applySubnet(host, networkMask, binding.gateway.value)

            // Visible only in DHCP mode, so pool fields are left alone otherwise.
            if (binding.sectionDhcpPool.visibility == View.VISIBLE) {
                binding.dhcpStart.value =
                    NetworkUtil.applySubnet(host, networkMask, binding.dhcpStart.value)
                binding.dhcpEnd.value =
                    NetworkUtil.applySubnet(host, networkMask, binding.dhcpEnd.value)
            }
        }

        // Touching the dialog blurs every input, which fires blur callbacks such as the IP one
        // above. Returning false leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        // Keyboard show or hide also blurs inputs, so subnet rewriting happens whenever the
        // keyboard closes.
        onKeyboardChanged {
            blurAllInputs()
        }

        binding.mask.setRequired(true)
        // The mask validator is built from fwBox, so the accepted masks can depend on the box.
        binding.mask.setValidate(NetworkSettingsUtil.getMaskValidate(fwBox))

        mEditViewItems.addAll(
            listOf(
                binding.ip,
                binding.mask,
                binding.gateway,
                binding.primaryDns,
                binding.overlayDns,
                binding.dhcpStart,
                binding.dhcpEnd,
            )
        )
    }
}
