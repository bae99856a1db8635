/*
 * Edits the IPv6 settings of one FWNetwork through a form of row views inflated from
 * view_ipv6_edit. setupView must be called first: it stores the network, fills every row and
 * installs blur, validation and switch handlers. Each handler writes the user's input straight
 * into the network's ipv6Pack, enableIPV6 or dhcpServerV6 fields and then calls changeCallback.
 * setIPV6Enable and updateDetail decide which sections are visible by comparing the network type,
 * LAN or other, with the chosen interface or connection type. They then rebuild the row list and
 * refresh the type-mismatch error.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkNone
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.data.networkconfig.IPV6InterfaceType
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView

class IPV6EditView(
    private var mContext: Context,
    attrs: AttributeSet?,
) : LinearLayout(mContext, attrs) {
    /**
     * Each of these getters calls findViewById on every access instead of caching the view, so
     * they only return rows after the layout has been inflated in init.
     */
    private val ipv6_enabler get() = findViewById<ClickableRowItemSwitchView>(R.id.ipv6_enabler)
    private val ipv6_body get() = findViewById<LinearLayout>(R.id.ipv6_body)
    private val ipv6_type get() = findViewById<ClickableRowItemView>(R.id.ipv6_type)
    private val ipv6_static_section get() = findViewById<LinearLayout>(R.id.ipv6_static_section)
    private val ipv6_address get() = findViewById<EditableValueRowItemView>(R.id.ipv6_address)
    private val ipv6_gateway get() = findViewById<EditableValueRowItemView>(R.id.ipv6_gateway)
    private val ipv6_prefix_length get() = findViewById<EditableValueRowItemView>(R.id.ipv6_prefix_length)
    private val ipv6_dhcp_section get() = findViewById<LinearLayout>(R.id.ipv6_dhcp_section)
    private val ipv6_dhcp_prefix_delegation_size get() = findViewById<EditableValueRowItemView>(R.id.ipv6_dhcp_prefix_delegation_size)
    private val ipv6_dhcp_server_section get() = findViewById<LinearLayout>(R.id.ipv6_dhcp_server_section)
    private val ipv6_dhcp_server_enabler get() = findViewById<ClickableRowItemSwitchView>(R.id.ipv6_dhcp_server_enabler)
    private val ipv6_dhcp_server_body get() = findViewById<LinearLayout>(R.id.ipv6_dhcp_server_body)
    private val ipv6_dhcp_server_type get() = findViewById<ClickableRowItemView>(R.id.ipv6_dhcp_server_type)
    private val ipv6_dhcp_server_lease get() = findViewById<EditableValueRowItemView>(R.id.ipv6_dhcp_server_lease)

    /**
     * Holds a placeholder until setupView replaces it; every handler reads and writes this shared
     * object.
     */
    var network: FWNetwork = FWNetworkNone()

    /**
     * Fired after each edit that changes the network model, so the owner can react to unsaved
     * changes.
     */
    var changeCallback: (() -> Unit)? = null

    init {
        // Inflation has to come first, because the row getters used on the following lines look
        // views up inside the inflated layout.
        inflate(context, R.layout.view_ipv6_edit, this)

        ipv6_prefix_length.setInputType(InputType.TYPE_CLASS_NUMBER)
        ipv6_dhcp_prefix_delegation_size.setInputType(InputType.TYPE_CLASS_NUMBER)
        ipv6_address.setValueTextWidth(400)
        ipv6_gateway.setValueTextWidth(400)
    }

    /**
     * Shows or hides the whole IPv6 body and rebuilds the row list to match.
     */
    fun setIPV6Enable(enable: Boolean) {
        if (enable) {
            this.ipv6_body.visibility = View.VISIBLE
            // Empty fields are skipped so that opening the section does not immediately show a
            // "missing value" error; only values already entered are checked.
            if (this.ipv6_address.getValue() != "") {
                this.ipv6_address.validateValue()
            }
            if (this.ipv6_prefix_length.getValue() != "") {
                this.ipv6_prefix_length.validateValue()
            }
            if (this.ipv6_dhcp_prefix_delegation_size.getValue() != "") {
                this.ipv6_dhcp_prefix_delegation_size.validateValue()
            }
            // The gateway is validated only for non-LAN networks, because updateDetail hides the
            // gateway row on LAN.
            if (!network.isTypeLan()) {
                if (this.ipv6_gateway.getValue() != "") {
                    this.ipv6_gateway.validateValue()
                }
            }
            updateDetail()
        } else {
            this.ipv6_body.visibility = View.GONE
            // With IPv6 off, the visible list is just the enabler row.
            ClickableRowItemListView.makeList(arrayOf(this.ipv6_enabler))
        }
    }

    /**
     * Sets section visibility from the network type and the current IPv6 mode, and collects the
     * visible rows in display order for makeList. For example, a WAN network in dhcp mode gets the
     * enabler, type and prefix delegation size rows.
     */
    fun updateDetail() {
        val items:ArrayList<ClickableRowItemView> = arrayListOf()
        items.add(this.ipv6_enabler)
        items.add(this.ipv6_type)

        // The DHCP prefix delegation section is hidden by default; only the WAN dhcp branch below
        // shows it again.
        this.ipv6_dhcp_section.visibility = View.GONE

        // LAN networks are configured by interface type and may run a DHCPv6 server; every other
        // network uses a connection type and has no server section.
        if (network.getMeta("type") == "lan") {
            this.ipv6_gateway.visibility = View.GONE
            this.ipv6_dhcp_server_section.visibility = View.VISIBLE

            when (network.ipv6Pack.interfaceType) {
                IPV6InterfaceType.static -> {
                    this.ipv6_static_section.visibility = View.VISIBLE
                    this.ipv6_type.setValueText(LocalizationUtil.getString(R.string.nm_ipv6_connect_static))
                    items.addAll(arrayListOf(
                        this.ipv6_address,
                        this.ipv6_gateway,
                        this.ipv6_prefix_length,
                    ))
                }
                IPV6InterfaceType.prefixDelegation -> {
                    this.ipv6_static_section.visibility = View.GONE
                }
            }
            // Overwrites the value text with the label of whichever interface type is current, so
            // both branches above end with the correct label.
            this.ipv6_type.setValueText(network.ipv6Pack.interfaceType.localizedString)

            items.add(this.ipv6_dhcp_server_enabler)
            // Keeps the switch in step with the model, because the enabler handler may have forced
            // enableDHCPServerV6 to true.
            this.ipv6_dhcp_server_enabler.setSwitchChecked(network.enableDHCPServerV6)

            if (network.enableDHCPServerV6) {
                this.ipv6_dhcp_server_body.visibility = View.VISIBLE
                items.addAll(arrayListOf(
                    this.ipv6_dhcp_server_type,
                    this.ipv6_dhcp_server_lease,
                ))
            } else {
                this.ipv6_dhcp_server_body.visibility = View.GONE
            }

        } else {
            this.ipv6_gateway.visibility = View.VISIBLE
            this.ipv6_dhcp_server_section.visibility = View.GONE
            when (network.ipv6Pack.connectionType) {
                IPV6ConnectionType.static -> {
                    this.ipv6_static_section.visibility = View.VISIBLE
                    items.addAll(arrayListOf(
                        this.ipv6_address,
                        this.ipv6_gateway,
                        this.ipv6_prefix_length,
                    ))
                }
                IPV6ConnectionType.dhcp -> {
                    this.ipv6_static_section.visibility = View.GONE
                    this.ipv6_dhcp_section.visibility = View.VISIBLE
                    items.add(this.ipv6_dhcp_prefix_delegation_size)
                }
            }
            this.ipv6_type.setValueText(network.ipv6Pack.connectionType.localizedString)
        }

        // Runs after the visibility changes so the list reflects the rows chosen above. The
        // type-mismatch error is then re-evaluated against the newly selected type.
        ClickableRowItemListView.makeList(items)
        checkIPV6TypeMatchIssue()
    }

    /**
     * Shows the LAN IPv6 error on the enabler only while IPv6 is being turned on and the network
     * reports an enable issue; in every other case the error is cleared.
     */
    fun checkIPV6EnableIssue(enable: Boolean) {
        if (enable && network.hasIPV6EnableIssue()) {
            this.ipv6_enabler.showError(arrayListOf(LocalizationUtil.getString(R.string.nm_ipv6_lan_error)))
        } else {
            this.ipv6_enabler.cleanError()
        }
    }

    /**
     * When the network reports a type mismatch, the error text names the first WAN that has IPv6
     * enabled in static mode. If no such WAN exists, a generic message with no arguments is used.
     */
    private fun checkIPV6TypeMatchIssue() {
        if (network.hasIPV6TypeNotMatchIssue()) {
            val networks = FWNetworkConfig.currentConfig.networks
            val wanIPV6 = networks.filter {
                it is FWWanNetwork && it.intf.enableIPV6 && it.intf.ipv6Pack.connectionType == IPV6ConnectionType.static
            }
            if (wanIPV6.isNotEmpty()) {
                this.ipv6_type.showError(arrayListOf(
                    LocalizationUtil.getStringMustache(R.string.nm_ipv6_interface_type_error, arrayOf("wan", wanIPV6[0].intf.name))
                ))
            } else {
                this.ipv6_type.showError(arrayListOf(
                    LocalizationUtil.getStringMustache(R.string.nm_ipv6_interface_type_error2, arrayOf())
                ))
            }
        } else {
            this.ipv6_type.cleanError()
        }
    }

    /**
     * Sets the type row's key and value labels, pre-fills every field and wires all handlers. It
     * ends by evaluating both error checks against the loaded state.
     */
    fun setupView(network: FWNetwork) {
        this.network = network

        // The same type row edits interfaceType on LAN and connectionType otherwise; the click
        // handler below follows the same split.
        if (network.getMeta("type") == "lan") {
            this.ipv6_type.setKeyText(network.ipv6Pack.interfaceType.localizedKeyString)
            this.ipv6_type.setValueText(network.ipv6Pack.interfaceType.localizedString)
        } else {
            this.ipv6_type.setKeyText(network.ipv6Pack.connectionType.localizedKeyString)
            this.ipv6_type.setValueText(network.ipv6Pack.connectionType.localizedString)
        }

        // 静态IP配置
        this.ipv6_address.setValueText(network.ipv6Pack.ipv6)
        this.ipv6_address.setHint("2001:1234:5678::abcd")
        // The raw text is stored on blur even if it fails validation; validity is reported
        // separately through setValidate.
        this.ipv6_address.setOnInputBlurred {
            network.ipv6Pack.ipv6 = it
            this.changeCallback?.invoke()
        }
        // A validator returns a list of messages for invalid input and null when the value is
        // accepted. Empty input is reported as missing before the format check runs.
        this.ipv6_address.setValidate {
            when {
                it == "" -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }

                !NetworkUtil.isIPV6Valid(it) -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
                }

                else -> null
            }
        }

        this.ipv6_gateway.setValueText(network.ipv6Pack.gateway)
        this.ipv6_gateway.setHint("2001:1234:5678::abcc")
        this.ipv6_gateway.setOnInputBlurred {
            network.ipv6Pack.gateway = it
            this.changeCallback?.invoke()
        }
        this.ipv6_gateway.setValidate {
            when {
                it == "" -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }

                !NetworkUtil.isIPV6Valid(it) -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
                }

                else -> null
            }
        }

        // A prefix length of 0 or less is shown as an empty field, so the "32" hint appears
        // instead of a meaningless number.
        this.ipv6_prefix_length.setValueText(if (network.ipv6Pack.prefixLength > 0) "${network.ipv6Pack.prefixLength}" else "")
        this.ipv6_prefix_length.setHint("32")
        this.ipv6_prefix_length.setOnInputBlurred {
            try {
                // Non-numeric text leaves the previous prefix length unchanged, but the callback
                // still fires. For example, typing "abc" over 64 keeps 64.
                network.ipv6Pack.prefixLength = it.toInt()
            } catch(err: Exception) { }
            this.changeCallback?.invoke()
        }
        this.ipv6_prefix_length.setValidate {
            when {
                it == "" -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }

                !NetworkUtil.isIPV6PrefixLengthValid(it) -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error))
                }

                else -> null
            }
        }

        // DHCP IPv6 配置
        this.ipv6_dhcp_prefix_delegation_size.setValueText(if (network.ipv6Pack.prefixDelegationSize > 0) "${network.ipv6Pack.prefixDelegationSize}" else "")
        this.ipv6_dhcp_prefix_delegation_size.setHint("60")
        // Uses the same parse-or-keep rule as the prefix length. The validator below also reuses
        // the prefix length check, hint 60.
        this.ipv6_dhcp_prefix_delegation_size.setOnInputBlurred {
            try {
                network.ipv6Pack.prefixDelegationSize = it.toInt()
            } catch(err: Exception) { }
            this.changeCallback?.invoke()
        }
        this.ipv6_dhcp_prefix_delegation_size.setValidate {
            when {
                it == "" -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }

                !NetworkUtil.isIPV6PrefixLengthValid(it) -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error))
                }

                else -> null
            }
        }

        // Applies the initial visibility and row list before the switch handler is installed.
        setIPV6Enable(network.enableIPV6)
        // enableIPV6 is written at once. The UI work and the LAN defaults run on the main
        // coroutine before changeCallback is fired.
        this.ipv6_enabler.setupSwitch(network.enableIPV6, { _, checked ->
            network.enableIPV6 = checked
            CoroutinesUtil.coroutineMain {
                if (checked && network.isTypeLan()) {
                    // 开启LAN IPv6时，若wan有ipv6则使用同种方式配置lan IPv6
                    val networks = FWNetworkConfig.currentConfig.networks
                    // Only the first WAN with IPv6 enabled is used. Its static mode maps to a
                    // static LAN interface, and dhcp maps to prefix delegation.
                    val wanIPV6 = networks.filter {
                        it is FWWanNetwork && it.intf.enableIPV6
                    }
                    if (wanIPV6.isNotEmpty()) {
                        when (wanIPV6[0].intf.ipv6Pack.connectionType) {
                            IPV6ConnectionType.static -> {
                                network.ipv6Pack.interfaceType = IPV6InterfaceType.static
                            }
                            IPV6ConnectionType.dhcp -> {
                                network.ipv6Pack.interfaceType = IPV6InterfaceType.prefixDelegation
                            }
                        }
                    }
                    // 默认开启 dhcp server
                    network.enableDHCPServerV6 = true
                }
                setIPV6Enable(checked)
                checkIPV6EnableIssue(checked)
                changeCallback?.invoke()
            }
        })

        this.ipv6_type.setClickListener {
            CoroutinesUtil.coroutineMain {
                val isTypeLan = network.getMeta("type") == "lan"
                val title = if (isTypeLan) {
                    network.ipv6Pack.interfaceType.localizedKeyString
                } else {
                    network.ipv6Pack.connectionType.localizedKeyString
                }
                val options = if (isTypeLan) {
                    // Options are listed in enum declaration order. The selected index is mapped
                    // back with values()[index], and the dialog is pre-selected with the ordinal,
                    // so list position and ordinal must stay aligned.
                    IPV6InterfaceType.values().map { it.localizedString }
                } else {
                    IPV6ConnectionType.values().map { it.localizedString }
                }
                val callback: (Int) -> Unit = { index ->
                    if (isTypeLan) {
                        network.ipv6Pack.interfaceType = IPV6InterfaceType.values()[index]
                    } else {
                        network.ipv6Pack.connectionType = IPV6ConnectionType.values()[index]
                    }

                    CoroutinesUtil.coroutineMain {
                        // Rebuilds the sections for the newly chosen type, which also re-runs the
                        // type-mismatch check, before notifying the owner.
                        updateDetail()
                        changeCallback?.invoke()
                    }
                }

                val currentIndex = if (isTypeLan) {
                    network.ipv6Pack.interfaceType.ordinal
                } else {
                    network.ipv6Pack.connectionType.ordinal
                }

                val dialog = SimpleOptionDialog (
                    mContext,
                    title,
                    options,
                    callback,
                    currentIndex
                )

                dialog.showFromRight()
            }
        }

        // This switch records the flag and toggles the server body's visibility; it calls neither
        // updateDetail nor changeCallback.
        this.ipv6_dhcp_server_enabler.setupSwitch(network.enableDHCPServerV6, { _, checked ->
            network.enableDHCPServerV6 = checked
            CoroutinesUtil.coroutineMain {
                if (checked) {
                    ipv6_dhcp_server_body.visibility = View.VISIBLE
                } else {
                    ipv6_dhcp_server_body.visibility = View.GONE
                }
            }
        })

        this.ipv6_dhcp_server_type.setValueText(network.dhcpServerV6.type.localizedString)

        this.ipv6_dhcp_server_lease.setHint("86400")
        // The lease is always shown, even when it is 0, unlike the prefix fields.
        this.ipv6_dhcp_server_lease.setValueText("${network.dhcpServerV6.leaseTime}")
        this.ipv6_dhcp_server_lease.setInputType(InputType.TYPE_CLASS_NUMBER)
        this.ipv6_dhcp_server_lease.setValidate { text ->
            when {
                // Empty input is reported as missing, and a value of 0 or less gets the lease
                // error. For example, "86400" passes and "0" fails.
                text.isEmpty() -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                }

                text.toLong() <= 0 -> {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_dhcpv6_lease_error))
                }

                else -> null
            }
        }
        this.ipv6_dhcp_server_lease.setOnInputBlurred {
            try {
                // Empty or unparsable text stores a lease of 0, which the validator above then
                // reports as an error.
                if (it.isNotEmpty()) {
                    network.dhcpServerV6.leaseTime = it.toLong()
                } else {
                    network.dhcpServerV6.leaseTime = 0
                }
            } catch (err: Exception) {
                network.dhcpServerV6.leaseTime = 0
            }
            changeCallback?.invoke()
        }

        // Shows the initial error state for the loaded network without waiting for user input.
        checkIPV6EnableIssue(network.enableIPV6)
        checkIPV6TypeMatchIssue()
    }

    /**
     * Returns all five editable rows, whether or not they are currently visible.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            this.ipv6_address,
            this.ipv6_gateway,
            this.ipv6_prefix_length,
            this.ipv6_dhcp_prefix_delegation_size,
            this.ipv6_dhcp_server_lease,
        )
    }
}
