/*
 * Edits the triple-play WAN network from the current network config as a pairing step: the user
 * picks DHCP, PPPoE or static addressing and sets up the IPTV and IP-phone bridges with their VLAN
 * IDs and Ethernet ports. The init block wires the validators and calls updateType. updateType
 * shows the section for the current allocation, then re-initialises the WAN port picker and both
 * bridge sections, and it runs again whenever the type changes. Switches, port pickers and the
 * save button all change the one shared `network` object directly. On save, field values are
 * copied into `network`; then either errors are shown or the network goes to
 * PairingUtil.createLANForTriplePlay and the pairing progress flow begins.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.PairingUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger

/**
 * Dialog whose views come from R.layout.dialog_init_triple_play, and whose state lives in the
 * `network` object rather than in the views.
 */
class WanTriplePlayDialog(context: Context) : AbstractPairingBottomDialog(context) {

    /**
     * Model string of the current Bluetooth service, passed to every EthernetPortEditView.initView
     * call and compared with "purple" for the bridge port pickers; the `!!` makes construction
     * throw if there is no such service.
     */
    val model = FWServiceManager.getNewBluetoothService()!!.model
    /**
     * Precondition: the current config must already hold a triple-play network, because a null
     * from firstOrNull fails the cast to the non-null type and the dialog can't be built.
     */
    val network:FWNetworkTriplePlay = FWNetworkConfig.currentConfig.networks.firstOrNull { it is FWNetworkTriplePlay } as FWNetworkTriplePlay

    init {
        // Builds a separate config holding only the WAN and its two bridges, and gives the same
        // instance to all three port editors so they judge ports against this set of networks
        // rather than the whole current config.
        val config = FWNetworkConfig()
        config.addNetwork(network)
        config.addNetwork(network.ipTVBridge)
        config.addNetwork(network.ipPhoneBridge)
        findViewById<EthernetPortEditView>(R.id.port).testNetworkConfig = config
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).testNetworkConfig = config
        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).testNetworkConfig = config

        AnalyticsHelper.recordScreenEntered(WanTriplePlayDialog::class.java)
        setTwoLayerTheme()
        val navBar = findViewById<View>(R.id.navigator)
        NavBarHelper.setBackAction(navBar, "") {
            dismiss()
        }
        // The type row opens a three-option picker: index 0 is DHCP, 1 is PPPoE and 2 is static.
        // The row preselected is the ordinal of the current allocation.
        findViewById<ClickableRowItemView>(R.id.type).setClickListener {
            SimpleOptionDialog(mContext, LocalizationUtil.getString(R.string.nm_internet_mode_title),
                arrayListOf(LocalizationUtil.getString(R.string.nm_type_dhcp), LocalizationUtil.getString(R.string.nm_type_pppoe), LocalizationUtil.getString(R.string.nm_type_staticip)),
                {
                    when (it) {
                        0 -> {
                            // Resets the WAN to a default triple-play WAN of the chosen kind by
                            // copying into the existing object, since `network` is a val that the
                            // init config and the port editors also hold. After this, updateType
                            // redraws the form for the new allocation.
                            network.deepCopyFrom(FWNetwork.createDefaultTriplePlayWan(FWNetworkConfig.currentConfig.ethernetPorts, FWNetworkConfig.currentConfig.monitorMode, FWNetworkIPAllocation.dhcp))
                        }
                        1 -> {
                            network.deepCopyFrom(FWNetwork.createDefaultTriplePlayWan(FWNetworkConfig.currentConfig.ethernetPorts, FWNetworkConfig.currentConfig.monitorMode, FWNetworkIPAllocation.pppoe))
                        }
                        2 -> {
                            network.deepCopyFrom(FWNetwork.createDefaultTriplePlayWan(FWNetworkConfig.currentConfig.ethernetPorts, FWNetworkConfig.currentConfig.monitorMode, FWNetworkIPAllocation.static))
                        }
                    }
                    updateType()
                },
                network.intf.ipAllocation.ordinal).showFromRight()
        }
        findViewById<EditableValueRowItemView>(R.id.name).setHint(LocalizationUtil.getString(R.string.nm_create_pppoe_username_placeholder))
        findViewById<EditableValueRowItemView>(R.id.password).setHint(LocalizationUtil.getString(R.string.nm_create_pppoe_password_placeholder))
        // PPPoE user name and password are both required; an empty string gives the "missing"
        // error, and any other value passes.
        findViewById<EditableValueRowItemView>(R.id.name).setValidate({ newValue ->
            if (newValue == "")
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            else
                null
        })
        findViewById<EditableValueRowItemView>(R.id.password).setValidate({ newValue ->
            if (newValue == "")
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            else
                null
        })
        findViewById<EditableValueRowItemView>(R.id.vlanId).setHint(LocalizationUtil.getString(R.string.nm_create_optional))
        findViewById<EditableValueRowItemView>(R.id.vlanId).setInputType(InputType.TYPE_CLASS_NUMBER)
        // The WAN VLAN is optional, so empty passes. Otherwise the value must pass isVlanIDValid
        // and must not equal the IPTV VLAN while IPTV is on, or the phone VLAN while the phone is
        // on; `&&` binds tighter than `||`, so each pair is tested on its own.
        findViewById<EditableValueRowItemView>(R.id.vlanId).setValidate({ newValue ->
            if (newValue == "") {
                null
            } else {
                val errorMessages = ArrayList<String>()
                if (!FWNetwork.isVlanIDValid(newValue)) {
                    errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                    errorMessages
                } else if (network.enableIpTV && findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).value == newValue || network.enableIpPhone && findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).value == newValue) {
                    errorMessages.add(LocalizationUtil.getString(R.string.nm_conflict_vlan_title))
                    errorMessages
                } else {
                    null
                }
            }
        })
        // Draws the form once for the allocation the network already has; this also sets up the
        // IPTV and IP-phone sections.
        updateType()

        // Save flow: run the first checks, write the VLANs and type-specific fields into
        // `network`, then either show errors or go on. The values are written before the checks
        // below decide whether to stop, so `network` holds what the user typed even when the
        // dialog stays open.
        findViewById<Button>(R.id.button).setOnClickListener {
            findViewById<EthernetPortEditView>(R.id.port).checkPortMissing()
            findViewById<EditableValueRowItemView>(R.id.vlanId).validateValue()
            findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).validateValue()
            findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).validateValue()

            //save WAN vlanId
            val vlan1 = findViewById<EditableValueRowItemView>(R.id.vlanId).value
            // The WAN VLAN is only applied when it is non-empty and valid, through convertToVlan
            // rather than by setting a field. A blank field leaves the WAN untouched.
            if (vlan1 != "" && FWNetwork.isVlanIDValid(vlan1))
                network.convertToVlan(vlan1.toInt())

            //save IPTV vlanId
            val vlan2 = findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).value

            // toInt throws on text that isn't a number; that exception is logged and the bridge
            // keeps its earlier VLAN ID, so saving goes on.
            try {
                if (vlan2 != "")
                    network.ipTVBridge.intf!!.vlanID = vlan2.toInt()
            } catch (ex: java.lang.Exception) {
                Logger.e(ex.toString())
            }

            //save IP phone vlanId
            val vlan3 = findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).value
            try {
                if (vlan3 != "")
                    network.ipPhoneBridge.intf!!.vlanID = vlan3.toInt()
            } catch (ex: java.lang.Exception) {
                Logger.e(ex.toString())
            }

            // Only PPPoE and static have their own fields; DHCP has nothing more to copy. The
            // casts assume that a PPPoE allocation always sits on an FWNetworkPPPoE interface.
            when (network.intf.ipAllocation) {
                FWNetworkIPAllocation.pppoe -> {
                    (network.intf as FWNetworkPPPoE).userName = findViewById<EditableValueRowItemView>(R.id.name).value
                    (network.intf as FWNetworkPPPoE).password = findViewById<EditableValueRowItemView>(R.id.password).value
                }
                FWNetworkIPAllocation.static -> {
                    network.intf.ipv4Pack.ipv4 = findViewById<EditableValueRowItemView>(R.id.ip_address).value
                    network.intf.ipv4Pack.mask = findViewById<EditableValueRowItemView>(R.id.subnet_mask).value
                    network.intf.ipv4Pack.gateway = findViewById<EditableValueRowItemView>(R.id.gateway).value
                    network.intf.ipv4Pack.dns1 = findViewById<EditableValueRowItemView>(R.id.primary_dns).value
                    network.intf.ipv4Pack.dns2 = findViewById<EditableValueRowItemView>(R.id.seconday_dns).value
                    // The IPv6 address is read as CIDR text, so loadFromCidr takes both the
                    // address and its prefix length from one field.
                    network.intf.ipv6Pack.loadFromCidr(findViewById<EditableValueRowItemView>(R.id.ipv6_address).value)
                    network.intf.ipv6Pack.gateway = findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).value
                }
                else -> {}
            }
                // Clears the "enable at least one bridge" error from the last attempt before this
                // attempt's checks run.
                findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).cleanError()
                findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).cleanError()
            // For static addressing, a bad subnet mask stops the save here, before the
            // completeness check.
            if (network.intf.ipAllocation == FWNetworkIPAllocation.static) {
                findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
                if (findViewById<EditableValueRowItemView>(R.id.subnet_mask).hasError) {
                    return@setOnClickListener
                }
            }
            // When hasFieldsNotComplete reports true, this branch only re-runs the validators that
            // match the current allocation so each row shows its error; it never continues to
            // pairing, so the user must tap again.
            if (network.hasFieldsNotComplete()) {
                if (network.intf.ipAllocation == FWNetworkIPAllocation.pppoe) {
                    findViewById<EditableValueRowItemView>(R.id.name).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.password).validateValue()
                } else if (network.intf.ipAllocation == FWNetworkIPAllocation.static) {
                    findViewById<EditableValueRowItemView>(R.id.ip_address).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.gateway).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.primary_dns).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.seconday_dns).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.ipv6_address).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).validateValue()
                    findViewById<EditableValueRowItemView>(R.id.ipv6_prefix).validateValue()
                }

                findViewById<EditableValueRowItemView>(R.id.vlanId).validateValue()
                // Passes only if IPTV or the IP phone is enabled; otherwise both switches show the
                // same error and the save stops.
                if (!network.enableIpTV && !network.enableIpPhone) {
                    findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_passthrought_enable_error)))
                    findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_passthrought_enable_error)))
                    return@setOnClickListener
                }
                if (network.enableIpTV) {
                    findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).validateValue()
                    // An enabled bridge with no Ethernet port stops the save after flagging the
                    // missing port; with ports, it only checks for port conflicts.
                    if (network.ipTVBridge.ethernetPorts.isEmpty()) {
                        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).checkPortMissing()
                        return@setOnClickListener
                    } else {
                        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).checkPortConflict()
                    }
                }
                if (network.enableIpPhone) {
                    findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).validateValue()
                    if (network.ipPhoneBridge.ethernetPorts.isEmpty()) {
                        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).checkPortMissing()
                        return@setOnClickListener
                    } else {
                        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).checkPortConflict()
                    }
                }
                findViewById<EthernetPortEditView>(R.id.port).checkPortConflict()
            } else {
                // Reached only when the network reports no incomplete fields: the LAN side is
                // built from this WAN and the pairing progress flow starts.
                PairingUtil.createLANForTriplePlay(network)
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
            }
        }
        // Opens the advanced WAN settings with the same model and an empty completion callback.
        findViewById<TextView>(R.id.advanced_wan).setOnClickListener {
            WanTriplePlayAdvancedDialog(mContext, model, {
            }).showFromRight()
        }
    }

    /**
     * Runs on the main coroutine so it can be called from the type picker's callback as well as
     * from init. Each run sets the type text, shows the section for the allocation, adds or
     * removes eth0 on the WAN interface, re-initialises the WAN port picker and re-runs both
     * bridge setups.
     */
    fun updateType() {
        CoroutinesUtil.coroutineMain { ->
            findViewById<ClickableRowItemView>(R.id.type).setValueText(network.localizedConnectionType)
            when (network.intf.ipAllocation) {
                FWNetworkIPAllocation.pppoe -> {
                    findViewById<LinearLayout>(R.id.pppoe_section).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.static_ip_section).visibility = View.GONE
                    // PPPoE puts eth0 on the WAN interface and hides the port picker, so the user
                    // can't choose the WAN port in this mode; static and DHCP remove eth0 again
                    // and show the picker.
                    network.intf.addEthernetPort(FWEthernetPort.eth0)
                    findViewById<EditableValueRowItemView>(R.id.vlanId).setLastRowValue(true)
                    findViewById<EthernetPortEditView>(R.id.port).visibility = View.GONE

                    // Groups the type, user name, password and VLAN rows into one list block, then
                    // marks VLAN as the last row and redoes its layout so the block closes on it.
                    ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.type), findViewById(R.id.name), findViewById(R.id.password), findViewById(R.id.vlanId)))

                    findViewById<EditableValueRowItemView>(R.id.vlanId).setLastRowValue(true)
                    findViewById<EditableValueRowItemView>(R.id.vlanId).adjustLayout()
                }
                FWNetworkIPAllocation.static -> {
                    findViewById<LinearLayout>(R.id.pppoe_section).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.static_ip_section).visibility = View.VISIBLE
                    network.intf.removeEthernetPort(FWEthernetPort.eth0)
                    findViewById<EditableValueRowItemView>(R.id.vlanId).setLastRowValue(false)
                    findViewById<EthernetPortEditView>(R.id.port).visibility = View.VISIBLE

                    // The static section's validators and IPv6 rows are set up again on every
                    // switch to static, replacing the earlier handlers.
                    setupStaticIPSection()
                }
                FWNetworkIPAllocation.dhcp -> {
                    findViewById<LinearLayout>(R.id.pppoe_section).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.static_ip_section).visibility = View.GONE
                    network.intf.removeEthernetPort(FWEthernetPort.eth0)
                    findViewById<EditableValueRowItemView>(R.id.vlanId).setLastRowValue(false)
                    findViewById<EthernetPortEditView>(R.id.port).visibility = View.VISIBLE
                }
                else -> {}
            }

            // Re-initialised on every type change, so the picker reflects whatever eth0 membership
            // the branch above just set.
            findViewById<EthernetPortEditView>(R.id.port).initView(model, false, false, network)

            setupIpTv()
            setupIpPhone()
        }
    }


    /**
     * Groups the static rows into two blocks (type, IP, mask and gateway; then the two DNS rows)
     * and gives the five IPv4 fields one shared validator that branches on which field it is
     * attached to.
     */
    private fun setupStaticIPSection() {
        ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.type), findViewById(R.id.ip_address), findViewById(R.id.subnet_mask), findViewById(R.id.gateway)))
        ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.primary_dns), findViewById(R.id.seconday_dns)))
        for (i in arrayOf<EditableValueRowItemView>(findViewById(R.id.ip_address), findViewById(R.id.subnet_mask), findViewById(R.id.gateway), findViewById(R.id.primary_dns), findViewById(R.id.seconday_dns))) {
            // The phone-style keypad allows digits and dots for typing IPv4 addresses.
            i.setInputType(InputType.TYPE_CLASS_PHONE)
            i.setValidate({ newValue ->
                val errorMessages = ArrayList<String>()
                // Primary and secondary DNS may be left empty. Every other value, including a DNS
                // that has been filled in, must be a valid IP.
                if ((i == findViewById<EditableValueRowItemView>(R.id.primary_dns) || i == findViewById<EditableValueRowItemView>(R.id.seconday_dns)) && newValue == "") {
                    null
                } else {
                    if (!FWNetwork.isIpValid(newValue)) {
                        errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    }
                    if (i in arrayOf<EditableValueRowItemView>(findViewById(R.id.ip_address), findViewById(R.id.subnet_mask))) {
                        // The mask check returns at once, so its error joins only the "invalid IP"
                        // error. A mask that NetworkUtil accepts but whose getMaskLength is below
                        // 8 is rejected, and the message uses getMaskStr(8) as the smallest
                        // allowed mask.
                        if (i == findViewById<EditableValueRowItemView>(R.id.subnet_mask)) {
                            if (!NetworkUtil.isMaskValid(newValue)) {
                                errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                                return@setValidate errorMessages.toList()
                            } else if (NetworkUtil.getMaskLength(newValue) < 8) {
                                errorMessages.add("The subnet mask must be " + NetworkUtil.getMaskStr(8) + " or greater.")
                                return@setValidate errorMessages.toList()
                            }
                        }
                    }
                    // The gateway is checked against the IP address and mask fields only when both
                    // are filled in: it must lie in their subnet and must not equal the IP
                    // address.
                    if (i == findViewById<EditableValueRowItemView>(R.id.gateway)) {
                        if (findViewById<EditableValueRowItemView>(R.id.subnet_mask).value.length > 0 && findViewById<EditableValueRowItemView>(R.id.ip_address).value.length > 0) {
                            if (!NetworkUtil.isInSameSubnet(findViewById<EditableValueRowItemView>(R.id.subnet_mask).value, newValue, findViewById<EditableValueRowItemView>(R.id.ip_address).value)) {
                                errorMessages.add("The IP address and gateway should be in the same subnet.")
                                return@setValidate errorMessages.toList()
                            }
                        }
                        if (findViewById<EditableValueRowItemView>(R.id.ip_address).value == findViewById<EditableValueRowItemView>(R.id.gateway).value) {
                            errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_wan_gateway_invalid_error3))
                        }
                    }
                    errorMessages.toList()
                }
            })
        }
        // When the user finishes typing the IP address, the mask, gateway and primary DNS are
        // filled in from it.
        findViewById<EditableValueRowItemView>(R.id.ip_address).inputFinishCallback = {
            updateRelatedIpInfo()
        }
        // The IPv6 switch starts on and the rows are shown on every setup; network.intf.enableIPV6
        // is written only when the user toggles it, on the main coroutine.
        findViewById<ClickableRowItemSwitchView>(R.id.ipv6_enabler).setupSwitch(true, { _, isChecked ->

            CoroutinesUtil.coroutineMain {
                enableIPV6(isChecked)
                network.intf.enableIPV6 = isChecked
            }
        }, null)
        enableIPV6(true)
        findViewById<EditableValueRowItemView>(R.id.ipv6_address).setHint("2001:1234:5678::abcd/127")
        // The IPv6 address and prefix must include a "/" prefix length as well as be valid IPv6,
        // as the hints show. The gateway needs only to be valid IPv6, and all three are required.
        findViewById<EditableValueRowItemView>(R.id.ipv6_address).setValidate({ newValue ->
            if (newValue == "") {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            if (newValue.contains("/") && NetworkUtil.isIPV6Valid(newValue)) {
                null
            } else {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
            }
        })
        findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).setHint("2001:1234:5678::abcc")
        findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).setValidate({ newValue ->
            if (newValue == "") {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            if (NetworkUtil.isIPV6Valid(newValue)) {
                null
            } else {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
            }
        })
        findViewById<EditableValueRowItemView>(R.id.ipv6_prefix).setHint("2001:1234:5678::abcd/32")
        findViewById<EditableValueRowItemView>(R.id.ipv6_prefix).setValidate({ newValue ->
            if (newValue == "") {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            if (newValue.contains("/") && NetworkUtil.isIPV6Valid(newValue)) {
                null
            } else {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
            }
        })

    }

    /**
     * Shows or hides the three IPv6 rows and rebuilds the list grouping to match, so that when
     * IPv6 is off the switch stands alone as its own block.
     */
    fun enableIPV6(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<EditableValueRowItemView>(R.id.ipv6_address).visibility = View.VISIBLE
            findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).visibility = View.VISIBLE
            findViewById<EditableValueRowItemView>(R.id.ipv6_prefix).visibility = View.VISIBLE
            ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.ipv6_enabler), findViewById(R.id.ipv6_address), findViewById(R.id.ipv6_gateway), findViewById(R.id.ipv6_prefix)))
        } else {
            findViewById<EditableValueRowItemView>(R.id.ipv6_address).visibility = View.GONE
            findViewById<EditableValueRowItemView>(R.id.ipv6_gateway).visibility = View.GONE
            findViewById<EditableValueRowItemView>(R.id.ipv6_prefix).visibility = View.GONE
            ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.ipv6_enabler)))
        }
    }

    private fun updateRelatedIpInfo() {
        if (!findViewById<EditableValueRowItemView>(R.id.ip_address).hasError) {
            val mask = findViewById<EditableValueRowItemView>(R.id.subnet_mask).value.let {
                if (it.isEmpty()) {
                    "255.255.255.0"
                } else it
            }
            val ip = findViewById<EditableValueRowItemView>(R.id.ip_address).value
            val gateway = NetworkUtil.applySubnet(ip, mask)
            // An empty primary DNS gets the same value as the gateway. A private DNS is re-derived
            // with applySubnet from the IP and mask, and any other DNS is kept as typed.
            val dns1 = findViewById<EditableValueRowItemView>(R.id.primary_dns).value.let {
                if (it.isEmpty()) {
                    NetworkUtil.applySubnet(ip, mask)
                } else if (NetworkUtil.isValidPrivateIP(it)) {
                    NetworkUtil.applySubnet(ip, mask, it)
                } else it
            }
            findViewById<EditableValueRowItemView>(R.id.subnet_mask).setValueText(mask)
            findViewById<EditableValueRowItemView>(R.id.gateway).setValueText(gateway)
            findViewById<EditableValueRowItemView>(R.id.primary_dns).setValueText(dns1)

            // Re-validates the three fields so their error states match the new values.
            findViewById<EditableValueRowItemView>(R.id.ip_address).validateValue()
            findViewById<EditableValueRowItemView>(R.id.subnet_mask).validateValue()
            findViewById<EditableValueRowItemView>(R.id.gateway).validateValue()
        }
    }

    private fun setupIpTv() {
        findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).adjustLayout()
        // The switch writes enableIpTV straight into the network and refreshes the section; the
        // refresh also runs once now to match the stored flag.
        findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setupSwitch(network.enableIpTV, { _, isChecked ->
            network.enableIpTV = isChecked
            updateIpTVUI()
        })
        updateIpTVUI()
        val intf = network.ipTVBridge.intf!!
        // Automatic validation is turned off, so this field is checked only where validateValue is
        // called: on save, and through the conflict checks.
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setDisableAutoValidate(true)
        // A VLAN ID of -1 on the bridge is shown as an empty field.
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setValueText(if (intf.vlanID == -1) "" else intf.vlanID.toString())
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setInputType(InputType.TYPE_CLASS_NUMBER)
        // Unlike the WAN VLAN, an empty value is not passed through but goes to isVlanIDValid. The
        // value must differ from the WAN VLAN always, and from the phone VLAN only while the phone
        // is on; no error is an empty list.
        findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).setValidate({ newValue ->
            val errorMessages = ArrayList<String>()
            if (!FWNetwork.isVlanIDValid(newValue)) {
                errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                errorMessages.toList()
            } else if (findViewById<EditableValueRowItemView>(R.id.vlanId).value == newValue || network.enableIpPhone && findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).value == newValue) {
                errorMessages.add(LocalizationUtil.getString(R.string.nm_conflict_vlan_title))
                errorMessages.toList()
            } else
                errorMessages.toList()
        })

        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).allowSelectWifi = false
        // Wi-Fi can't be picked for the IPTV bridge. The second argument is true only when the
        // model is "purple", and both the bridge and the WAN are passed in.
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).initView(model, model == "purple", false, network.ipTVBridge, network)
        // Choosing a port marks the WAN network as edited.
        findViewById<EthernetPortEditView>(R.id.iptv_ethernet_port_edit).selectCallback = { _, _ ->
            network.edited = true
        }
    }


    private fun updateIpTVUI() {
        if (network.enableIpTV) {
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).cleanError()
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).cleanError()
            findViewById<LinearLayout>(R.id.iptv_details).visibility = View.VISIBLE
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setLastRowValue(false)
        } else {
            findViewById<LinearLayout>(R.id.iptv_details).visibility = View.GONE
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).setLastRowValue(true)
        }
        findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).adjustLayout()
    }

    /**
     * Mirrors updateIpTVUI for the phone section and also clears both switches' errors when the
     * phone is turned on.
     */
    private fun updateIpPhoneUI() {
        if (network.enableIpPhone) {
            findViewById<ClickableRowItemSwitchView>(R.id.iptv_enabler).cleanError()
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).cleanError()
            findViewById<LinearLayout>(R.id.ip_phone_details).visibility = View.VISIBLE
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setLastRowValue(false)
        } else {
            findViewById<LinearLayout>(R.id.ip_phone_details).visibility = View.GONE
            findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setLastRowValue(true)
        }
        findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).adjustLayout()
    }

    /**
     * Sets up the IP-phone bridge the same way setupIpTv sets up IPTV: a switch bound to
     * enableIpPhone, a manually validated VLAN field where -1 shows as empty, and a port picker
     * without Wi-Fi.
     */
    private fun setupIpPhone() {
        findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).adjustLayout()
        findViewById<ClickableRowItemSwitchView>(R.id.ip_phone_enabler).setupSwitch(network.enableIpPhone, { _, isChecked ->
            network.enableIpPhone = isChecked
            updateIpPhoneUI()
        })
        updateIpPhoneUI()
        val intf = network.ipPhoneBridge.intf!!
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setDisableAutoValidate(true)
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setValueText(if (intf.vlanID == -1) "" else intf.vlanID.toString())
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setInputType(InputType.TYPE_CLASS_NUMBER)
        // Rejects an invalid VLAN, a VLAN equal to the WAN's, or one equal to the IPTV VLAN while
        // IPTV is on.
        findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId).setValidate({ newValue ->
            val errorMessages = ArrayList<String>()
            if (!FWNetwork.isVlanIDValid(newValue)) {
                errorMessages.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                errorMessages.toList()
            } else if (findViewById<EditableValueRowItemView>(R.id.vlanId).value == newValue || network.enableIpTV && findViewById<EditableValueRowItemView>(R.id.iptv_vlanId).value == newValue) {
                errorMessages.add(LocalizationUtil.getString(R.string.nm_conflict_vlan_title))
                errorMessages.toList()
            } else
                errorMessages.toList()
        })

        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).allowSelectWifi = false
        findViewById<EthernetPortEditView>(R.id.ip_phone_ethernet_port_edit).initView(model, model == "purple", false, network.ipPhoneBridge, network)

    }


    /**
     * Supplies the layout resource in which every findViewById in this dialog is resolved.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_init_triple_play
    }

}
