/*
 * Edits a WAN interface's DHCP options in place in network.intf.dhcpOptions and shows them as
 * clickable rows. Every save or delete from a WANDHCPOptionDialog changes the map, sets edited and
 * configChanged, calls onChanged and then rebuilds the rows through updateList, so the list always
 * matches the map.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWANDHCPOptionKey
import com.zentelor.chancellor.databinding.ViewWanDhcpOptionsFormBinding
import com.zentelor.chancellor.dialogs.network.WANDHCPOptionDialog
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class WanDHCPOptionsForm @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding = ViewWanDhcpOptionsFormBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, network: FWNetwork, onChanged: () -> Unit) {

        // Adding opens the dialog with a blank key and value, and passes every key already in the
        // map.
        binding.add.setClickListener() {
            WANDHCPOptionDialog(
                context,
                network.intf.dhcpOptions.keys.toList(),
                "",
                "",
                { key, value ->
                    network.intf.dhcpOptions[key] = value
                    // The flags are set before onChanged runs, so anything it triggers finds the
                    // network already marked.
                    network.edited = true
                    network.configChanged = true
                    onChanged()
                    updateList(context, network, onChanged)
                }, {}
            ).show()
        }

        updateList(context, network, onChanged)
    }

    private fun updateList(context: Context, network: FWNetwork, onChanged: () -> Unit) {
        val list = network.intf.dhcpOptions.map {
            val item = ClickableRowItemView(context)
            // The label shows the code of the FWWANDHCPOptionKey item whose name equals the map
            // key, or the raw key when no item matches.
            item.keyText = "Option ${FWWANDHCPOptionKey.items.find { do_ ->
                do_.name == it.key
            }?.code ?: it.key}"

            item.showMore = true
            item.valueText = it.value
            // Editing passes the map's other keys, leaving out this row's own, along with the
            // current key and value.
            item.setClickListener { _ ->
                WANDHCPOptionDialog(
                    context,
                    network.intf.dhcpOptions.filter { do_ -> do_.key != it.key }.keys.toList(),
                    it.key,
                    it.value,
                    { key, value ->
                        if (it.key != key) {
                            // When the key was changed, the old entry is removed first, so a
                            // rename leaves one entry and not two.
                            network.intf.dhcpOptions.remove(it.key)
                        }
                        network.intf.dhcpOptions[key] = value
                        network.edited = true
                        network.configChanged = true
                        onChanged()
                        updateList(context, network, onChanged)
                    }, {
                        network.intf.dhcpOptions.remove(it.key)
                        network.edited = true
                        network.configChanged = true
                        onChanged()
                        updateList(context, network, onChanged)
                    }
                ).show()
            }

            item
        }

        // Rows are rebuilt from scratch on every call, so each click handler captures its entry as
        // it is now.
        ClickableRowItemListView.makeList(list, binding.container)

        // An empty map hides the whole container.
        binding.container.visibility = if (network.intf.dhcpOptions.isNotEmpty()) VISIBLE
        else GONE
    }
}
