/*
 * A bottom dialog for viewing and editing the box's secondary network: IP address, netmask, two
 * DNS servers and, in DHCP mode, the DHCP pool range. onCreate fills the fields from fwBox and
 * wires the save button to a chain of checks, and any failing check shows an error and stops the
 * save. When all checks pass, a closure stops an active VPN client, submits the settings on an IO
 * coroutine, then on the main thread copies the values back into fwBox, dismisses the dialog and
 * calls callback. In simple mode a subnet clash with the primary network first shows a confirm
 * dialog, which can run the same closure.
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
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.databinding.DialogNetworkSecondaryBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkSettingsUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.VPNClientProfile

/**
 * callback runs only after a successful submit, right after dismiss().
 */
class SecondaryNetworkDialog(context: Context, val callback: () -> Unit) :
    AbstractBottomDialog2(context) {

    /**
     * Every use in onCreate needs setBinding to have run first, or the lateinit access throws.
     */
    private lateinit var binding: DialogNetworkSecondaryBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNetworkSecondaryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Stops the VPN client with the current profile, which the caller has just checked is on. On a
     * valid result it clears the local state, commits only the "vpnClient" policy key and disables
     * the "vpn_client" runtime feature. On an invalid result nothing local changes, and the caller
     * still goes on to submit.
     */
    private suspend fun stopVPNClientAsync() {
        val result = FWVPNClientApi.stopVPNClientAsync(fwBox, fwBox.mPolicy.vpnClient.profile!! as VPNClientProfile)

        if (result.isValid) {
            fwBox.mPolicy.vpnClient.state = false
            FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "vpnClient")
            // The !! throws inside the IO coroutine if the feature is absent.
            val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "vpn_client")!!
            runtimeFeature.setEnable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        AnalyticsHelper.recordScreenEntered(SecondaryNetworkDialog::class.java)

        binding.navbar.setLeftClick { dismiss() }
        setTwoLayerTheme()

        // Each value is also set as its field's hint, so the stored value stays visible after the
        // user clears the field.
        fwBox.secondaryNetwork?.let { iface ->
            binding.ip.value = iface.ip_address ?: ""
            binding.ip.setHint(iface.ip_address)
            binding.mask.value = iface.netmask ?: ""
            binding.mask.setHint(iface.netmask)
        }

        // Only the first two entries are used, and the second one lands in overlayDns, which is
        // saved as the secondary DNS.
        fwBox.getDNS("secondary")?.let { dns ->
            if (dns.isNotEmpty()) {
                binding.primaryDns.value = dns[0]
                if (dns.size > 1) binding.overlayDns.value = dns[1]
            }
        }

        // The pool fields are filled only when both ends are non-empty; otherwise they keep their
        // defaults.
        if (!TextUtils.isEmpty(fwBox.dhcpRangeBegin) && !TextUtils.isEmpty(fwBox.dhcpRangeEnd)) {
            binding.dhcpStart.value = fwBox.dhcpRangeBegin ?: ""
            binding.dhcpStart.setHint(fwBox.dhcpRangeBegin)
            binding.dhcpEnd.value = fwBox.dhcpRangeEnd ?: ""
            binding.dhcpEnd.setHint(fwBox.dhcpRangeEnd)
        }

        // The IP blur handler below checks this same visibility to decide whether to rewrite the
        // pool ends.
        if (fwBox.isDHCPMode()) {
            binding.sectionDhcpPool.visibility = View.VISIBLE
        } else {
            binding.sectionDhcpPool.visibility = View.GONE
        }

        binding.navbar.setRightClick {
            // The field-level checks run first, and a field error stops the save before the manual
            // checks below.
            beforeSave()
            if (hasInputError()) return@setRightClick

            // The trim predicate drops every character up to and including space, so control
            // characters go as well as blanks.
            val ip = binding.ip.value.trim { it <= ' ' }
            if (!InputValidator.isIPv4(ip)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
                return@setRightClick
            } else if (fwBox.isRouterIP(ip)) {
                DialogUtil.showErrorMessage("IP address $ip can not be the IP of router.")
                return@setRightClick
            }

            // The mask gets no explicit check in this handler, though the DHCP subnet checks and
            // the conflict check depend on it.
            val mask = binding.mask.value.trim { it <= ' ' }
            val primaryDns = binding.primaryDns.value.trim { it <= ' ' }
            if (!InputValidator.isIPv4(primaryDns)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_primary_invalid))
                return@setRightClick
            }
            // The second DNS is optional: empty passes and is sent as an empty string in the DNS
            // array.
            val secondDns = binding.overlayDns.value.trim { it <= ' ' }
            if (!TextUtils.isEmpty(secondDns) && !InputValidator.isIPv4(secondDns)) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_secondary_invalid))
                return@setRightClick
            }

            // Both ends are read and submitted even outside DHCP mode, where they hold whatever
            // was loaded or rewritten on blur.
            val dhcpStart = binding.dhcpStart.value.trim { it <= ' ' }
            val dhcpEnd = binding.dhcpEnd.value.trim { it <= ' ' }
            if (fwBox.isDHCPMode()) {
                if (!InputValidator.isIPv4(dhcpStart) || !NetworkUtil.isInSameSubnet(
                        mask,
                        dhcpStart,
                        ip
                    )
                ) {
                    DialogUtil.showErrorMessage(
                        LocalizationUtil.getString(
                            R.string.settings_network_dhcp_start_invalid
                        )
                    )
                    return@setRightClick
                }
                if (!InputValidator.isIPv4(dhcpEnd) || !NetworkUtil.isInSameSubnet(
                        mask,
                        dhcpEnd,
                        ip
                    )
                ) {
                    DialogUtil.showErrorMessage(
                        LocalizationUtil.getString(
                            R.string.settings_network_dhcp_end_invalid
                        )
                    )
                    return@setRightClick
                }
                if (!NetworkUtil.isDHCPRangeValid(mask, dhcpStart, dhcpEnd)) {
                    DialogUtil.showErrorMessage("The DHCP range is invalid")
                    return@setRightClick
                }
            }

            // Built but not run here: it is invoked either directly at the end of the handler or
            // from the confirm dialog's change row.
            val function = {
                DialogUtil.waitingForResponseStart()

                CoroutinesUtil.coroutineIO {
                    // Runs in sequence inside the coroutine, so the submit waits for the VPN stop
                    // to finish.
                    if (fwBox.mPolicy.vpnClient.profile?.isOn(fwBox) == true) {
                        stopVPNClientAsync()
                    }
                    val result =
                        FWBoxApi.submitNetworkSettingsAsync(
                            fwBox,
                            "secondary",
                            ip,
                            mask,
                            "",
                            arrayOf(primaryDns, secondDns),
                            arrayOf(dhcpStart, dhcpEnd)
                        )

                    // The waiting indicator ends on the IO coroutine before the switch to main, on
                    // both success and failure.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (result.isValid) {
                            // The local model is updated only on a valid result, and the !!
                            // assumes the secondary interface still exists.
                            val iFace = fwBox.secondaryNetwork!!
                            iFace.ip_address = ip
                            iFace.netmask = mask
                            // The subnet display is recomputed from the new IP and mask rather
                            // than kept from before.
                            iFace.subnet = NetworkUtil.getSubnetDisplay(
                                iFace.ip_address,
                                iFace.netmask ?: ""
                            )

                            fwBox.dhcpRangeBegin = dhcpStart
                            fwBox.dhcpRangeEnd = dhcpEnd
                            fwBox.setDNS("secondary", primaryDns, secondDns)

                            dismiss()
                            callback()
                        } else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }

                }

            }

            // The clash check runs only in simple mode and compares the primary network's IP with
            // the new IP under the new mask; a missing primary IP is compared as an empty string.
            if (fwBox.isSimpleMode()) {
                val network1IP = fwBox.network?.ip_address ?: ""
                if (NetworkUtil.isInSameSubnet(
                        mask,
                        network1IP,
                        ip
                    )
                ) {
                    val title = LocalizationUtil.getString(R.string.settings_network_conflict_title)
                    val message =
                        LocalizationUtil.getString(R.string.settings_network_conflict_message)
                    val learnMoreString = "Learn More..."
                    val cancelString = LocalizationUtil.getString(R.string.cancel)
                    val confirmDialog = ConfirmDialogVertical(
                        context,
                        title,
                        message,
                        learnMoreString,
                        cancelString,
                        { WebViewActivity.openWithUrlKey(mContext, "OVERLAY_NETWORK_SAME_SUBNET_URL") },
                        null,
                        false
                    )
                    // This row is the only path here that submits despite the clash.
                    confirmDialog.addRow(
                        LocalizationUtil.getString(R.string.settings_network_conflict_change),
                        {
                            confirmDialog.dismiss()
                            // invoke only launches the coroutine, so the group's SP key is removed
                            // right away, whether or not the submit later succeeds.
                            function.invoke()
                            // Clear this group's dismissed same-subnet flag
                            SP.getInstance().remove("group_dismiss_same_local_subnet" + fwBox.gid)
                        }
                    )
                    confirmDialog.show()
                    // Returning here keeps function from also running at the end of the handler.
                    return@setRightClick
                }
            }
            function.invoke()

        }

        binding.ip.setOnBlurCallback {
            if (NetworkUtil.isIPValid(binding.ip.value)) {
                var mask = binding.mask.value.trim { it <= ' ' }
                if (mask.isEmpty() || !NetworkUtil.isMaskValid(mask)) {
                    mask = "255.255.255.0"
                }
                if (binding.sectionDhcpPool.visibility == View.VISIBLE) {
                    binding.dhcpStart.value = NetworkUtil.applySubnet(
                        binding.ip.value,
                        mask,
                        binding.dhcpStart.value
                    )
                    binding.dhcpEnd.value =
                        NetworkUtil.applySubnet(binding.ip.value, mask, binding.dhcpEnd.value)
                }
            }
        }

        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so normal handling still runs after the
            // blur.
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }

        binding.mask.setRequired(true)
        // The mask validator is built from fwBox, so the rules can differ per box.
        binding.mask.setValidate(NetworkSettingsUtil.getMaskValidate(fwBox))

        // Registers all six inputs with the base dialog's list of edit items.
        mEditViewItems.addAll(
            arrayOf(
                binding.ip,
                binding.mask,
                binding.primaryDns,
                binding.overlayDns,
                binding.dhcpStart,
                binding.dhcpEnd
            )
        )

    }

}
