/*
 * Bottom dialog that edits the WireGuard server listen port and commits it to the box. The port
 * field writes each finished entry into mPort and validates it, and updateSubmitButton enables the
 * right navbar button only when that value differs from the starting port and passes
 * PortMapping.isPortValid. Pressing the button opens a confirmation. On confirm, the port is
 * written either into the current network config's WireGuard LAN interface or into the box policy,
 * then saved. On success updateCallback runs and the dialog closes; on failure the box's WireGuard
 * listen port is set back to the original port.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogWireguardPortEditBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyWireguard
import com.zentelor.chancellor.model.PortMapping

class WireGuardPortEditDialog(context: Context, val port: String, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogWireguardPortEditBinding
    /**
     * Holds the latest finished input, while port keeps the starting value for the changed check
     * and for restoring after a failed save.
     */
    var mPort = port

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWireguardPortEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateSubmitButton() {
        // Example with port "51820": input "51820" counts as unchanged and leaves the button
        // disabled, "abc" gives a null parse and stays disabled, and "51821" enables it only if
        // isPortValid accepts 51821.
        CoroutinesUtil.coroutineMain {
            val changed = mPort != port

            if (changed) {
                val newPort = mPort.toIntOrNull()
                if (newPort != null && PortMapping.isPortValid(newPort)) {
                    binding.navbar.enableRightClick(true)
                } else {
                    binding.navbar.enableRightClick(false)
                }
            } else {
                binding.navbar.enableRightClick(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WireGuardPortEditDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            val confirmDialog = ConfirmDialogVertical(mContext,
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_title),
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_message),
                LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_reset), LocalizationUtil.getString(R.string.cancel)) {
                // Boxes with network config support store the port on the WireGuard LAN interface
                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    // FWNetworkConfig.currentConfig is read right after this call, and the !! on
                    // wireGuardLan throws if that config has no WireGuard LAN entry.
                    fwBox.initCurrentNetworkConfig()

                    val networkConfig = FWNetworkConfig.currentConfig
                    val wireguardNetwork = networkConfig.wireGuardLan!!
                    (wireguardNetwork.intf as FWNetworkWireGuard).listenPort = mPort
                    // Both the invalid-result branch and the second callback put the box's
                    // WireGuard listen port back to the starting port; only a valid result runs
                    // updateCallback and closes the dialog.
                    NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, networkConfig,
                        { validationResult->
                            if (validationResult.isValid) {
                                updateCallback()
                                dismiss()
                            } else {
                                DialogUtil.showErrorMessage(validationResult)
                                fwBox.getWireguard()?.listenPort = port
                            }
                        },
                        {
                            fwBox.getWireguard()?.listenPort = port
                        }
                    )
                } else {
                    // Boxes without the feature keep the port in the policy, so a default
                    // WireGuard policy is built when none exists to give the new port somewhere to
                    // go.
                    if (fwBox.mPolicy.wireguard == null) {
                        fwBox.mPolicy.wireguard = FWPolicyWireguard.buildDefault(fwBox)
                    }
                    val wireguard = fwBox.mPolicy.wireguard!!
                    wireguard.listenPort = mPort

                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseStart()
                        // The commit runs on the IO context between the waiting indicator's start
                        // and done calls, and only the "wireguard" policy key is sent.
                        val validationResult = CoroutinesUtil.withContextIO {
                            FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "wireguard")
                        }
                        DialogUtil.waitingForResponseDone()

                        if (validationResult.isValid) {
                            updateCallback()
                            dismiss()
                        } else {
                            DialogUtil.showErrorMessage(validationResult)
                            fwBox.getWireguard()?.listenPort = port
                        }
                    }
                }
            }

            confirmDialog.highlightConfirmButton()
            confirmDialog.show()
        }

        setTwoLayerTheme()

        binding.vpnPort.setValueText(mPort)
        binding.vpnPort.setHint("e.g. 51820")
        // Each finished entry replaces mPort, re-runs validation on the field and refreshes the
        // submit button state.
        binding.vpnPort.inputFinishCallback = {
            mPort = it
            binding.vpnPort.validateValue()
            updateSubmitButton()
        }
        // Returning null marks the value valid. Empty input gets the missing-value error, and text
        // that does not parse or fails isPortValid gets an error message that includes the text.
        binding.vpnPort.validate = setValidate@{
            if (it.isEmpty()) {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            val port = it.toIntOrNull()
            if (port != null && PortMapping.isPortValid(port)) {
                return@setValidate null
            } else {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, it))
            }
        }
        // The phone input type still lets non-digit characters through, so the parse check in
        // validation and in updateSubmitButton is still needed.
        binding.vpnPort.setInputType(InputType.TYPE_CLASS_PHONE)

        binding.protocolUdp.showTick(true)
        binding.protocolUdp.adjustLayout()

        // Sets the starting button state, which is disabled because mPort still equals port at
        // this point.
        updateSubmitButton()
    }
}
