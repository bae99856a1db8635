/*
 * A LinearLayout form that edits the IPv6 settings of one FWWanNetwork interface by writing
 * straight into its ipv6Pack. initView must run first. It fills the rows and attaches validators
 * and blur handlers that store edits and fire changeCallback. It also picks either the prefix-list
 * row or the numeric prefix-size row, based on a box feature check. The enable switch and the
 * connection-type dialog both go through setIPV6Enable or updateDetail, which set section
 * visibility and rebuild the ordered row list passed to ClickableRowItemListView.makeList. The
 * enabler and type error checks run at init and again after those changes.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.databinding.ViewWanIp6FormBinding
import com.zentelor.chancellor.dialogs.network.IP6PrefixDialog
import com.zentelor.chancellor.dialogs.network.IPv6ConnectionTypeDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditableValueRowItemView

class WanIP6Form constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding = ViewWanIp6FormBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Called after any edit has been written into the network model; when it is null, the edits
     * are still stored but nobody is notified.
     */
    var changeCallback: (() -> Unit)? = null

    /**
     * When IPv6 is enabled, only fields that already hold text are revalidated, so an empty field
     * gets no missing-value error just from toggling. The full row list is then rebuilt by
     * updateDetail. When disabled, the body is hidden and only the enabler is passed to makeList.
     */
    private fun setIPV6Enable(network: FWWanNetwork) {
        if (network.intf.enableIPV6) {
            binding.ipv6Body.visibility = View.VISIBLE
            if (binding.ipv6Address.value != "") {
                binding.ipv6Address.validateValue()
            }
            if (binding.ipv6PrefixLength.value != "") {
                binding.ipv6PrefixLength.validateValue()
            }
            if (binding.ipv6Gateway.value != "") {
                binding.ipv6Gateway.validateValue()
            }

            updateDetail(network)
        } else if (!network.intf.enableIPV6) {
            binding.ipv6Body.visibility = View.GONE

            ClickableRowItemListView.makeList(arrayOf(binding.ipv6Enabler))
        }
    }

    /**
     * Builds the row order as enabler, type, then the rows for the chosen type. Static gives 5
     * rows and DHCP gives 3. Any other type gives 2 rows and leaves ipv6StaticSection at whatever
     * visibility it had before.
     */
    private fun updateDetail(network: FWWanNetwork) {
        val items = arrayListOf<BaseClickableRowItemView>()
        items.add(binding.ipv6Enabler)
        items.add(binding.ipv6Type)

        binding.dhcpSection.visibility = View.GONE
        val ipv6Pack = network.intf.ipv6Pack
        // The gateway row is made visible again on every pass before the type is examined.
        binding.ipv6Gateway.visibility = View.VISIBLE
        when (ipv6Pack.connectionType) {
            IPV6ConnectionType.static -> {
                binding.ipv6StaticSection.visibility = View.VISIBLE

                items.addAll(arrayListOf(binding.ipv6Address, binding.ipv6PrefixLength, binding.ipv6Gateway))
            }

            IPV6ConnectionType.dhcp -> {
                binding.ipv6StaticSection.visibility = View.GONE
                binding.dhcpSection.visibility = View.VISIBLE
                // Which of these two rows is visible is set in initView's feature check, so this
                // branch depends on initView having already run.
                if (binding.dhcpPd.visibility == View.VISIBLE) {
                    items.add(binding.dhcpPd)
                }
                else if (binding.dhcpPdSize.visibility == View.VISIBLE) {
                    items.add(binding.dhcpPdSize)
                }
            }

            else -> { }
        }

        // Refreshed here because the connection-type dialog may have changed connectionType before
        // calling back.
        binding.ipv6Type.valueText = ipv6Pack.connectionType.localizedString

        ClickableRowItemListView.makeList(items)

        checkIPV6TypeMatchIssue(network)
    }

    private fun checkIPV6EnableIssue(network: FWWanNetwork) {
        if (network.intf.enableIPV6 && network.intf.hasIPV6EnableIssue()) {
            binding.ipv6Enabler.showError(arrayListOf(
                LocalizationUtil.getString(R.string.nm_ipv6_lan_error)
            ))
        } else {
            binding.ipv6Enabler.cleanError()
        }
    }

    /**
     * When the model reports a type mismatch, every enabled WAN network with a static IPv6 type is
     * collected from the current config, and this network is included if it matches. The first
     * match's interface name fills the specific message; if there is none, the generic message is
     * shown instead.
     */
    private fun checkIPV6TypeMatchIssue(network: FWWanNetwork) {
        if (network.intf.hasIPV6TypeNotMatchIssue()) {
            val allStatic = FWNetworkConfig.currentConfig.networks.filter {
                it is FWWanNetwork && it.intf.enableIPV6 && it.intf.ipv6Pack.connectionType == IPV6ConnectionType.static
            }

            if (allStatic.isNotEmpty()) {
                binding.ipv6Type.showError(arrayListOf(
                    LocalizationUtil.getStringMustache(R.string.nm_ipv6_interface_type_error, "wan", allStatic[0].intf.name)
                ))
            } else {
                binding.ipv6Type.showError(arrayListOf(
                    LocalizationUtil.getStringMustache(R.string.nm_ipv6_interface_type_error2)
                ))
            }
        } else {
            binding.ipv6Type.cleanError()
        }
    }

    /**
     * The context parameter is the one given to both dialogs, and boxVersion decides which DHCP
     * prefix row is used.
     */
    fun initView(context: Context, boxVersion: Double, network: FWWanNetwork) {
        val ipv6Pack = network.intf.ipv6Pack

        binding.ipv6PrefixLength.setInputType(InputType.TYPE_CLASS_NUMBER)

        // setup connection method
        binding.ipv6Type.keyText = ipv6Pack.connectionType.localizedKeyString

        binding.ipv6Type.valueText = ipv6Pack.connectionType.localizedString
        
        // setup ipv6 address
        binding.ipv6Address.setValueText(ipv6Pack.ipv6)
        binding.ipv6Address.hint = "2001:1234:5678::abcd"
        // The typed text is stored whether or not validate accepts it; validation only affects
        // what the row shows.
        binding.ipv6Address.onInputBlurred = { value ->
            ipv6Pack.ipv6 = value
            changeCallback?.invoke()
        }
        // Returns a list of error strings, or null when the value is accepted; an empty value
        // takes the missing-value message first.
        binding.ipv6Address.validate = { value ->
            if (value == "") {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (!NetworkUtil.isIPV6Valid(value)) {
                arrayListOf(
                    LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error)
                )
            } else {
                null
            }
        }

        // setup ipv6 gateway
        binding.ipv6Gateway.setValueText(ipv6Pack.gateway)
        binding.ipv6Gateway.hint = "2001:1234:5678::abcc"
        binding.ipv6Gateway.onInputBlurred = { value ->
            ipv6Pack.gateway = value
            changeCallback?.invoke()
        }
        binding.ipv6Gateway.validate = { value ->
            if (value == "") {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (!NetworkUtil.isIPV6Valid(value)) {
                arrayListOf(
                    LocalizationUtil.getString(R.string.nm_edit_ipv6_invalid_error)
                )
            } else {
                null
            }
        }
        
        // setup prefix length
        binding.ipv6PrefixLength.setValueText(if (ipv6Pack.prefixLength > 0) "${ipv6Pack.prefixLength}" else "")
        binding.ipv6PrefixLength.hint = "32"
        // Text that is not numeric, such as "abc", leaves the earlier prefixLength unchanged, but
        // changeCallback still fires.
        binding.ipv6PrefixLength.onInputBlurred = { value ->
            try {
                val prefix = value.toInt()
                ipv6Pack.prefixLength = prefix
            } catch (e: Exception) {  }

            changeCallback?.invoke()
        }
        binding.ipv6PrefixLength.validate = { value ->
            if (value == "") {
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            } else if (!NetworkUtil.isIPV6PrefixLengthValid(value)) {
                arrayListOf(
                    LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error)
                )
            } else {
                null
            }
        }

        // With the feature present, prefixes are edited as a list in IP6PrefixDialog; otherwise a
        // single numeric pdSize is typed in directly.
        if (BoxFeatureManager.getInstance().hasFeature("IP6_PREFIX", boxVersion)) {
            // The summary text depends on the count: one prefix shows the prefix itself, three
            // show "3 Prefixes", and zero shows "None".
            if (ipv6Pack.pds.size == 1) {
                binding.dhcpPd.valueText = ipv6Pack.pds[0]
            } else if (ipv6Pack.pds.size > 1) {
                binding.dhcpPd.valueText = "${ipv6Pack.pds.size} Prefixes"
            } else {
                binding.dhcpPd.valueText = "None"
            }
            binding.dhcpPd.clickListener = {
                IP6PrefixDialog(context, network, NetworkConfigMode.edit).showFromRight()
            }

            binding.dhcpPd.visibility = View.VISIBLE
            binding.dhcpPdSize.visibility = View.GONE
        } else {
            // A null pdSize is shown as an empty field.
            binding.dhcpPdSize.setValueText("${ipv6Pack.pdSize ?: ""}")
            binding.dhcpPdSize.hint = "60"
            // toIntOrNull turns empty or non-numeric text into a null pdSize instead of throwing.
            binding.dhcpPdSize.onInputBlurred = { value ->
                ipv6Pack.pdSize = value.toIntOrNull()
                changeCallback?.invoke()
            }
            binding.dhcpPdSize.validate = { value ->
                if (value == "") {
                    arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                } else if (!NetworkUtil.isIPV6PrefixLengthValid(value)) {
                    arrayListOf(
                        LocalizationUtil.getString(R.string.nm_edit_ipv6_prefix_error)
                    )
                } else {
                    null
                }
            }

            binding.dhcpPd.visibility = View.GONE
            binding.dhcpPdSize.visibility = View.VISIBLE
        }

        // This must come after the dhcpPd and dhcpPdSize visibility is set, because updateDetail
        // reads that visibility to choose the DHCP row.
        setIPV6Enable(network)
        binding.ipv6Enabler.setupSwitch(network.intf.enableIPV6,
            { _, isChecked ->
                network.intf.enableIPV6 = isChecked
                // The model flag is updated at once, and the visibility rebuild, error check and
                // callback run inside CoroutinesUtil.coroutineMain.
                CoroutinesUtil.coroutineMain {
                    setIPV6Enable(network)

                    checkIPV6EnableIssue(network)

                    changeCallback?.invoke()
                }
            }
        )

        // The dialog's completion callback rebuilds the rows for the new type, which also reruns
        // the type-mismatch check.
        binding.ipv6Type.clickListener = {
            IPv6ConnectionTypeDialog(context, network) {
                updateDetail(network)
                changeCallback?.invoke()
            }.show()
        }

        // Sets the initial error state of both rows to match the loaded model.
        checkIPV6EnableIssue(network)
        checkIPV6TypeMatchIssue(network)
    }

    /**
     * Returns all four editable rows whatever their visibility, including dhcpPdSize when the
     * prefix-list row is in use.
     */
    fun getEditableValueRowItems(): List<EditableValueRowItemView> {
        return arrayListOf(
            binding.ipv6Address,
            binding.ipv6PrefixLength,
            binding.dhcpPdSize,
            binding.ipv6Gateway
        )
    }
}
