/*
 * Shows a DHCP server's extra options read-only. initView builds one row per option, labelled
 * "Option" plus its code and showing its value, and hands the rows to
 * ClickableRowItemListView.makeList to fill the container.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWDHCPServer
import com.zentelor.chancellor.databinding.ViewLanDhcpOptionViewBinding
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class LanDHCPOptionsView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    private val binding = ViewLanDhcpOptionViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, dhcpServer: FWDHCPServer) {
        val items = mutableListOf<ClickableRowItemView>()
        for (option in dhcpServer.extraOptions) {
            // Unlike the editing form, these rows get no click listener and no show-more marker,
            // and this view never changes the container's visibility when there are no options.
            val item = ClickableRowItemView(context)
            item.setKeyText("Option ${option.code}")
            item.setValueText(option.value)
            items.add(item)
        }
        ClickableRowItemListView.makeList(items, binding.container)
    }
}
