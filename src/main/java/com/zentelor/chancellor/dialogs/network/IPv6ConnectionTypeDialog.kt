/*
 * Lets the user choose an IPv6 connection type for a WAN network and, for DHCP only, toggle the
 * iana switch. Choices are kept in local fields and written to network.intf.ipv6Pack only when the
 * right navbar action runs. That action then calls callback and dismisses, while the left action
 * dismisses without writing. The save action is enabled only while either choice differs from the
 * value captured when the dialog was built.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IPV6ConnectionType
import com.zentelor.chancellor.databinding.DialogIpv6ConnectionTypeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ListOptionsView

class IPv6ConnectionTypeDialog(
    context: Context,
    val network: FWWanNetwork,
    val callback: ()->Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogIpv6ConnectionTypeBinding

    /**
     * Captured once at construction; this is the baseline that updateButtons compares against.
     */
    private val oldConnectionType = network.intf.ipv6Pack.connectionType
    private var connectionType = oldConnectionType

    private var oldIana = network.intf.ipv6Pack.iana
    private var iana = oldIana

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        DialogIpv6ConnectionTypeBinding.inflate(layoutInflater).also {
            binding = it
            setContentView(it.root)
            return it.root
        }
    }

    private fun updateIanaUI() {
        // The iana switch and tips are hidden for other types, but the iana value is kept and
        // still written on save.
        if(connectionType == IPV6ConnectionType.dhcp) {
            binding.iana.visibility = View.VISIBLE
            binding.tips.visibility = View.VISIBLE
        }else {
            binding.iana.visibility = View.GONE
            binding.tips.visibility = View.GONE
        }
    }

    private fun updateButtons() {
        // For example, switching from dhcp to another type and back to dhcp disables the save
        // action again.
        binding.navbar.enableRightClick(oldConnectionType != connectionType || oldIana != iana)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(IPv6ConnectionTypeDialog::class.java)

        alwaysHideKeyboard()
        setTwoLayerStatusBar()

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            // Writes both values before callback runs, so the callback sees the new settings.
            network.intf.ipv6Pack.connectionType = connectionType
            network.intf.ipv6Pack.iana = iana
            callback()
            dismiss()
        }

        // Options follow enum declaration order, so pos maps back through values()[pos] and
        // initIndex uses the same order via ordinal.
        val options = ListOptionsView<String>(mContext, null).also {
            it.setupView(
                IPV6ConnectionType.values().map { it.localizedString },
                selectCallback = { pos, _ ->
                    connectionType = IPV6ConnectionType.values()[pos]
                    updateIanaUI()
                    updateButtons()
                },
                initIndex = network.intf.ipv6Pack.connectionType.ordinal,
                createOptionView = null
            )
        }
        binding.optionsContainer.addView(options)


        // Toggling changes only the local iana until save.
        binding.iana.setupSwitch(iana) { _, newValue ->
            iana = newValue
            updateButtons()
        }
        binding.iana.adjustLayout()
        // Sets initial visibility and save state from the starting values.
        updateIanaUI()
        updateButtons()
    }

}
