/*
 * Shows a bottom dialog for changing the WireGuard IPv4 address and mask, with both fields
 * prefilled from the current settings. The address field must be valid IPv4, must end in ".1", and
 * must not share a subnet with the Primary, Overlay or OpenVPN networks. Leaving either field
 * re-runs updateButtons, so save is enabled only for a changed, error-free pair. Saving asks for
 * confirmation and then, on an IO coroutine, writes the values into the policy. It also moves each
 * peer's first allowed IP onto the new prefix and sends the policy and peer commands as one batch.
 * Back on the main thread it invokes the callback and dismisses, or shows the error.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditTextView

class WireguardNetworkDialog(context: Context, private val callback: () -> Unit) : AbstractBottomDialog(context) {
    data class Subnet(val name: String, val ipv4: FWIPV4Pack)

    init {
        /**
         * Pan mode moves the content above the keyboard instead of resizing it, and the hidden
         * state keeps the keyboard closed when the dialog opens.
         */
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        AnalyticsHelper.recordScreenEntered(WireguardNetworkDialog::class.java)

        findViewById<EditNavBar>(R.id.navbar).setLeftClick { dismiss() }
        setTwoLayerTheme()

        /**
         * The `!!` throws a NullPointerException if the dialog is opened while no WireGuard
         * configuration is loaded.
         */
        val wg = fwBox.wireguard!!

        // IP
        findViewById<EditTextView>(R.id.ip).setRequired(true)
        findViewById<EditTextView>(R.id.ip).setValue(wg.ipv4Pack.firstIP)
        /**
         * The hint repeats the current address, so a cleared field still shows what is in effect.
         */
        findViewById<EditTextView>(R.id.ip).setHint(wg.ipv4Pack.firstIP)
        findViewById<EditTextView>(R.id.ip).setValidate {
            val errors = mutableListOf<String>()
            if (!InputValidator.isIPv4(it)) {
                errors += LocalizationUtil.getString(R.string.settings_network_ip_invalid)
            } else if (!it.endsWith(".1")) {
                errors += LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3)
            } else {
                // subnet conflicts
                val subnetsOnDevice = arrayOf(
                    OpenVPNNetworkDialog.Subnet("Primary", fwBox.network!!.getIPV4Pack()),
                    OpenVPNNetworkDialog.Subnet("Overlay", fwBox.secondaryNetwork!!.getIPV4Pack()),
                ).toMutableList()

                subnetsOnDevice.add(OpenVPNNetworkDialog.Subnet("OpenVPN", fwBox.mPolicy.mVpn.getIPV4Pack()))

                // Each device subnet's mask and address are compared with the mask and IP fields
                // as currently typed, and only the first conflicting subnet is reported.
                subnetsOnDevice.firstOrNull {
                    NetworkUtil.isInSameSubnet(
                        it.ipv4.mask, it.ipv4.ipv4,
                        findViewById<EditTextView>(R.id.mask).value, findViewById<EditTextView>(R.id.ip).value
                    )
                }?.let {
                    // The message names the clashing network followed by its address and subnet in
                    // parentheses.
                    errors += LocalizationUtil.getStringMustache(
                        R.string.nm_edit_subnet_conflict_error2,
                        "dest",
                        it.name + "(" + it.ipv4.getIPWithSubnet() + ")"
                    )
                }
            }
            // An empty list means the address is accepted.
            errors
        }
        findViewById<EditTextView>(R.id.ip).setOnBlurCallback {
            updateButtons()
        }

        // mask
        findViewById<EditTextView>(R.id.mask).setRequired(true)
        findViewById<EditTextView>(R.id.mask).setValue(wg.ipv4Pack.mask)
        findViewById<EditTextView>(R.id.mask).setHint(wg.ipv4Pack.mask)
        findViewById<EditTextView>(R.id.mask).setValidate {
            val errors = mutableListOf<String>()
            if (!InputValidator.isIPv4(it)) {
                errors += LocalizationUtil.getString(R.string.settings_network_netmask_invalid)
            }
            errors
        }
        findViewById<EditTextView>(R.id.mask).setOnBlurCallback {
            updateButtons()
        }

        // buttons
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            // Validation runs before the confirmation appears, and an error returns early so the
            // dialog stays open for correction.
            beforeSave()
            if (hasInputError()) return@setRightClick

            ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_title),
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_message),
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_reset),
                LocalizationUtil.getString(R.string.cancel),
                {
                    CoroutinesUtil.coroutineIO {
                        waitingForResponseStart()
                        // These assignments come before the policy command is built from fwBox, so
                        // the command carries the edited values.
                        fwBox.mPolicy.wireguard!!.ipv4Pack.ipv4 = findViewById<EditTextView>(R.id.ip).value
                        fwBox.mPolicy.wireguard!!.ipv4Pack.mask = findViewById<EditTextView>(R.id.mask).value

                        val cmds = mutableListOf<String>()
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(fwBox, "wireguard"))

                        // update peer info
                        fwBox.wgPeers.forEach {
                            var allowedIPs = it.allowedIPs[0]
                            val ipPrefix: String = NetworkUtil.getIPv4Prefix(allowedIPs)
                            allowedIPs = allowedIPs.replace(ipPrefix,
                                NetworkUtil.getIPv4Prefix(fwBox.mPolicy.wireguard!!.ipv4Pack.ipv4), false)
                            // Clearing before adding leaves each peer with exactly one allowed-IP
                            // entry.
                            it.allowedIPs.clear()
                            it.allowedIPs.add(allowedIPs)
                        }
                        cmds.add(FWBoxApi.buildSetWireGuardPeersCommand(fwBox.wgPeers))
                        // The policy and peer commands go out together in one batch call.
                        val resp = FWBoxApi.batchCmdAsync(cmds)
                        // The waiting state ends before the response is checked, so it ends on
                        // failure as well as success.
                        waitingForResponseDone()

                        // UI work must happen on the main thread, so the result is handled there.
                        CoroutinesUtil.coroutineMain {
                            // On failure the dialog stays open and shows the error, so the user
                            // can retry.
                            if (resp.isValid()) {
                                callback()
                                dismiss()
                            } else {
                                showErrorMessage(resp)
                            }
                        }
                    }
                }
            ).run {
                highlightConfirmButton()
                show()
            }
        }

        // blur inputs on touch and keyboard changes
        findViewById<LinearLayout>(R.id.dialog).setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so child views still receive it.
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }

        mEditViewItems.addAll(arrayOf(
            findViewById<EditTextView>(R.id.ip),
            findViewById<EditTextView>(R.id.mask),
        ))
        /**
         * Sets the save button's initial state from the prefilled values.
         */
        updateButtons()
    }

    private fun updateButtons() {
        val wg = fwBox.mPolicy.wireguard!!

        // Unchanged input disables save even when valid; for example, if the mask alone is edited,
        // save is enabled unless an input error is present.
        if (wg.ipv4Pack.firstIP == findViewById<EditTextView>(R.id.ip).value
            && wg.ipv4Pack.mask == findViewById<EditTextView>(R.id.mask).value) {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(false)
        } else {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(!hasInputError())
        }
    }

    /**
     * Supplies the layout that holds the navbar, ip, mask and dialog views looked up above.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_wireguard_network
    }

}
