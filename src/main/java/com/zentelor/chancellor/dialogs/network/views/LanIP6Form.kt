/*
 * Builds and runs the IPv6 settings form for one LAN network, writing every edit straight into the
 * `FWLanNetwork` passed to `initView`. `initView` must run first: it sets the lateinit `network`,
 * fills the rows, and wires handlers that save on blur or on switch and dialog changes, then
 * report through `changeCallback`. `updateDetail` and `updateList2` rebuild which rows are visible
 * from the current model and hand those rows to `ClickableRowItemListView.makeList`. Error checks
 * read both the LAN interface and the shared `FWNetworkConfig.currentConfig`, so WAN IPv6 settings
 * affect what this form shows.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.data.networkconfig.IPV6InterfaceType
import com.zentelor.chancellor.databinding.ViewLanIp6FormBinding
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.network.IPv6DelegateFromWansDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView

/**
 * Every handler here reads `network`, so touching the form before `initView` fails on the
 * uninitialized lateinit property.
 */
class LanIP6Form(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: ViewLanIp6FormBinding =
        ViewLanIp6FormBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Set by `initView`; handlers write changes directly into `network.intf`, so the caller sees
     * edits in the same object.
     */
    lateinit var network: FWLanNetwork
    /**
     * Called after a blurred input is saved, after the IPv6 switch is toggled and after an
     * interface type is picked; the DHCPv6 server switch handler does not call it.
     */
    var changeCallback: (() -> Unit)? = null

    /**
     * Enabling shows the body and refreshes the detail rows; disabling hides the body and passes
     * only the enabler row to `makeList`.
     */
    private fun setIPV6Enable(context: Context, enable: Boolean) {
        if (enable) {
            binding.ipv6Body.visibility = VISIBLE
            // Empty fields are not validated here, so a new form does not open with missing-value
            // errors.
            if (binding.ipv6Address.value != "") binding.ipv6Address.validateValue()
            if (binding.ipv6PrefixLength.value != "") binding.ipv6PrefixLength.validateValue()
            updateDetail(context)
        } else if (!enable) {
            binding.ipv6Body.visibility = GONE
            ClickableRowItemListView.makeList(binding.ipv6Enabler)
        }
    }


    /**
     * Collects the visible rows in display order (enabler, type, then the rows for the current
     * type), passes them to `makeList`, then refreshes the DHCPv6 rows and the type-mismatch
     * error.
     */
    private fun updateDetail(context: Context) {
        val roundList = mutableListOf<BaseClickableRowItemView>()

        roundList.add(binding.ipv6Enabler)
        roundList.add(binding.ipv6Type)

        // Static shows the address and prefix rows. Prefix delegation may show a delegation row.
        // Any other type adds no extra rows.
        when (network.intf.ipv6Pack.interfaceType) {
            IPV6InterfaceType.static -> {
                binding.ipv6StaticSection.visibility = VISIBLE
                binding.ipv6Type.setValueText(LocalizationUtil.getString(R.string.nm_ipv6_connect_static))
                binding.delegation.visibility = GONE
                roundList.addAll(listOf(binding.ipv6Address, binding.ipv6PrefixLength))
            }
            IPV6InterfaceType.prefixDelegation -> {
                binding.ipv6StaticSection.visibility = GONE
                // The delegation row appears only when there is more than one WAN interface and a
                // WAN resolves; with a single WAN it stays hidden.
                if (FWNetworkConfig.currentConfig.wanInterfaces.size > 1) {
                    val wan = network.intf.getIPv6DelegateFromWan(FWNetworkConfig.currentConfig)
                    if (wan != null) {
                        binding.delegation.visibility = VISIBLE
                        // A matching `delegateFrom` uuid means the user picked this WAN. Otherwise
                        // the WAN was resolved automatically and is shown as "Automatic (name)".
                        if (network.intf.ipv6Pack.delegateFrom == wan.intf.uuid) {
                            binding.delegation.setValueText(wan.name2)
                        } else {
                            binding.delegation.setValueText("Automatic (" + wan.name2 + ")")
                        }
                        binding.delegation.setClickListener {
                            // The dialog callback re-runs `updateDetail` so the label and rows
                            // reflect the new delegation choice.
                            IPv6DelegateFromWansDialog(context, network) {
                                updateDetail(context)
                            }.showFromRight()
                        }
                        roundList.add(binding.delegation)
                    } else {
                        binding.delegation.visibility = GONE
                    }
                } else {
                    binding.delegation.visibility = GONE
                }

            }
            else -> {}
        }

        // Replaces any label set in the branches above, so every type is labeled from
        // `localizedString`.
        binding.ipv6Type.setValueText(network.intf.ipv6Pack.interfaceType.localizedString)

        ClickableRowItemListView.makeList(roundList)

        updateList2()
        checkIPV6TypeMatchIssue()
    }

    /**
     * Syncs the server switch from the model; type and lease rows are shown and listed only while
     * the DHCPv6 server is enabled.
     */
    private fun updateList2() {
        val roundList = mutableListOf<BaseClickableRowItemView>()

        roundList.add(binding.ipv6DhcpServerEnabler)
        binding.ipv6DhcpServerEnabler.setSwitchChecked(network.intf.enableDHCPServerV6)
        if (network.intf.enableDHCPServerV6) {
            binding.ipv6DhcpServerBody.visibility = VISIBLE
            roundList.addAll(arrayOf(binding.ipv6DhcpServerType, binding.ipv6DhcpServerLease))
        } else {
            binding.ipv6DhcpServerBody.visibility = GONE
        }

        ClickableRowItemListView.makeList(roundList)
    }

    /**
     * The error shows only while enabling and when the interface reports an enable issue;
     * disabling always clears it.
     */
    private fun checkIPV6EnableIssue(enable:Boolean) {
        if (enable && network.intf.hasIPV6EnableIssue()) {
            binding.ipv6Enabler.showError(arrayListOf(LocalizationUtil.getString(R.string.nm_ipv6_lan_error)))
        } else {
            binding.ipv6Enabler.cleanError()
        }
    }

    /**
     * On a mismatch, the message names the first WAN with IPv6 enabled and a static connection;
     * with no such WAN, a generic message is used.
     */
    private fun checkIPV6TypeMatchIssue() {
        if (network.intf.hasIPV6TypeNotMatchIssue()) {
            val networks = FWNetworkConfig.currentConfig.networks.filter {
                it is FWWanNetwork && it.intf.enableIPV6 && it.intf.ipv6Pack.connectionType == IPV6ConnectionType.static
            }
            if (networks.isNotEmpty()) {
                binding.ipv6Type.showError(
                    arrayListOf(
                        LocalizationUtil.getStringMustache(
                            R.string.nm_ipv6_interface_type_error,
                            "wan",
                            networks[0].intf.name
                        )
                    )
                )
            } else {
                binding.ipv6Type.showError(arrayListOf(LocalizationUtil.getStringMustache(R.string.nm_ipv6_interface_type_error2)))
            }
        } else {
            binding.ipv6Type.cleanError()
        }
    }

    fun initView(context: Context, network: FWLanNetwork){

        this.network = network
        binding.ipv6PrefixLength.setInputType(InputType.TYPE_CLASS_NUMBER)

        // interface type
        binding.ipv6Type.setValueText(network.intf.ipv6Pack.interfaceType.localizedString)

        binding.ipv6Address.setValueText(network.intf.ipv6Pack.ipv6)
        binding.ipv6Address.setHint("2001:1234:5678::abcd")
        binding.ipv6Address.onInputBlurred = {
            network.intf.ipv6Pack.ipv6 = it
            changeCallback?.invoke()
        }
        binding.ipv6Address.validate = {
            if (it == "") {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (!NetworkUtil.isIPV6Valid(it)) {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error))
            } else {
                null
            }
        }

        // A prefix length of 0 or less is shown as empty, so validation reports a missing value
        // instead of displaying "0".
        binding.ipv6PrefixLength.setValueText(if (network.intf.ipv6Pack.prefixLength > 0) network.intf.ipv6Pack.prefixLength.toString() else "")
        binding.ipv6PrefixLength.setHint("32")
        binding.ipv6PrefixLength.onInputBlurred = {
            try {
                // Non-numeric text leaves the previous prefix length unchanged, but
                // `changeCallback` still fires.
                network.intf.ipv6Pack.prefixLength = it.toInt()
            } catch (_: Exception) {}
            changeCallback?.invoke()
        }
        binding.ipv6PrefixLength.validate = {
            if (it == "") {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (!NetworkUtil.isIPV6PrefixLengthValid(it)) {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error))
            } else {
                null
            }
        }

        // Sets initial visibility from the model before the switch handler is attached.
        setIPV6Enable(context, network.intf.enableIPV6)
        binding.ipv6Enabler.setupSwitch(
            network.intf.enableIPV6
        ) { _, enable ->
            network.intf.enableIPV6 = enable
            CoroutinesUtil.coroutineMain {
                if (enable) {
                    // Takes the first WAN with IPv6 enabled: a dhcp connection selects prefix
                    // delegation and a static one selects static. Other connection types, or no
                    // such WAN, leave the interface type as it was.
                    val networks = FWNetworkConfig.currentConfig.networks.filter {
                        it is FWWanNetwork && it.intf.enableIPV6
                    }
                    if (networks.isNotEmpty()) {
                        when (networks[0].intf.ipv6Pack.connectionType) {
                            IPV6ConnectionType.dhcp -> {
                                network.intf.ipv6Pack.interfaceType = IPV6InterfaceType.prefixDelegation
                            }
                            IPV6ConnectionType.static -> {
                                network.intf.ipv6Pack.interfaceType = IPV6InterfaceType.static
                            }
                            else -> {}
                        }
                    }
                    // Turning IPv6 on always switches the DHCPv6 server on, even if it was off
                    // before.
                    network.intf.enableDHCPServerV6 = true
                }

                setIPV6Enable(context, enable)
                checkIPV6EnableIssue(enable)
                changeCallback?.invoke()
            }
        }
        // Options are listed in `values()` order with the current ordinal preselected, and the
        // chosen index maps back through `values()`, so the displayed order must match the enum
        // order.
        binding.ipv6Type.setClickListener {
            val dialog = SimpleOptionDialog(
                context, network.intf.ipv6Pack.interfaceType.localizedKeyString,
                IPV6InterfaceType.values().map {
                    it.localizedString
                }, { selectIndex ->
                    network.intf.ipv6Pack.interfaceType = IPV6InterfaceType.values()[selectIndex]
                    updateDetail(context)
                    changeCallback?.invoke()
                }, network.intf.ipv6Pack.interfaceType.ordinal
            )
            dialog.showFromRight()
        }

        binding.ipv6DhcpServerEnabler.setupSwitch(
            network.intf.enableDHCPServerV6
        ) { _, enable ->
            network.intf.enableDHCPServerV6 = enable
            // Only rebuilds the DHCPv6 rows; no change is reported to `changeCallback`.
            updateList2()
        }
        binding.ipv6DhcpServerType.setValueText(network.intf.dhcpServerV6.type.getLocalizedString())

        binding.ipv6DhcpServerLease.setHint("86400")
        binding.ipv6DhcpServerLease.setValueText(network.intf.dhcpServerV6.leaseTime.toString())
        binding.ipv6DhcpServerLease.setInputType(InputType.TYPE_CLASS_NUMBER)
        // "" gives the missing-value error, "abc" gives "Invalid value", "0" or "-5" gives the
        // lease error, and "86400" passes.
        binding.ipv6DhcpServerLease.validate = {
            if (it.isEmpty()) {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (it.toLongOrNull() == null) {
                arrayListOf("Invalid value")
            } else if (it.toLong() <= 0) {
                arrayListOf(LocalizationUtil.getString(R.string.nm_dhcpv6_lease_error))
            } else {
                null
            }
        }
        // Empty or unparsable text stores a lease of 0, which the validator above rejects as not
        // positive.
        binding.ipv6DhcpServerLease.onInputBlurred = {
            try {
                if (it.isNotEmpty()) {
                    network.intf.dhcpServerV6.leaseTime = it.toLong()
                } else {
                    network.intf.dhcpServerV6.leaseTime = 0
                }
            } catch (_: Exception) {
                network.intf.dhcpServerV6.leaseTime = 0
            }
            changeCallback?.invoke()
        }

        // Sets the initial error state once, after all rows are filled from the model.
        checkIPV6EnableIssue(network.intf.enableIPV6)
        checkIPV6TypeMatchIssue()
    }

    /**
     * Returns the three free-text rows, which are the live binding views rather than copies.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            binding.ipv6Address, binding.ipv6PrefixLength, binding.ipv6DhcpServerLease
        )
    }
}
