/*
 * Bottom dialog that lists the selectable items, filters them through a search bar and passes the
 * tapped item to the callback before dismissing. Each search builds a new adapter over a freshly
 * filtered list and installs it on the list layout, so the rows reflect only the latest query.
 * When all devices are allowed, an extra row reports a new host whose mac is "all" instead of one
 * of the listed items.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.BaseClickableRowItemView
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.match
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.SingleDeviceRowItemView
import com.zentelor.chancellor.view.ViewFinder
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class DeviceListSingleSelectDialog(
    context: Context,
    val title: String,
    private val selectableItems: List<ApplyItem>,
    allowAllDevices: Boolean,
    val callback: (ApplyItem) -> Unit
) : AbstractBottomDialog(context) {
    init {
        AnalyticsHelper.recordScreenEntered(DeviceListSingleSelectDialog::class.java)

        findViewById<EditNavBar>(R.id.navigator).setLeftClick { dismiss() }
        findViewById<EditNavBar>(R.id.navigator).setCenterText(title)
        setTwoLayerStatusBar()

        // Both a new query and cancelling the search re-run the filter; cancel uses the empty
        // query.
        val searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.nav_cancel_view)
        searchBarDelegate.setSearchListener { search(it) }
        searchBarDelegate.setCancelListener {
            search("")
        }

        // Fills the list once before any typing, using the empty query.
        search("")

        if(allowAllDevices) {
            findViewById<BlockTargetItemView>(R.id.all_devices).visibility = View.VISIBLE
            findViewById<BlockTargetItemView>(R.id.all_devices).setKeyTextFont(R.font.sf_ui_text_semibold)
            findViewById<BlockTargetItemView>(R.id.all_devices).adjustLayout()
            findViewById<BlockTargetItemView>(R.id.all_devices).setClickListener {
                // The callback gets a new host object rather than an entry of selectableItems, so
                // receivers can tell it apart only by its mac.
                callback(FWHosts.FWHost().apply { mac = "all" })
                dismiss()
            }
        }
    }

    fun setTips(text: String) {
        findViewById<TextView>(R.id.tips).run{
            setText(text)
            visibility = View.VISIBLE
        }
    }

    private fun search(q: String) {
        val filteredItems = arrayListOf<ApplyItem>()
        // Filtering keeps the original order of selectableItems, and items failing match are
        // simply left out.
        for (item in selectableItems) {
            if (item.match(fwBox, q)) {
                filteredItems.add(item)
            }
        }

        val adapter = object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return filteredItems.size
            }

            // Rows are built anew on each call. The cast requires every selectable item to also be
            // an IFWPolicyHolder, or a ClassCastException is thrown here.
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val target = filteredItems[index]
                val view = SingleDeviceRowItemView(mContext, null)
                view.initView(mContext, fwBox, target as IFWPolicyHolder)
                view.setClickListener {
                    callback(target)
                    dismiss()
                }

                return view
            }

        }

        // Setting a new adapter is how results refresh; the previous filtered list is no longer
        // referenced.
        ClickableRowItemListView.setAdapter(findViewById<LinearLayout>(R.id.list), adapter)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_device_list_single_select
    }
}
