/*
 * Shows one port-forwarding rule in a bottom dialog and either builds a new rule or manages an
 * existing one. The init block wires every row to the shared portMapping object. For a new rule,
 * blur handlers and validators write field text into portMapping, and the nav bar's right button
 * saves it, after asking for confirmation if the port is already used by other mappings. For an
 * existing rule, the fields are read-only, and only the firewall switch and the delete button act.
 * Every network call sits between submit() and submitted(), and updateSubmitButton re-enables
 * saving from portMapping.isValid() after each edit.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.WanIPListDialog
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.ListOptionsView
import java.util.Locale

/**
 * createNew picks between the editable create flow and the read-only manage flow. A non-null host
 * fixes the target device, so the device picker is never wired. updateCallback runs only after a
 * save or delete whose result is valid, right before dismiss.
 */
class PortMappingDetailDialog(context: Context, private val createNew: Boolean,
                              internal val portMapping: PortMapping, val host: FWHosts.FWHost?, updateCallback: ()->Unit) : AbstractBottomDialog(context) {
    override fun getLayout(): Int {
        return R.layout.dialog_port_forwarding_detail
    }

    init {
        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // The host's MAC overrides whatever toMac the mapping carried, before updateDevice reads
        // it further down.
        host?.let {
            portMapping.toMac = it.mac
        }
        onKeyboardChanged {
            blurAllInputs()
        }

        findViewById<EditableValueRowItemView>(R.id.service_name).adjustLayout()

        // protocols and protocolsLabel share indexes, so a picked label index maps straight to
        // "tcp" or "udp". The starting selection is indexOf the current protocol, which is -1 for
        // any other value.
        val protocolOptions = ListOptionsView<String>(mContext, null)
        val protocols = arrayListOf("tcp", "udp")
        val protocolsLabel = arrayOf(
            LocalizationUtil.getString(R.string.main_portMapping_protocol_tcp),
            LocalizationUtil.getString(R.string.main_portMapping_protocol_udp))
        // Picking a protocol stores it, then re-runs dport validation, but only when a dport has
        // already been entered.
        protocolOptions.setupView(arrayListOf(*protocolsLabel), { index, _ ->
            portMapping.protocol = protocols[index]

            // if dport is not empty, validate port
            if (portMapping.dport.isNotEmpty()) {
                findViewById<EditableValueRowItemView>(R.id.dport).validateValue()
            }
        }, protocols.indexOf(portMapping.protocol))
        findViewById<LinearLayout>(R.id.protocol_options_container).addView(protocolOptions)

        findViewById<EditableValueRowItemView>(R.id.dport).adjustLayout()

        val items = arrayOf<ClickableRowItemView>(
            findViewById(R.id.device),
            findViewById(R.id.to_port))

        ClickableRowItemListView.makeList(items)

        findViewById<ClickableRowItemView>(R.id.enable_firewall).adjustLayout()

        findViewById<ButtonItemView>(R.id.delete).setButtonTextRed()
        findViewById<ButtonItemView>(R.id.delete).adjustLayout()

        updateDevice()

        // createFirewallAsync checks the same "firewall" feature, so the switch and the API call
        // stay consistent.
        if (fwBox.hasFeature("firewall")) {
            findViewById<LinearLayout>(R.id.firewall_section).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.firewall_section).visibility = View.GONE
        }

        // The WAN IP row appears when the mapping already targets an external IP. It also appears
        // when the box has multiple interfaces and at least one WAN interface uses static
        // allocation. An empty extIP is shown as "All".
        if (portMapping.extIP.isNotEmpty() || (
                    fwBox.hasFeature("multiple_network_interfaces") &&
                            fwBox.networkConfig?.wanInterfaces?.any { it.intf.ipAllocation == FWNetworkIPAllocation.static } == true)) {
            findViewById<ClickableRowItemView>(R.id.wan_ip_address).visibility = View.VISIBLE
            findViewById<ClickableRowItemView>(R.id.wan_ip_address).setValueText(portMapping.extIP.ifEmpty { "All" })
            findViewById<ClickableRowItemView>(R.id.wan_ip_address).setClickListener {
                val dialog = WanIPListDialog(mContext, portMapping.extIP, { ip ->
                    portMapping.extIP = ip
                    findViewById<ClickableRowItemView>(R.id.wan_ip_address).setValueText(portMapping.extIP.ifEmpty { "All" })
                })
                dialog.showFromRight()
            }

            // Once the WAN IP row is visible, dport is no longer flagged as the first value row.
            findViewById<EditableValueRowItemView>(R.id.dport).firstRowValue = false
        }

        findViewById<EditableValueRowItemView>(R.id.service_name).setValueText(portMapping.description)
        findViewById<EditableValueRowItemView>(R.id.dport).setValueText(portMapping.dport)
        findViewById<EditableValueRowItemView>(R.id.to_port).setValueText(portMapping.toPort)

        if (!createNew) {
            findViewById<EditNavBar>(R.id.navbar).setCenterText(portMapping.description)

            findViewById<EditableValueRowItemView>(R.id.service_name).enableEdit(false)
            findViewById<EditableValueRowItemView>(R.id.dport).enableEdit(false)
            findViewById<EditableValueRowItemView>(R.id.to_port).enableEdit(false)

            protocolOptions.readonly = true

            findViewById<ClickableRowItemView>(R.id.wan_ip_address).setShowMore(false)
            findViewById<ClickableRowItemView>(R.id.wan_ip_address).enableClick(false)

            // The switch starts on only if firewall whitelist rules already exist for this
            // mapping. Turning it off removes those rules. If another forwarding on the same
            // device shares the rule, the user must confirm first, and cancelling flips the switch
            // back on.
            findViewById<ClickableRowItemView>(R.id.enable_firewall).setupSwitch(
                        fwBox.mPolicyRules.getUPNPWhitelist(portMapping).isNotEmpty(),
                        { _, isChecked ->
                if (!isChecked) {
                    if (samePortCreatedByAnotherPortForwarding()) {
                        val confirmDialog = ConfirmDialogVertical(
                            mContext,
                            LocalizationUtil.getString(R.string.main_portMapping_portMapping_disable_allow_rule_title),
                            LocalizationUtil.getString(R.string.main_portMapping_portMapping_disable_allow_rule_message),
                            LocalizationUtil.getString(R.string.main_portMapping_portMapping_disable_allow_rule_confirm),
                            LocalizationUtil.getString(R.string.cancel),
                            {
                                removeFirewall()
                            },
                            {
                                findViewById<ClickableRowItemView>(R.id.enable_firewall).switchChecked = true
                            }
                        )
                        confirmDialog.highlightConfirmButton()
                        confirmDialog.show()
                    } else {
                        removeFirewall()
                    }
                } else {
                    submit()

                    // submit() runs on the calling thread before the IO coroutine. submitted()
                    // runs after createFirewallAsync whatever its result.
                    CoroutinesUtil.coroutineIO {
                        createFirewallAsync()
                        submitted()
                    }
                }
            })

            // A delete that fails still calls submitted() but leaves the dialog open, with no
            // callback.
            findViewById<ButtonItemView>(R.id.delete).setClickListener {
                CoroutinesUtil.coroutineMain {
                    submit()
                    val result = fwBox.deletePortMappingAsync(portMapping)
                    submitted()
                    if (result.isValid()) {
                        updateCallback()
                        dismiss()
                    }
                }
            }

            // Existing rules have no save action, so the right nav text is cleared.
            findViewById<EditNavBar>(R.id.navbar).setRightText("")
        } else {
            findViewById<EditNavBar>(R.id.navbar).setCenterText(LocalizationUtil.getString(
                R.string.main_portMapping_create_title))

            findViewById<EditableValueRowItemView>(R.id.service_name).setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_service_placeholder))
            findViewById<EditableValueRowItemView>(R.id.service_name).onInputBlurred = {
                portMapping.description = it

                updateSubmitButton()
            }
            // Validators return a list of error messages, or null for a valid value. An empty
            // service name uses the placeholder text as its error.
            findViewById<EditableValueRowItemView>(R.id.service_name).validate = {
                if (it.isEmpty()) {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_port_forwarding_service_placeholder))
                } else {
                    null
                }
            }

            findViewById<EditableValueRowItemView>(R.id.dport).setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_port_placeholder))
            // A range such as "8000-8010" must map onto the same range, so it is copied into
            // toPort and shown in the to_port row. A single port only triggers revalidation of a
            // to_port that is already set.
            findViewById<EditableValueRowItemView>(R.id.dport).onInputBlurred = {
                portMapping.dport = it

                // if range, then set to port to the same value
                if (PortMapping.isValidRange(it)) {
                    portMapping.toPort = it
                    CoroutinesUtil.coroutineMain {
                        findViewById<EditableValueRowItemView>(R.id.to_port).setValueText(it)
                        updateSubmitButton()
                    }
                } else {
                    // validate to port if it is set
                    if (portMapping.toPort != "") {
                        findViewById<EditableValueRowItemView>(R.id.to_port).validateValue()
                    }

                    updateSubmitButton()
                }
            }
            // Rejects an unparseable port, and rejects a range that differs from toPort. For
            // example, dport "100-200" with toPort "100" gives the range error. When the value
            // passes, this validator also stores it as dport and copies it into an empty to_port
            // row. Validation therefore has side effects.
            findViewById<EditableValueRowItemView>(R.id.dport).validate = setValidate@{ value ->
                if (!PortMapping.isPortValid(value)) {
                    return@setValidate arrayListOf(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, value))
                } else if (PortMapping.isValidRange(value) && value != portMapping.toPort) {
                    return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_range_not_same_error, value))
                }

                portMapping.dport = value

                // if to_port is not set, then sync with port
                if (findViewById<EditableValueRowItemView>(R.id.to_port).value.isEmpty()) {
                    portMapping.toPort = value
                    findViewById<EditableValueRowItemView>(R.id.to_port).setValueText(value)
                }

                null
            }
            // The phone keypad offers digits plus symbols such as '-', which ranges need.
            findViewById<EditableValueRowItemView>(R.id.dport).setInputType(InputType.TYPE_CLASS_PHONE)

            // The device picker exists only when no host was passed in. Its callback stores the
            // MAC, and updateDevice then also fills toIP before validity is rechecked.
            if (host == null) {
                findViewById<ClickableRowItemView>(R.id.device).setShowMore(true)
                findViewById<ClickableRowItemView>(R.id.device).setClickListener {
                    CoroutinesUtil.coroutineMain {
                        PortMappingDeviceSelectDialog(mContext, portMapping.toMac) { mac ->
                            portMapping.toMac = mac
                            updateDevice()
                            updateSubmitButton()
                        }.showFromRight()
                    }
                }
            }

            findViewById<EditableValueRowItemView>(R.id.to_port).setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_port_placeholder))
            findViewById<EditableValueRowItemView>(R.id.to_port).onInputBlurred = {
                portMapping.toPort = it

                if (portMapping.dport != "") {
                    findViewById<EditableValueRowItemView>(R.id.dport).validateValue()
                }

                updateSubmitButton()
            }
            // Mirrors the dport checks, but stores nothing. For example, to_port "100-200" against
            // dport "100-200" passes, while against "100" it fails.
            findViewById<EditableValueRowItemView>(R.id.to_port).validate = setValidate@{ value ->
                if (!PortMapping.isPortValid(value)) {
                    return@setValidate arrayListOf(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, value))
                } else if (PortMapping.isValidRange(value) && value != portMapping.dport) {
                    return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_range_not_same_error, value))
                }

                null
            }
            findViewById<EditableValueRowItemView>(R.id.to_port).setInputType(InputType.TYPE_CLASS_PHONE)

            // The switch only writes portMapping.firewall when toggled. The save flow reads that
            // flag to decide whether to create the firewall exception.
            findViewById<ClickableRowItemView>(R.id.enable_firewall).setupSwitch(
                true, { _, isChecked ->

                portMapping.firewall = isChecked
            })
            findViewById<ButtonItemView>(R.id.delete).visibility = View.GONE

            // beforeSave runs first, and any input error stops the save before any network call.
            findViewById<EditNavBar>(R.id.navbar).setRightClick {
                beforeSave()

                if (hasInputError()) {
                    return@setRightClick
                }

                // The firewall exception is created only after a valid save with firewall on.
                // submitted() always follows, and only a valid save dismisses the dialog.
                val saveCallback: (List<PortMapping>?) -> Unit = { replacedMappings ->
                    CoroutinesUtil.coroutineMain {
                        submit()
                        val result = fwBox.savePortMappingAsync(portMapping, replacedMappings)
                        if (result.isValid() && portMapping.firewall) {
                            createFirewallAsync()
                        }
                        submitted()
                        if (result.isValid()) {
                            updateCallback()
                            dismiss()
                        }
                    }
                }

                // show confirm dialog when the port is already used by other mappings
                val usedPortMapping = PortMapping.getDPortUsedMappings(fwBox, portMapping)
                // The message depends on how many mappings conflict. One conflict names its single
                // port. Two to five list every dport. More than five still join every dport and
                // add "num" = size - 5, so seven conflicts give num 2.
                if (usedPortMapping.isNotEmpty()) {
                    val message = if (usedPortMapping.size == 1) {
                        LocalizationUtil.getStringMustache(R.string.nm_port_forwarding_replace_message, "protocol", portMapping.protocol.uppercase(Locale.getDefault()), "port", usedPortMapping[0].dport)
                    } else if (usedPortMapping.size <= 5) {
                        val ports = usedPortMapping.joinToString(", ") { it.dport }

                        LocalizationUtil.getStringMustache(R.string.nm_port_forwarding_replace_less_5_message,
                            "protocol", portMapping.protocol.uppercase(Locale.getDefault()), "ports", ports)
                    } else {
                        val ports = usedPortMapping.joinToString(", ") { it.dport }

                        LocalizationUtil.getStringMustache(R.string.nm_port_forwarding_replace_more_5_message,
                            "protocol", portMapping.protocol.uppercase(Locale.getDefault()), "ports", ports,
                            "num", usedPortMapping.size - 5)
                    }

                    val dialog = ConfirmDialogVertical(mContext,
                        LocalizationUtil.getString(R.string.nm_port_forwarding_replace_title),
                        message,
                        LocalizationUtil.getString(R.string.replace),
                        LocalizationUtil.getString(R.string.cancel),
                        {
                            // Confirming hands the conflicting mappings to the save call as the
                            // ones to replace. Cancel saves nothing.
                            saveCallback(usedPortMapping)
                        })
                    dialog.highlightConfirmButton()
                    dialog.show()
                } else {
                    saveCallback(null)
                }
            }
        }
        // Validates prefilled values in both modes, so an existing rule with bad ports shows
        // errors straight away.
        if (findViewById<EditableValueRowItemView>(R.id.dport).value.isNotEmpty()) {
            findViewById<EditableValueRowItemView>(R.id.dport).validateValue()
        }
        if (findViewById<EditableValueRowItemView>(R.id.to_port).value.isNotEmpty()) {
            findViewById<EditableValueRowItemView>(R.id.to_port).validateValue()
        }
        // Registers the three editable rows with the base dialog's mEditViewItems list.
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.service_name))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.dport))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.to_port))

        updateSubmitButton()
    }

    /**
     * Posts to the main coroutine, so blur handlers and callbacks on other threads can call it.
     * The save button is enabled exactly when portMapping.isValid() is true.
     */
    internal fun updateSubmitButton() {
        CoroutinesUtil.coroutineMain {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(portMapping.isValid())
        }
    }

    /**
     * A MAC found among the hosts shows that host's name and copies its IP into toIP. A MAC not
     * found leaves both the row and toIP unchanged. An empty MAC shows the "not set" text.
     */
    internal fun updateDevice() {
        if (portMapping.toMac != "") {
            fwBox.mHosts.searchByMac(portMapping.toMac)?.let {
                findViewById<ClickableRowItemView>(R.id.device).setValueText(it.name)
                portMapping.toIP = it.ip
            }
        } else {
            findViewById<ClickableRowItemView>(R.id.device).setValueText(
                LocalizationUtil.getString(R.string.nm_port_forwarding_device_not_set))
        }
    }

    /**
     * On a valid API result, the returned JSON is parsed into a rule and added to the local rules.
     * getUPNPWhitelist then sees it, so the switch state reflects it. An invalid result is dropped
     * without any message.
     */
    internal suspend fun createFirewallAsync() {
        if (!fwBox.hasFeature("firewall")) {
            return
        }

        val result = FWPolicyApi.createPortMappingExceptionAsync(portMapping)
        if (result.isValid) {
            val rule = FWPolicyRules.FWPolicyRule()
            rule.parseFromJson((result.dataJSON))

            fwBox.mPolicyRules.addRule(rule)
        }
    }

    /**
     * Deletes each whitelist rule for this mapping by its pid under fwBox.group. Only rules whose
     * delete succeeds are removed locally, so failed ones still count as whitelisted.
     */
    internal fun removeFirewall() {
        CoroutinesUtil.coroutineIO {
            submit()
            for (rule in fwBox.mPolicyRules.getUPNPWhitelist(portMapping)) {
                val result = FWPolicyApi.deletePolicyAsync(fwBox.group, rule.pid)
                if (result.isValid) {
                    fwBox.mPolicyRules.removeRule(rule)
                }
            }
            submitted()
        }
    }

    /**
     * True when another forwarding to the same device uses the same protocol and toPort but a
     * different dport. For example, tcp 8080→80 and tcp 8081→80 on one MAC give true. The mapping
     * itself never matches, because its own dport is equal.
     */
    internal fun samePortCreatedByAnotherPortForwarding(): Boolean {
        return fwBox.portMappings.getPortMappingsByMac(portMapping.toMac).any {
            return@any it.toPort == portMapping.toPort && it.protocol == portMapping.protocol && it.dport != portMapping.dport
        }
    }
}
