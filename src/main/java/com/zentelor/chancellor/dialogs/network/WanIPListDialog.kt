/*
 * Lets the user pick one WAN IPv4 address, or the all option, from the primary and additional
 * addresses of the configured WAN interfaces. Choosing a row stores the choice in value and
 * dismisses the dialog. The dismiss hook then passes value to onChanged, so closing from the
 * navigator reports the value the dialog opened with.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

class WanIPListDialog(context: Context, value: String, val onChanged: (String) -> Unit):
    AbstractBottomDialog(context) {

    var value = value

    private val optionViews = mutableListOf<ClickableRowItemView>()

    init {
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "WAN IP Address") { dismiss()}

        onDismiss = {
            onChanged(this@WanIPListDialog.value)
        }

        findViewById<ClickableRowItemView>(R.id.option_all).apply {
            setKeyTextFont(R.font.sf_ui_text_semibold)
            setClickListener {
                // An empty string stands for the all option, and updateSelected ticks that row
                // when value is empty.
                this@WanIPListDialog.value = ""
                dismiss()
            }
        }

        val options = mutableListOf<IPItem>()

        // Each interface adds its primary address when it is non-empty and then every additional
        // address, all labelled with the interface name.
        fwBox.networkConfig?.wanInterfaces?.forEach {
            val ip = it.intf.ipv4Pack
            if (ip.ipv4.isNotEmpty()) {
                options.add(IPItem(it.getName(), ip.ipv4))
            }

            ip.additionalIPs.forEach { ipOther ->
                options.add(IPItem(it.getName(), ipOther))
            }
        }

        // The per-address list is built only when there are two or more addresses; with zero or
        // one, only the all option is wired up here.
        if (options.size > 1) {
            findViewById<LinearLayout>(R.id.options_container).visibility = View.VISIBLE

            optionViews.addAll(options.map { item ->
                ClickableRowItemView(mContext).apply {
                    // The tag holds the IP so that updateSelected can match each row against
                    // value.
                    tag = item.ip
                    setKeyText(item.ip)
                    setMessage(item.name)
                    setKeyTextFont(R.font.sf_ui_text_semibold)
                    setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))

                    setClickListener {
                        this@WanIPListDialog.value = item.ip
                        dismiss()
                    }
                }
            })

            ClickableRowItemListView.makeList(optionViews, findViewById(R.id.options_container))
        }

        // Called only here, since any selection closes the dialog, so the tick marks the value the
        // dialog opened with.
        updateSelected()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_wan_ip_list
    }

    private fun updateSelected() {
        findViewById<ClickableRowItemView>(R.id.option_all).showTick(value.isEmpty())

        optionViews.forEach {
            it.showTick(it.tag == value)
        }
    }

    data class IPItem(val name: String, val ip: String)
}
