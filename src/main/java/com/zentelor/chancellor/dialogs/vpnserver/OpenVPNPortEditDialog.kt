/*
 * A bottom dialog for editing the OpenVPN server's port and protocol, which are held in the shared
 * fwBox.mPolicy.mVpn object. onCreate copies the current values into mPort and mProtocol and wires
 * the TCP/UDP rows and the port field to change those copies. updateSubmitButton enables the right
 * navbar button only when the pair differs from the policy and the port parses to a valid port.
 * Confirming writes the copies into the policy, commits its "vpn" key, and restores the old values
 * if the commit fails; on success it runs updateCallback and dismisses.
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
import com.zentelor.chancellor.databinding.DialogOpenvpnPortEditBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView

class OpenVPNPortEditDialog(context: Context,
                            val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    lateinit var binding: DialogOpenvpnPortEditBinding
    /**
     * Working copy of the port text. On submit it is written to both externalPort and localPort,
     * so the two always end up equal after a successful change.
     */
    private var mPort: String = ""

    private var mProtocol: String = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?) : View{
        binding = DialogOpenvpnPortEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    private fun updateSubmitButton() {
        CoroutinesUtil.coroutineMain {
            // Unchanged means both values still match the policy. For example, with a policy of
            // udp/1194, picking TCP makes the pair changed. A port of "abc" then gives null from
            // toIntOrNull, so valid is false and the button stays disabled.
            val unChanged = (mProtocol == fwBox.mPolicy.mVpn.protocol &&
                    mPort == fwBox.mPolicy.mVpn.externalPort)

            if (!unChanged) {
                val valid = mPort.toIntOrNull()
                    ?.let { PortMapping.isPortValid(it) } ?: false
                binding.navbar.enableRightClick(valid)
            }
            else {
                binding.navbar.enableRightClick(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(OpenVPNPortEditDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            ConfirmDialogVertical(mContext,
                LocalizationUtil.getString(R.string.vpn_setting_port_confirm_title),
                LocalizationUtil.getString(R.string.vpn_setting_port_confirm_message),
                LocalizationUtil.getString(R.string.vpn_setting_port_confirm_reset),
                LocalizationUtil.getString(R.string.cancel),
                {
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {

                        // The policy is mutated in place before the commit, because the whole
                        // fwBox is passed to the API. These backups are the only way to undo that
                        // change if the box rejects it.
                        val backUpExternalPort = this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.externalPort
                        val backUpLocalPort = this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.localPort
                        val backUpProtocol = this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.protocol

                        this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.externalPort = this@OpenVPNPortEditDialog.mPort
                        this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.localPort = this@OpenVPNPortEditDialog.mPort
                        this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.protocol = this@OpenVPNPortEditDialog.mProtocol


                        val response =
                            FWBoxApi.commitBoxPolicyWithKeyAsync(this@OpenVPNPortEditDialog.fwBox,
                                "vpn")

                        // This runs on the IO coroutine before either branch, so the waiting state
                        // ends on both success and failure.
                        DialogUtil.waitingForResponseDone()

                        if (response.isValid) {
                            CoroutinesUtil.coroutineMain {
                                updateCallback()
                                dismiss()
                            }
                        }
                        else {
                            // The dialog stays open after an error. The in-memory policy is rolled
                            // back so it does not keep values the box refused.
                            DialogUtil.showErrorMessage(response)
                            this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.externalPort = backUpExternalPort
                            this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.localPort = backUpLocalPort
                            this@OpenVPNPortEditDialog.fwBox.mPolicy.mVpn.protocol = backUpProtocol
                        }
                    }

                }
             ).apply {
                    this.highlightConfirmButton()
            }.show()
        }

        setTwoLayerTheme()

        val clickableRowList: List<BaseClickableRowItemView> =
            listOf(binding.protocolTcp, binding.protocolUdp)
        ClickableRowItemListView.makeList(clickableRowList.toTypedArray())

        // Seeding the copies from the policy makes the initial state "unchanged", so the
        // updateSubmitButton call at the end of onCreate starts with the button disabled.
        mPort = this.fwBox.mPolicy.mVpn.externalPort
        mProtocol = this.fwBox.mPolicy.mVpn.protocol


        // A protocol other than "tcp" or "udp" leaves both rows unticked until the user picks one.
        when (mProtocol) {
            "tcp" -> binding.protocolTcp.showTick(true)
            "udp" -> binding.protocolUdp.showTick(true)
        }

        binding.vpnPort.setValueText(mPort)

        binding.protocolTcp.setClickListener {
            mProtocol = "tcp"
            CoroutinesUtil.coroutineMain {
                binding.protocolTcp.showTick(true)
                binding.protocolUdp.showTick(false)
                // The port is re-validated after a protocol change so the field's messages stay
                // current. The submit state is then recomputed from both copies.
                binding.vpnPort.validateValue()
                updateSubmitButton()
            }
        }

        binding.protocolUdp.setClickListener {
            mProtocol = "udp"
            CoroutinesUtil.coroutineMain {
                binding.protocolTcp.showTick(false)
                binding.protocolUdp.showTick(true)
                binding.vpnPort.validateValue()
                updateSubmitButton()
            }
        }

        binding.vpnPort.setHint("e.g. 1194")

        // The raw text is stored even when it is invalid. Rejecting it is left to validate and
        // updateSubmitButton.
        binding.vpnPort.inputFinishCallback = {
            mPort = it
            binding.vpnPort.validateValue()
            updateSubmitButton()
        }


        // Returns null when the text is acceptable, otherwise the messages to show. Empty text
        // gives the missing-value message. Non-numeric text, or a number that
        // PortMapping.isPortValid rejects, gives an error that quotes the text.
        binding.vpnPort.validate = {
            val messages: ArrayList<String>?
            if (it.isEmpty()) {
                messages = arrayListOf(
                    LocalizationUtil.getString(
                        R.string.nm_edit_miss_error2
                    )
                )
            }
            else if (it.toIntOrNull() == null || !PortMapping.isPortValid(it.toInt())) {
                messages = arrayListOf(
                    LocalizationUtil.getString(
                        R.string.alarm_setting_ignore_port_input_error,
                        it
                    )
                )
            }
            else {
                messages = null
            }
            messages
        }

        // A phone-style keypad gives easy digit entry, but it does not restrict input to digits.
        // The validator above still has to reject non-numeric text.
        binding.vpnPort.setInputType(InputType.TYPE_CLASS_PHONE)
        // The initial call sets the button state from the seeded, unchanged values.
        updateSubmitButton()
    }
}
