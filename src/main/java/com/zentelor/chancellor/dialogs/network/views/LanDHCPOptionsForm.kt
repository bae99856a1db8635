/*
 * Edits a network's extra DHCP server options. initView wires the add button and draws the rows,
 * and updateList rebuilds one clickable row per option. The add button and each row open
 * LANDHCPOptionDialog: its save callback writes into network.intf.dhcpServer.extraOptions, and a
 * row's delete callback removes entries by code. After each change the network is flagged edited
 * and configChanged, the caller's onChanged runs, and updateList redraws the rows from the current
 * list.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWLANDHCPOption
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewLanDhcpOptionsFormBinding
import com.zentelor.chancellor.dialogs.network.LANDHCPOptionDialog
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class LanDHCPOptionsForm(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    private val binding = ViewLanDhcpOptionsFormBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, network: FWNetwork, onChanged: () -> Unit) {
        binding.add.setClickListener {
            // The codes of all existing options are collected when the button is clicked and
            // passed to the dialog.
            val codes = network.intf.dhcpServer.extraOptions.map { it.code }
            LANDHCPOptionDialog(context, codes, "", "", { code, value ->
                // Update the option with this code if present, otherwise add a new one
                network.intf.dhcpServer.extraOptions.firstOrNull { it.code == code }?.apply {
                    this.value = value
                } ?: network.intf.dhcpServer.extraOptions.add(FWLANDHCPOption(code, value))
                // Save, edit and delete all set both flags before calling onChanged, so the caller
                // already sees the network as modified when it is notified.
                network.edited = true
                network.configChanged = true
                onChanged()
                updateList(context, network, onChanged)
            }, {}).show()
        }

        updateList(context, network, onChanged)
    }

    fun updateList(context: Context, network: FWNetwork, onChanged: () -> Unit) {
        val exstra_options = network.intf.dhcpServer.extraOptions

        val items = mutableListOf<ClickableRowItemView>()
        for (option in exstra_options) {
            val item = ClickableRowItemView(context)
            item.setKeyText("Option ${option.code}")
            item.setShowMore(true)
            item.setValueText(option.value)
            item.setClickListener {
                // The clicked option's own code is left out, so only the codes of the other
                // options are passed to the dialog.
                val codes = network.intf.dhcpServer.extraOptions.filter { it.code != option.code }.map { it.code }
                LANDHCPOptionDialog(context, codes, option.code, option.value, { code, value ->
                    option.code = code
                    option.value = value
                    network.edited = true
                    network.configChanged = true
                    onChanged()
                    updateList(context, network, onChanged)
                }, {
                    // Deletion matches by code rather than by object, so every option that shares
                    // this code is removed.
                    network.intf.dhcpServer.extraOptions.removeIf { it.code == option.code }
                    network.edited = true
                    network.configChanged = true
                    onChanged()
                    updateList(context, network, onChanged)
                }).show()
            }
            items.add(item)
        }
        ClickableRowItemListView.makeList(items, binding.container)
        // The container is hidden once no options remain, for example after the last one is
        // deleted.
        binding.container.visibility = if (network.intf.dhcpServer.extraOptions.isNotEmpty()) VISIBLE else GONE
    }
}
