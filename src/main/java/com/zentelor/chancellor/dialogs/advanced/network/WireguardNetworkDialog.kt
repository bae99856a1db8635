/*
 * Edits the WireGuard network's IPv4 address and netmask in a bottom dialog, then pushes the new
 * policy and re-addressed peers to the box. onCreate fills both inputs from the current WireGuard
 * settings and attaches validators. It also wires blur callbacks to updateButtons, which decides
 * whether saving is allowed. Saving runs the inputs' checks and asks for confirmation. On confirm,
 * an IO coroutine changes fwBox.mPolicy.wireguard and fwBox.wgPeers in place, sends two commands
 * in one batch, and goes back to the main thread to call callback and dismiss, or to show the
 * error.
 */
package com.zentelor.chancellor.dialogs.advanced.network

import com.zentelor.chancellor.model.FWCommand
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.databinding.DialogWireguardNetworkBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.api.FWBoxApi

class WireguardNetworkDialog(
    context: Context,
    val callback: () -> Unit
) : AbstractBottomDialog2(context) {

    /**
     * Set in setBinding; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogWireguardNetworkBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWireguardNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Save stays disabled while both inputs still match the stored firstIP and mask; once either
     * differs, save is enabled only if no input reports an error.
     */
    private fun updateButtons() {
        val wgc = fwBox.mPolicy.wireguard!!
        var hasChanges =
            wgc.ipv4Pack.firstIP != binding.ip.value ||
                    wgc.ipv4Pack.mask != binding.mask.value
        if (hasChanges) {
            binding.navbar.enableRightClick(!hasInputError())
        } else {
            binding.navbar.enableRightClick(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden when the dialog opens and pans the window, rather than
        // resizing it, when the keyboard appears.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        AnalyticsHelper.recordScreenEntered(WireguardNetworkDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }
        setTwoLayerTheme()

        // The `!!` throws if no WireGuard config exists; its values become both the initial input
        // text and the hints.
        val wgc = fwBox.getWireguard()!!

        binding.ip.setRequired(true)
        binding.ip.value = wgc.ipv4Pack.firstIP
        binding.ip.setHint(wgc.ipv4Pack.firstIP)
        binding.ip.setValidate {
            val errMsgs = mutableListOf<String>()

            if (!InputValidator.isIPv4(it)) {
                errMsgs.add(LocalizationUtil.getString(R.string.settings_network_ip_invalid))
            } else {
                val mask = binding.mask.value.ifEmpty { "255.255.255.0" }
                if (it != NetworkUtil.getFirstIP("$it/${NetworkUtil.getMaskLength(mask)}")) {
                    errMsgs.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error3))
                    return@setValidate errMsgs.toList()
                }

                // Check for overlapping with the other networks; only the first conflict is reported
                val subnets = arrayOf(
                    OpenVPNNetworkDialog.Subnet("Primary", fwBox.network!!.getIPV4Pack()),
                    OpenVPNNetworkDialog.Subnet("Overlay", fwBox.secondaryNetwork!!.getIPV4Pack()),
                ).toMutableList()

                // Primary, Overlay and OpenVPN are the networks checked for overlap; the `!!`
                // calls throw if the primary or secondary network is absent.
                subnets.add(OpenVPNNetworkDialog.Subnet("OpenVPN", fwBox.mPolicy.mVpn.getIPV4Pack()))

                for (i in subnets) {
                    // Compares against the current text of both inputs, not only the value passed
                    // to the validator.
                    if (NetworkUtil.isInSameSubnet(
                            i.ipv4.mask,
                            i.ipv4.ipv4,
                            binding.mask.value,
                            binding.ip.value
                        )
                    ) {
                        errMsgs.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_subnet_conflict_error2,
                                "dest",
                                "${i.name}(${i.ipv4.ipWithSubnet})"
                            )
                        )
                        break
                    }
                }
            }

            errMsgs.toList()
        }
        // Leaving either input re-runs updateButtons, so the save button tracks edits only on
        // blur.
        binding.ip.setOnBlurCallback {
            updateButtons()
        }

        binding.mask.setRequired(true)
        binding.mask.value = wgc.ipv4Pack.mask
        binding.mask.setHint(wgc.ipv4Pack.mask)
        // The mask is only checked for dotted IPv4 form, not for being a contiguous netmask.
        binding.mask.setValidate {
            val errMsgs = mutableListOf<String>()

            if (!InputValidator.isIPv4(it)) {
                errMsgs.add(LocalizationUtil.getString(R.string.settings_network_netmask_invalid))
            }
            errMsgs.toList()
        }
        binding.mask.setOnBlurCallback {
            updateButtons()
        }

        binding.navbar.setRightClick {
            // The checks run first, and invalid input stops here before the confirm dialog
            // appears.
            beforeSave()
            if (hasInputError()) return@setRightClick

            fun showConfirmDialog() {
                val dialog = ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_title),
                    LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_message),
                    LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_reset),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        CoroutinesUtil.coroutineIO {
                            DialogUtil.waitingForResponseStart()
                            val wgc = fwBox.mPolicy.wireguard!!
                            // These changes go into the shared policy object before any request,
                            // and the policy command on the next lines is built from that object
                            // under the "wireguard" key.
                            wgc.ipv4Pack.ipv4 = binding.ip.value
                            wgc.ipv4Pack.mask = binding.mask.value

                            val cmds1 = ArrayList<FWCommand>()
                            cmds1.add(
                                FWBoxApi.buildBoxPolicyCommandWithKey(
                                    fwBox,
                                    fwBox.mPolicy, "wireguard"
                                )
                            )

                            // Move every peer's allowed IP into the new network prefix
                            for (peer in fwBox.wgPeers) {
                                // Only the first allowed IP is kept, and an empty list throws
                                // here. Every case-sensitive occurrence of the old address's
                                // prefix is replaced with the new address's prefix. For example,
                                // if the helper gives P1 for the peer and P2 for the new address,
                                // "P1.5/32" becomes "P2.5/32".
                                val peerAllowedIP = peer.allowedIPs[0]
                                val oldIpv4Prefix = NetworkUtil.getIPv4Prefix(peerAllowedIP)
                                peer.allowedIPs.clear()
                                peer.allowedIPs.add(
                                    peerAllowedIP.replace(
                                        oldIpv4Prefix,
                                        NetworkUtil.getIPv4Prefix(wgc.ipv4Pack.ipv4),
                                        false
                                    )
                                )
                            }

                            cmds1.add(
                                FWBoxApi.buildSetWireGuardPeersCommand(fwBox.wgPeers)
                            )

                            // The policy and peer commands go out together in one batch, and the
                            // waiting indicator ends before the result is handled.
                            val result = FWBoxApi.batchCmdAsync(cmds1)
                            DialogUtil.waitingForResponseDone()

                            // UI work returns to the main thread; the dialog closes and callback
                            // runs only when the result is valid.
                            CoroutinesUtil.coroutineMain {
                                if (result.isValid) {
                                    callback()
                                    dismiss()
                                } else {
                                    DialogUtil.showErrorMessage(result)
                                }
                            }
                        }
                    }
                )
                dialog.highlightConfirmButton()
                dialog.show()
            }
            showConfirmDialog()
        }

        // A touch on the dialog body blurs the inputs, which triggers their blur callbacks;
        // returning false leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        // Adds both inputs to the inherited list of edit views.
        mEditViewItems.addAll(arrayOf(binding.ip, binding.mask))

        // Right after seeding, the inputs match the stored values, so save starts disabled.
        updateButtons()
    }

    /**
     * Pairs a display name with an IPv4 pack for subnet-conflict messages.
     */
    data class Subnet(val name: String, val ipv4: FWIPV4Pack)
}
