/*
 * Lets the user change the OpenVPN server network and netmask held in fwBox.mPolicy.mVpn. The IP
 * field shows and takes the gateway form of the network, while the policy stores the network form.
 * The IP validator checks the gateway against the primary, overlay and optional WireGuard subnets.
 * On save, the policy is updated and committed on an IO coroutine, and the outcome is then handled
 * on the main thread.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditTextView

class OpenVPNNetworkDialog(context: Context, callback: ()->Unit): AbstractBottomDialog(context) {
    init {
        // move dialog view when input receives focus
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        AnalyticsHelper.recordScreenEntered(this::class.java)
        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            dismiss()
        }
        setTwoLayerTheme()

        val vpn = fwBox.mPolicy.mVpn

        findViewById<EditTextView>(R.id.ip).setRequired(true)
        // The stored network is shown as its NetworkUtil.getIPv4Prefix result followed by ".1",
        // and the stored network value itself becomes the hint.
        findViewById<EditTextView>(R.id.ip).setValue("${NetworkUtil.getIPv4Prefix(vpn.serverNetwork)}.1")
        findViewById<EditTextView>(R.id.ip).setHint(vpn.serverNetwork)
        findViewById<EditTextView>(R.id.ip).setValidate { value ->
            val errors = mutableListOf<String>()
            if(!InputValidator.isIPv4(value)) {
                errors.add(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
            } else if(!(value.endsWith(".1"))){
                errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3))
            } else {
                // The !! operators throw if the box has no primary or secondary network, while
                // WireGuard is added only when present.
                val networks = mutableListOf(
                    Subnet("Primary", fwBox.network!!.ipv4Pack),
                    Subnet("Overlay", fwBox.secondaryNetwork!!.ipv4Pack))
                fwBox.wireguard?.let {
                    networks.add(Subnet("WireGuard", it.ipv4Pack))
                }

                for(subnet in networks) {
                    // The check reads the current mask and IP field values, so a conflict depends
                    // on whatever mask is typed at validation time.
                    if(
                        NetworkUtil.isInSameSubnet(
                            subnet.ipv4.mask,
                            subnet.ipv4.ipv4,
                            findViewById<EditTextView>(R.id.mask).value,
                            findViewById<EditTextView>(R.id.ip).value)) {
                        errors.add(LocalizationUtil.getStringMustache(R.string.nm_edit_subnet_conflict_error2,
                            "dest", "${subnet.name}(${subnet.ipv4.ipWithSubnet})"))
                        // Only the first overlapping subnet is reported.
                        break
                    }
                }
            }
            // An empty list means the value is accepted.
            errors
        }

        findViewById<EditTextView>(R.id.mask).setRequired(true)
        findViewById<EditTextView>(R.id.mask).setValue(vpn.serverNetmask)
        findViewById<EditTextView>(R.id.mask).setHint(vpn.serverNetmask)
        findViewById<EditTextView>(R.id.mask).setValidate { value ->
            val errors = mutableListOf<String>()
            // The netmask is only checked for IPv4 syntax, not for being a contiguous mask.
            if(!InputValidator.isIPv4(value))
                errors.add(LocalizationUtil.getString(R.string.settings_network_netmask_invalid))
            errors
        }

        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            beforeSave()
            // Any validation error stops here, before the policy is touched.
            if(hasInputError()) return@setRightClick
            CoroutinesUtil.coroutineIO {
                waitingForResponseStart()
                // The typed gateway is turned back into the network form by replacing its last
                // part with ".0". The policy object is changed before the commit, so the edited
                // values remain in it even if the commit fails.
                fwBox.mPolicy.mVpn.serverNetwork = "${NetworkUtil.getIPv4Prefix(findViewById<EditTextView>(R.id.ip).value)}.0"
                fwBox.mPolicy.mVpn.serverNetmask = findViewById<EditTextView>(R.id.mask).value

                val result = FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "vpn")
                waitingForResponseDone()

                // The callback, dismiss and error display are switched onto the main thread
                // because they touch the UI.
                CoroutinesUtil.coroutineMain {
                    if(result.isValid()) {
                        callback()
                        dismiss()
                    } else {
                        showErrorMessage(result)
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed after the inputs lose focus.
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        // Both fields are registered with the base dialog's mEditViewItems list.
        mEditViewItems.addAll(arrayOf(
            findViewById(R.id.ip),
            findViewById(R.id.mask)
        ))
    }

    /**
     * Pairs a label for the conflict message with the subnet's address data.
     */
    data class Subnet(
        val name: String,
        val ipv4: FWIPV4Pack
    )

    override fun getLayout(): Int {
        return R.layout.dialog_open_vpn_network
    }
}
