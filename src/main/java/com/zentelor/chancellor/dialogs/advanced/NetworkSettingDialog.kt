/*
 * Edits the IP address, netmask, gateway, DNS servers and DHCP pool of one of fwBox's two
 * networks, picked by the type string. The constructor fills the fields from fwBox, wires the
 * navbar save action to a chain of checks that stops at the first failure, and registers blur and
 * validation hooks. A save that passes may first show a confirmation dialog, then runs a coroutine
 * that stops the VPN client when needed, submits the settings through FWBoxApi, and writes the
 * accepted values back into fwBox on the main thread. callback runs only after a successful save,
 * right after the dialog is dismissed.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWNetwork
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.model.VPNClientProfile

/**
 * type "alternative" edits fwBox.network; any other value edits fwBox.secondaryNetwork, though
 * some later branches test for "secondary" explicitly. callback has no arguments and is invoked
 * once per successful save.
 */
class NetworkSettingDialog(context: Context, type: String, callback: () -> Unit) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_network_setting
    }

    /**
     * Stops the VPN client with the current profile and, only when that call's result is valid,
     * clears the local state flag, commits the "vpnClient" policy key and turns off the
     * "vpn_client" runtime feature. It returns nothing, so the caller cannot tell whether the stop
     * succeeded. It is called only after profile?.isOn(fwBox) returned true, so the profile is
     * non-null there.
     */
    suspend fun stopVPNClientAsync() {
        val result = FWVPNClientApi.stopVPNClientAsync(fwBox, fwBox.mPolicy.vpnClient.profile!! as VPNClientProfile)
        if (result.isValid) {
            fwBox.mPolicy.vpnClient.state = false
            FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "vpnClient")

            fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "vpn_client")!!.setEnable(false)
        }
    }

    init {
        // The window pans instead of resizing when the keyboard opens, and the keyboard starts
        // hidden.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        AnalyticsHelper.recordScreenEntered(NetworkSettingDialog::class.java)

        findViewById<EditNavBar>(R.id.navbar)!!.setLeftClick {
            dismiss()
        }
        setTwoLayerTheme()

        // Any type other than "alternative" falls through to secondaryNetwork, so an unexpected
        // value edits the secondary network.
        val network: FWNetwork? = if (type == "alternative") {
            fwBox.network
        } else {
            fwBox.secondaryNetwork
        }

        findViewById<EditNavBar>(R.id.navbar)!!.setCenterText(
            LocalizationUtil.getString(
                if (type == "alternative") R.string.settings_network_primary_edit_title
                else  R.string.settings_network_overlay_edit_title
            )
        )

        // Each field gets the current value as both its text and its hint. A null value shows an
        // empty field, and the fields keep their layout defaults when the network itself is null.
        if (network != null) {
            findViewById<EditTextView>(R.id.ip)!!.value = network.ip_address ?: ""
            findViewById<EditTextView>(R.id.ip)!!.setHint(network.ip_address)
            findViewById<EditTextView>(R.id.mask)!!.value = network.netmask ?: ""
            findViewById<EditTextView>(R.id.mask)!!.setHint(network.netmask)
            findViewById<EditTextView>(R.id.gateway)!!.value = network.gateway ?: ""
            findViewById<EditTextView>(R.id.gateway)!!.setHint(network.gateway)
        }

        // Only the first two DNS entries are shown, the first as primary and the second as
        // overlay. Any further entries are ignored here, and on save the list is replaced with
        // just these two.
        val dns = fwBox.getDNS(type)
        if (dns != null && dns.isNotEmpty()) {
            findViewById<EditTextView>(R.id.primary_dns)!!.value = dns[0]!!
            if (dns.size > 1) {
                findViewById<EditTextView>(R.id.overlay_dns)!!.value = dns[1]!!
            }
        }

        // The DHCP pool is prefilled only when both the start and the end stored for that type are
        // non-empty. A pool with only one end set leaves both fields untouched.
        if (type == "secondary" && !TextUtils.isEmpty(fwBox.dhcpRangeBegin) && !TextUtils.isEmpty(
                fwBox.dhcpRangeEnd
            )
        ) {
            findViewById<EditTextView>(R.id.dhcp_start)!!.value = fwBox.dhcpRangeBegin ?: ""
            findViewById<EditTextView>(R.id.dhcp_start)!!.setHint(fwBox.dhcpRangeBegin)
            findViewById<EditTextView>(R.id.dhcp_end)!!.value = fwBox.dhcpRangeEnd ?: ""
            findViewById<EditTextView>(R.id.dhcp_end)!!.setHint(fwBox.dhcpRangeEnd)
        } else if (type == "alternative" && !TextUtils.isEmpty(fwBox.dhcpRangeBeginAlternative) && !TextUtils.isEmpty(
                fwBox.dhcpRangeEndAlternative
            )
        ) {
            findViewById<EditTextView>(R.id.dhcp_start)!!.value = fwBox.dhcpRangeBeginAlternative ?: ""
            findViewById<EditTextView>(R.id.dhcp_start)!!.setHint(fwBox.dhcpRangeBeginAlternative)
            findViewById<EditTextView>(R.id.dhcp_end)!!.value = fwBox.dhcpRangeEndAlternative ?: ""
            findViewById<EditTextView>(R.id.dhcp_end)!!.setHint(fwBox.dhcpRangeEndAlternative)
        }

        // The gateway is shown only for "alternative". For other types the gateway field is still
        // read and submitted on save, but it is not validated.
        if (type == "alternative") {
            findViewById<LinearLayout>(R.id.section_gateway)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.section_gateway)!!.visibility = View.GONE
        }

        // The same isDHCPMode() flag decides whether the pool is validated on save and whether the
        // blur hook rewrites the pool fields.
        if (fwBox.isDHCPMode()) {
            findViewById<LinearLayout>(R.id.section_dhcp_pool)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.section_dhcp_pool)!!.visibility = View.GONE
        }

        // The checks run in a fixed order: base-class input errors, IP, router IP, primary DNS,
        // secondary DNS, DHCP pool, then gateway. The first failure shows its message and aborts
        // the save.
        findViewById<EditNavBar>(R.id.navbar)!!.setRightClick {
            beforeSave()

            // Returns when the base dialog reports an input error. The manual checks below run
            // only after that gate passes.
            if (hasInputError()) return@setRightClick

            // trim { it <= ' ' } strips spaces and control characters from both ends before
            // validating.
            val ip:String = findViewById<EditTextView>(R.id.ip)!!.value.trim { it <= ' ' }
            if (!InputValidator.isIPv4(ip)) {
                showErrorMessage(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
                return@setRightClick
            }
            if (fwBox.isRouterIP(ip)) {
                showErrorMessage("IP address $ip can not be the IP of router.")
                return@setRightClick
            }

            // The mask is not checked in this handler. Its rules come from the validator set on
            // the mask field further down.
            val mask: String = findViewById<EditTextView>(R.id.mask)!!.value.trim { it <= ' ' }

            val primaryDns: String = findViewById<EditTextView>(R.id.primary_dns)!!.value
                .trim { it <= ' ' }
            if (!InputValidator.isIPv4(primaryDns)) {
                showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_primary_invalid))
                return@setRightClick
            }
            val secondaryDns: String = findViewById<EditTextView>(R.id.overlay_dns)!!.value
                .trim { it <= ' ' }
            // The secondary DNS is optional. An empty value passes and is submitted as an empty
            // string in the DNS array.
            if (!TextUtils.isEmpty(secondaryDns) && !InputValidator.isIPv4(secondaryDns)) {
                showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dns_secondary_invalid))
                return@setRightClick
            }

            val dhcpStart: String = findViewById<EditTextView>(R.id.dhcp_start)!!.value
                .trim { it <= ' ' }
            val dhcpEnd: String = findViewById<EditTextView>(R.id.dhcp_end)!!.value
                .trim { it <= ' ' }
            // Both pool ends must be valid IPv4 addresses and in the same subnet as the new IP
            // under the new mask, and the pair must pass isDHCPRangeValid. The start and end are
            // still submitted and stored when DHCP mode is off.
            if (fwBox.isDHCPMode()) {
                if (!InputValidator.isIPv4(dhcpStart) || !NetworkUtil.isInSameSubnet(mask, dhcpStart, ip)) {
                    showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dhcp_start_invalid))
                    return@setRightClick
                }
                if (!InputValidator.isIPv4(dhcpEnd) || !NetworkUtil.isInSameSubnet(mask, dhcpEnd, ip)) {
                    showErrorMessage(LocalizationUtil.getString(R.string.settings_network_dhcp_end_invalid))
                    return@setRightClick
                }
                if (!NetworkUtil.isDHCPRangeValid(mask, dhcpStart, dhcpEnd)) {
                    showErrorMessage("The DHCP range is invalid")
                    return@setRightClick
                }
            }

            val gateway: String = findViewById<EditTextView>(R.id.gateway)!!.value.trim { it <= ' ' }
            // A gateway is required only for "alternative".
            if (type == "alternative" && !InputValidator.isIPv4(gateway)) {
                showErrorMessage(LocalizationUtil.getString(R.string.settings_network_gateway_invalid))
                return@setRightClick
            }

            // Captures the validated values so that either confirmation path can run the same
            // save. waitingForResponseDone is called from the IO coroutine before the switch to
            // the main thread.
            val function = {
                waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // When saving the secondary network with the VPN client on, the client is
                    // stopped first. The submit below runs even if that stop did not succeed.
                    if (type == "secondary" && fwBox.mPolicy.vpnClient.profile?.isOn(fwBox) == true) {
                        stopVPNClientAsync()
                    }
                    val result: FWResult = FWBoxApi.submitNetworkSettingsAsync(
                        fwBox, type, ip, mask, gateway,
                        arrayOf(primaryDns, secondaryDns), arrayOf(dhcpStart, dhcpEnd)
                    )
                    waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (result.isValid) {
                            // Local state changes only after the box accepts the settings. It
                            // updates the same network object the fields were filled from, then
                            // recomputes the subnet display from the new IP and mask.
                            val currentNetwork = if (type == "alternative") fwBox.network!! else fwBox.secondaryNetwork!!
                            currentNetwork.ip_address = ip
                            currentNetwork.netmask = mask
                            currentNetwork.gateway = gateway
                            currentNetwork.subnet = NetworkUtil.getSubnetDisplay(currentNetwork.ip_address, currentNetwork.netmask ?: "")
                            // The pool is stored in the fields for the edited type, mirroring the
                            // prefill branches above.
                            if (type == "alternative") {
                                fwBox.dhcpRangeBeginAlternative = dhcpStart
                                fwBox.dhcpRangeEndAlternative = dhcpEnd
                            } else {
                                fwBox.dhcpRangeBegin = dhcpStart
                                fwBox.dhcpRangeEnd = dhcpEnd
                            }
                            fwBox.setDNS(type, primaryDns, secondaryDns)
                            dismiss()
                            // Dismissing before callback lets the caller refresh after this dialog
                            // has closed.
                            callback()
                        } else {
                            showErrorMessage(result)
                        }
                    }
                }
            }


            // Saving "alternative" always asks for confirmation first, and the save runs only from
            // the confirm action.
            if (type == "alternative") {
                val confirmDialog = ConfirmDialogVertical(
                    context = context,
                    title = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_title),
                    message = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_message),
                    confirm = LocalizationUtil.getString(R.string.settings_network_primary_save_warning_ok),
                    cancel = LocalizationUtil.getString(R.string.cancel),
                    confirmCallback = { function() }
                )
                confirmDialog.highlightConfirmButton()
                confirmDialog.show()
            } else {
                // A secondary network in simple mode whose new IP falls in the same subnet as the
                // primary network's IP under the entered mask triggers a conflict dialog. If the
                // primary network is null, an empty string is compared instead.
                if (type == "secondary" && fwBox.isSimpleMode() && NetworkUtil.isInSameSubnet(
                        mask, fwBox.network?.ip_address ?: "", ip)) {
                    // The confirm button only opens the help page. The actual save lives in the
                    // extra row added below.
                    val confirmDialog = ConfirmDialogVertical(context,
                        title = LocalizationUtil.getString(R.string.settings_network_conflict_title),
                        message = LocalizationUtil.getString(R.string.settings_network_conflict_message),
                        confirm = "Learn More...",
                        confirmCallback = {
                            WebViewActivity.openWithUrlKey(mContext, "OVERLAY_NETWORK_SAME_SUBNET_URL")
                        },
                        cancel = LocalizationUtil.getString(R.string.cancel),
                        cancelCallback = null,
                        confirmCallbackWithDismiss = false
                    )
                    // Choosing to change anyway closes the conflict dialog, runs the save, and
                    // removes the per-group "group_dismiss_same_local_subnet" preference keyed by
                    // fwBox.gid.
                    confirmDialog.addRow(LocalizationUtil.getString(R.string.settings_network_conflict_change), {
                        confirmDialog.dismiss()
                        function()
                        SharedPreferenceUtil.getInstance().remove("group_dismiss_same_local_subnet" + fwBox.gid)
                    })
                    confirmDialog.show()
                } else {
                    function()
                }
            }
        }

        findViewById<EditTextView>(R.id.ip)!!.setOnBlurCallback {
            if (NetworkUtil.isIPValid(findViewById<EditTextView>(R.id.ip)!!.value)) {
                var mask: String = findViewById<EditTextView>(R.id.mask)!!.value
                    .trim { it <= ' ' }
                if (mask.isEmpty() || !NetworkUtil.isMaskValid(mask)) {
                    mask = "255.255.255.0"
                }
                if (findViewById<LinearLayout>(R.id.section_gateway)!!.visibility == View.VISIBLE) {
                    findViewById<EditTextView>(R.id.gateway)!!.value =
                        NetworkUtil.applySubnet(
                            findViewById<EditTextView>(R.id.ip)!!.value,
                            mask, findViewById<EditTextView>(R.id.gateway)!!.value
                        )
                }
                if (findViewById<LinearLayout>(R.id.section_dhcp_pool)!!.visibility == View.VISIBLE) {
                    findViewById<EditTextView>(R.id.dhcp_start)!!.value =
                        NetworkUtil.applySubnet(
                            findViewById<EditTextView>(R.id.ip)!!.value, mask,
                            findViewById<EditTextView>(R.id.dhcp_start)!!.value
                        )
                    findViewById<EditTextView>(R.id.dhcp_end)!!.value =
                        NetworkUtil.applySubnet(
                            findViewById<EditTextView>(R.id.ip)!!.value, mask,
                            findViewById<EditTextView>(R.id.dhcp_end)!!.value
                        )
                }
            }
        }

        // Touching the dialog background blurs every input. Returning false leaves the touch
        // unconsumed, so normal touch handling still runs.
        findViewById<LinearLayout>(R.id.dialog)!!.setOnTouchListener { v, event ->
            blurAllInputs()
            false
        }
        // Blurs all inputs on every keyboard change, the same as a background touch.
        onKeyboardChanged {
            blurAllInputs()
        }

        (findViewById<EditTextView>(R.id.mask))!!.setRequired(true)
        (findViewById<EditTextView>(R.id.mask))!!.setValidate {   value ->
            val errors = ArrayList<String>()
            // The validator returns after the first failing rule, so the list never holds more
            // than one message.
            if (!InputValidator.isIPv4(value)) {
                errors.add(LocalizationUtil.getString(R.string.settings_network_netmask_invalid))
                return@setValidate errors
            }
            if (!NetworkUtil.isMaskValid(value)) {
                errors.add(
                    LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error)
                )
                return@setValidate errors
            }
            // For model "red" the mask must be at least /24, and for every other model at least
            // /19. A /22 mask fails on "red" but passes elsewhere. A /18 fails on non-"red" models
            // with the message built from getMaskStr(19). On "red", /24 passes both tests.
            val maskLength = NetworkUtil.getMaskLength(value)
            if (fwBox.model == "red" && maskLength < 24) {
                errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(24)} or greater.")
                return@setValidate errors.toList()
            } else if (maskLength < 19) {
                errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(19)} or greater.")
                return@setValidate errors.toList()
            }

            errors
        }

        // Registers the seven input fields in mEditViewItems, held by the base dialog.
        mEditViewItems.addAll(arrayOf(
            findViewById<EditTextView>(R.id.ip)!!,
            findViewById<EditTextView>(R.id.mask)!!,
            findViewById<EditTextView>(R.id.gateway)!!,
            findViewById<EditTextView>(R.id.primary_dns)!!,
            findViewById<EditTextView>(R.id.overlay_dns)!!,
            findViewById<EditTextView>(R.id.dhcp_start)!!,
            findViewById<EditTextView>(R.id.dhcp_end)!!
        ))
    }
}
