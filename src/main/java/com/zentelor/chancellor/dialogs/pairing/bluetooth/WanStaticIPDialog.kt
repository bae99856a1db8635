/*
 * Collects a static IPv4 WAN setup (address, mask, gateway and two DNS servers) during Bluetooth
 * pairing and moves on to the pairing flow once it is accepted. The init block builds a static-IP
 * config from the Bluetooth service's model and keeps its first WAN network. It also attaches a
 * validator and blur handler to each field and wires the save and advanced buttons. When the IP
 * field loses focus, `updateRelatedIpInfo` fills in the mask, gateway and primary DNS.
 * `updateNextButton` re-checks every field on blur to enable or dim the button, and `updateWan`
 * copies the field text into that shared WAN object before saving or opening the advanced dialog.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.text.InputType
import android.widget.Button
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

/**
 * `isBridgeMode` is passed to config creation and to the advanced dialog, and when it is false,
 * saving may add a default LAN.
 */
class WanStaticIPDialog(context: Context, mode: MonitorMode, val isBridgeMode: Boolean) :
    AbstractPairingBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_static_ip
    }

    /**
     * This is declared above the init block because Kotlin runs initializers in text order, so the
     * loop and `updateNextButton` in init see it filled.
     */
    private val allInputs = arrayOf<EditableValueRowItemView>(
        findViewById(R.id.ip_address),
        findViewById(R.id.subnet_mask),
        findViewById(R.id.gateway),
        findViewById(R.id.primary_dns),
        findViewById(R.id.seconday_dns)
    )

    init {
        AnalyticsHelper.recordScreenEntered(WanStaticIPDialog::class.java)
        setTwoLayerTheme()

        NavBarHelper.setBackAction(findViewById(R.id.navigator), "") {
            dismiss()
        }

        // The `!!` throws if no Bluetooth service is available when the dialog is built.
        val model = FWServiceManager.getNewBluetoothService()!!.model
        val spoofInfo = FWNetworkConfig.createStaticIPConfig(model, mode, isBridgeMode)
        // `[0]` throws if the config holds no WAN network, and the listeners below capture this
        // `wan` and `spoofInfo`, so every save edits the same objects.
        val wan = spoofInfo.networks.filterIsInstance<FWWanNetwork>()[0];

        ClickableRowItemListView.makeList(
            findViewById<EditableValueRowItemView>(R.id.ip_address),
            findViewById<EditableValueRowItemView>(R.id.subnet_mask),
            findViewById<EditableValueRowItemView>(R.id.gateway),
        )
        ClickableRowItemListView.makeList(
            findViewById<EditableValueRowItemView>(R.id.primary_dns),
            findViewById<EditableValueRowItemView>(R.id.seconday_dns),
        )

        // This attaches a validator and blur handler to one field, where the validator returns a
        // list of messages, with empty meaning valid.
        fun applySubnet(input: EditableValueRowItemView) {
            input.inputType = InputType.TYPE_CLASS_PHONE

            input.validate = validate@{
                val errors = arrayListOf<String>()

                // An empty secondary DNS returns null before any check, while every other field
                // must be IPv4.
                if (input == findViewById<EditableValueRowItemView>(R.id.seconday_dns) && it == "") {
                    // An empty secondary DNS is allowed
                    return@validate null
                } else {
                    if (!InputValidator.isIPv4(it)) {
                        errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    }
                    // Subnet Mask
                    if (input == findViewById<EditableValueRowItemView>(R.id.subnet_mask)) {
                        if (!NetworkUtil.isMaskValid(it)) {
                            errors.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                        } else if (NetworkUtil.getMaskLength(it) < 8) {
                            errors.add("The subnet mask must be ${NetworkUtil.getMaskStr(8)} or greater.")
                        }
                    }

                    // gateway
                    if (input == findViewById(R.id.gateway) &&
                        findViewById<EditableValueRowItemView>(R.id.subnet_mask).value.isNotEmpty() &&
                        findViewById<EditableValueRowItemView>(R.id.ip_address).value.isNotEmpty()
                    ) {
                        // This runs only once both mask and IP are filled, and it returns early,
                        // so the IP-equals-gateway check below is skipped when the subnets differ.
                        if (!NetworkUtil.isInSameSubnet(
                                findViewById<EditableValueRowItemView>(R.id.subnet_mask).value,
                                it,
                                findViewById<EditableValueRowItemView>(R.id.ip_address).value
                            )
                        ) {
                            errors.add("The IP address and gateway should be in the same subnet.")
                            return@validate errors.toList()
                        }
                    }

                    if (input == findViewById(R.id.gateway) && findViewById<EditableValueRowItemView>(R.id.ip_address).value == findViewById<EditableValueRowItemView>(
                            R.id.gateway
                        ).value
                    ) {
                        errors.add(LocalizationUtil.getString(R.string.nm_edit_wan_gateway_invalid_error3))
                    }
                }

                return@validate errors.toList()
            }
            // For the IP field this handler is replaced further down.
            input.onInputBlurred = {
                updateNextButton()
            }
        }

        for (item in allInputs) {
            applySubnet(item)
        }

        // A keyboard change blurs every input, which fires the blur handlers and so refreshes the
        // button.
        onKeyboardChanged {
            blurAllInputs()
        }

        // This replaces the IP field's blur handler from the loop, so auto-fill runs before the
        // button is re-evaluated.
        findViewById<EditableValueRowItemView>(R.id.ip_address)
            .onInputBlurred = {
            updateRelatedIpInfo()
            updateNextButton()
        }

        findViewById<Button>(R.id.button).apply {
            this.setOnClickListener {
                beforeSave()

                // Saving stops if any field still shows an error.
                if (hasInputError()) return@setOnClickListener

                // The fields are copied into `wan` first, because the completeness check reads the
                // WAN object, not the views.
                updateWan(wan)

                // When the WAN is incomplete, every field is re-validated so its errors become
                // visible, and saving stops.
                if (wan.hasFieldsNotComplete()) {
                    findViewById<EditableValueRowItemView>(R.id.ip_address).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.gateway).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.primary_dns).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.seconday_dns).validateValue()
                    return@setOnClickListener
                }

                if (!isBridgeMode) {
                    // Build a default LAN when every existing LAN is a VPN
                    val lans = spoofInfo.lanInterfaces.filter { it.intf !is FWNetworkVPN }
                    if (lans.none()) {
                        spoofInfo.buildDefaultLan()
                    }
                }

                // Spoof mode uses the flow's default arguments, while every other mode passes
                // false for both flags.
                if (mode == MonitorMode.spoof) {
                    ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity)
                } else {
                    ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
                }
            }
        }

        findViewById<TextView>(R.id.advanced_wan).setOnClickListener {
            // The typed values are written into the shared WAN object before the advanced dialog
            // opens.
            updateWan(wan)
            WanAdvancedDialog(mContext, isBridgeMode) {}.showFromRight()
        }

        // All five fields are registered in the inherited `mEditViewItems` list.
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.ip_address))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.subnet_mask))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.gateway))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.primary_dns))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.seconday_dns))

        // This sets the button's initial state, which is dimmed while the IP, mask, gateway and
        // primary DNS are not yet valid IPv4.
        updateNextButton()
    }

    /**
     * This mirrors the validator's IPv4 and mask rules but not the gateway checks, so the button
     * can be enabled while a gateway error is still shown.
     */
    private fun updateNextButton() {
        var enable = true

        for (item in allInputs) {
            val text = item.value
            if (item == findViewById<EditableValueRowItemView>(R.id.seconday_dns) && text.isEmpty()) {
                continue
            }
            if (!InputValidator.isIPv4(text) ||
                (item == findViewById<EditableValueRowItemView>(R.id.subnet_mask) &&
                        (!NetworkUtil.isMaskValid(text) || (NetworkUtil.getMaskLength(text) < 8)))
            ) {
                enable = false
                // The first failing field decides the result, so the remaining fields are not
                // checked.
                break
            }
        }

        findViewById<Button>(R.id.button).alphaEnable(enable)
    }

    /**
     * The raw text is stored, including an empty `dns2` when the secondary DNS is left blank.
     */
    private fun updateWan(wan: FWWanNetwork) {
        wan.intf.ipv4Pack.ipv4 = findViewById<EditableValueRowItemView>(R.id.ip_address).value
        wan.intf.ipv4Pack.mask = findViewById<EditableValueRowItemView>(R.id.subnet_mask).value
        wan.intf.ipv4Pack.gateway = findViewById<EditableValueRowItemView>(R.id.gateway).value
        wan.intf.ipv4Pack.dns1 = findViewById<EditableValueRowItemView>(R.id.primary_dns).value
        wan.intf.ipv4Pack.dns2 = findViewById<EditableValueRowItemView>(R.id.seconday_dns).value
    }

    private fun updateRelatedIpInfo() {
        // Nothing is derived from an IP field that currently shows an error.
        if (findViewById<EditableValueRowItemView>(R.id.ip_address).hasError) { return }

        val cidr = findViewById<EditableValueRowItemView>(R.id.subnet_mask).value.let {
            it.ifEmpty { "255.255.255.0" }
        }
        val ip = findViewById<EditableValueRowItemView>(R.id.ip_address).value

        // Any gateway the user already typed is overwritten on every IP blur.
        val gateway = NetworkUtil.applySubnet(ip, cidr)

        var dns1 = findViewById<EditableValueRowItemView>(R.id.primary_dns).value
        // An empty primary DNS gets the same derived value as the gateway, a private one is passed
        // through the three-argument form, and any other DNS is kept.
        if (dns1.isEmpty()) {
            dns1 = NetworkUtil.applySubnet(ip, cidr)
        } else if (NetworkUtil.isValidPrivateIP(dns1)) {
            dns1 = NetworkUtil.applySubnet(ip, cidr, dns1)
        }

        findViewById<EditableValueRowItemView>(R.id.subnet_mask).setValueText(cidr)
        findViewById<EditableValueRowItemView>(R.id.gateway).setValueText(gateway)
        findViewById<EditableValueRowItemView>(R.id.primary_dns).setValueText(dns1)

        // Re-validating after `setValueText` refreshes the error state of the three fields whose
        // values may have changed here.
        findViewById<EditableValueRowItemView>(R.id.ip_address).validateValue()
        findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
        findViewById<EditableValueRowItemView>(R.id.gateway).validateValue()
    }
}
