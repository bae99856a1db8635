/*
 * Edits the advanced WAN settings of a triple-play connection, which is the first WAN interface of
 * the current network config, with optional IPTV and IP-phone sub-networks that each carry a VLAN
 * ID and an Ethernet port. onCreate builds a scratch config for the port pickers and a validator
 * for the main VLAN field, then updateTypeSub sets up the IPTV section and then the IP-phone
 * section. Switch toggles and field blurs write straight into the shared network object and call
 * updateNextButton. showErrorMessage re-runs the checks so errors appear. The three VLAN
 * validators compare each other's field text, so no two active fields share an ID.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanTriplePlayAdvancedDialog (context: Context, val model: String, onBack: () -> Unit): WanAdvancedDialog(context,false, onBack) {
    /**
     * Read once when the dialog is constructed; the cast throws if the first WAN interface is not
     * an FWNetworkTriplePlay. Every edit mutates this object in place, inside
     * FWNetworkConfig.currentConfig.
     */
    private val network = FWNetworkConfig.currentConfig.wanInterfaces[0] as FWNetworkTriplePlay

    override fun getLayout() = R.layout.dialog_advanced_wan

    /**
     * When neither service is enabled, both switches get the same error, so at least one must be
     * on. For each enabled service the VLAN field is validated, and the port conflict check runs
     * only when checkPortMissing returns false, which keeps it to one port error at a time.
     */
    override fun showErrorMessage() {
        if (!network.enableIpTV && !network.enableIpPhone) {
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).showError(LocalizationUtil.getString(R.string.nm_edit_passthrought_enable_error))
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).showError(LocalizationUtil.getString(R.string.nm_edit_passthrought_enable_error))
        }
        if (network.enableIpTV) {
            findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).validateValue()
            if (!findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).checkPortMissing())
                findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).checkPortConflict()
        }
        if (network.enableIpPhone) {
            findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).validateValue()
            if (!findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).checkPortMissing())
                findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).checkPortConflict()
        }
    }

    /**
     * Enabling either service clears both switches' errors, because the "none enabled" error sits
     * on both. setLastRowValue gets the inverse of the flag: the switch counts as the last row
     * only while its details block is hidden. adjustLayout then runs in either branch.
     */
    private fun updateIpTVUI() {
        if (network.enableIpTV) {
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).cleanError()
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).cleanError()
            findViewById<LinearLayout>(R.id.iptv_details).setVisibility(View.VISIBLE)
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setLastRowValue(false)
        } else {
            findViewById<LinearLayout>(R.id.iptv_details).setVisibility(View.GONE)
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setLastRowValue(true)
        }
        findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).adjustLayout()
    }

    private fun setupIpTv() {
        findViewById<LinearLayout>(R.id.iptv_section).setVisibility(View.VISIBLE)
        // The callback stores the new flag before refreshing, so updateIpTVUI reads the toggled
        // value.
        findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setupSwitch(network.enableIpTV) { button, isChecked ->
            network.enableIpTV = isChecked
            updateIpTVUI()
        }
        // Applied once here so visibility matches the stored flag before any toggle.
        updateIpTVUI()

        val intf = network.ipTVBridge.intf
        // Auto-validation is off, so this field shows errors only when validateValue is called, as
        // showErrorMessage does.
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setDisableAutoValidate(true)
        // -1 stands for "no VLAN" and shows as an empty field: vlanID -1 shows "", 100 shows
        // "100".
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setValueText(if (intf.vlanID == -1) "" else "${intf.vlanID}")
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setInputType(android.text.InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setOnInputBlurred {
            // Empty text stores -1. Text that toInt rejects, such as "12a" or a number beyond Int
            // range, is caught and keeps the previous vlanID. updateNextButton runs in every case.
            try {
                if (it != "")
                    intf.vlanID = it.toInt()
                else
                    intf.vlanID = -1
            } catch (e: Exception) {
            }
            updateNextButton()
        }
        // Returns a list of messages, where an empty list means no errors. A format failure skips
        // all conflict checks. Otherwise each network from hasVlanIDConflict adds one message. The
        // IP-phone field counts only while IP phone is enabled, but the main vlanId field always
        // counts. Matching compares raw text, so "10" and "010" do not clash here.
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setValidate { value ->
            val error = arrayListOf<String>()
            if (!FWNetwork.isVlanIDValid(value))
                error.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
            else {
                FWNetworkConfig.currentConfig.hasVlanIDConflict(network.ipTVBridge).forEach {
                    error.add(
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_vlan_conflict_error,
                            *arrayOf(
                                "src",
                                network.name2,
                                "dest",
                                it.name,
                                "id",
                                value
                            )
                        )
                    )
                }
                if (network.enableIpPhone && findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).value == value) {
                    error.add(LocalizationUtil.getString(R.string.nm_edit_passthrought_vlan_same_error))
                }
                if (findViewById<EditableValueRowItemView>(R.id.vlanId).value == value) {
                    error.add(LocalizationUtil.getString(R.string.nm_conflict_vlan_title))
                }
            }
            error
        }

        // Wi-Fi is excluded from the choices. initView gets the model, a flag that is true only
        // when model is "purple", false, the bridge being edited and the parent network.
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).allowSelectWifi = false
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).initView(
            model, model == "purple", false,
            network.ipTVBridge, network
        )
        // Picking a port re-evaluates the next button.
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).selectCallback = { _, _ ->
            updateNextButton()
        }
    }

    /**
     * Mirrors updateIpTVUI for the IP-phone switch and details, and also clears both switches'
     * shared error when enabled.
     */
    private fun updateIpPhoneUI() {
        if (network.enableIpPhone) {
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).cleanError()
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).cleanError()
            findViewById<LinearLayout>(R.id.ip_phone_details).setVisibility(View.VISIBLE)
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setLastRowValue(false)
        } else {
            findViewById<LinearLayout>(R.id.ip_phone_details).setVisibility(View.GONE)
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setLastRowValue(true)
        }
        findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).adjustLayout()
    }

    /**
     * Same steps as setupIpTv, applied to ipPhoneBridge. The cross-check compares against the IPTV
     * field only while IPTV is enabled.
     */
    private fun setupIpPhone() {
        findViewById<LinearLayout>(R.id.ip_phone_section).setVisibility(View.VISIBLE)
        findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setupSwitch(network.enableIpPhone) { button, isChecked ->
            network.enableIpPhone = isChecked
            updateIpPhoneUI()
        }
        updateIpPhoneUI()

        // As in setupIpTv, intf is captured once, so the blur handler writes to this bridge's
        // interface.
        val intf = network.ipPhoneBridge.intf
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setDisableAutoValidate(true)
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setValueText(if (intf.vlanID == -1) "" else "${intf.vlanID}")
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setInputType(android.text.InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setOnInputBlurred {
            try {
                if (it != "")
                    intf.vlanID = it.toInt()
                else
                    intf.vlanID = -1
            } catch (e: Exception) {
            }
            updateNextButton()
        }
        // The same rules as the IPTV validator, with the roles of the two service fields swapped.
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setValidate { value ->
            val error = arrayListOf<String>()
            if (!FWNetwork.isVlanIDValid(value))
                error.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
            else {
                FWNetworkConfig.currentConfig.hasVlanIDConflict(network.ipPhoneBridge).forEach {
                    error.add(
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_vlan_conflict_error,
                            *arrayOf(
                                "src",
                                network.name2,
                                "dest",
                                it.name,
                                "id",
                                value
                            )
                        )
                    )
                }
                if (network.enableIpTV && findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).value == value) {
                    error.add(LocalizationUtil.getString(R.string.nm_edit_passthrought_vlan_same_error))
                }
                if (findViewById<EditableValueRowItemView>(R.id.vlanId).value == value) {
                    error.add(LocalizationUtil.getString(R.string.nm_conflict_vlan_title))
                }
            }
            error
        }

        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).allowSelectWifi = false
        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).initView(model, model == "purple", false, network.ipPhoneBridge, network)
            findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).selectCallback = { _, _ ->
            updateNextButton()
        }
    }

    /**
     * IPTV is set up before IP phone. Both sections become visible whatever the flags say; only
     * their details blocks follow the enable flags.
     */
    override fun updateTypeSub() {
        setupIpTv()
        setupIpPhone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WanTriplePlayAdvancedDialog::class.java)
        // The scratch config holds the current networks plus both bridges and the triple-play
        // network. Both port pickers check against it, so these sub-networks are part of what they
        // test.
        val testConfig = FWNetworkConfig()
        testConfig.addNetworks(FWNetworkConfig.currentConfig.networks)
        testConfig.addNetwork(network.ipTVBridge)
        testConfig.addNetwork(network.ipPhoneBridge)
        testConfig.addNetwork(network)
        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).testNetworkConfig = testConfig
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).testNetworkConfig = testConfig

        // The main VLAN field is optional. Blank text returns null instead of a list, so no checks
        // run. A non-blank value must be well formed, must not be reported by hasVlanIDConflict
        // for the triple-play network, and must differ from the text of each enabled service
        // field.
        findViewById<EditableValueRowItemView>(R.id.vlanId).setValidate { value ->
            val error = arrayListOf<String>()
            if (value.isEmpty())
                null
            else {
                if (!FWNetwork.isVlanIDValid(value))
                    error.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                else {
                    FWNetworkConfig.currentConfig.hasVlanIDConflict(network).forEach {
                        error.add(LocalizationUtil.getStringMustache(R.string.nm_edit_vlan_conflict_error, *arrayOf("src", network.name2, "dest", it.name, "id", value)))
                    }
                    if (network.enableIpTV && findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).value == value) {
                        error.add("Can not be using the same VLAN ID as IPTV.")
                    }
                    if (network.enableIpPhone && findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).value == value) {
                        error.add("Can not be using the same VLAN ID as IP-Phone.")
                    }
                }
                error
            }
        }
        // The sections are built last, after the pickers have testConfig and the main validator is
        // attached.
        updateTypeSub()
    }
}
