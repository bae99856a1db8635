/*
 * Builds an equal-width row of titled tabs and keeps the indicator of the selected tab visible.
 * initView rebuilds every tab. Tapping a tab sets selectedTabIndex, whose setter refreshes all
 * indicators, and then reports the index. Setting the index in code refreshes indicators without
 * calling the callback.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewTabsBinding
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class TabsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var binding: ViewTabsBinding = ViewTabsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * -1 means no tab is highlighted. Any index outside the tab range hides every indicator.
     */
    var selectedTabIndex = -1
        set(value) {
            field = value
            selectTabIndicator(value)
        }

    // Function form of the selectedTabIndex setter, as the callers use it.
    @JvmName("selectTabIndex")
    fun setSelectedTabIndex(index: Int) {
        selectedTabIndex = index
    }

    private val mutableTabs = mutableListOf<View>()
    /**
     * This is a read-only view of the same list, so it reflects later rebuilds.
     */
    val tabs: List<View>
        get() = mutableTabs

    private fun selectTabIndicator(selectedTabIndex: Int) {
        for ((index, view) in tabs.withIndex()) {
            // Every tab layout must contain tab_item_bg_selected, or the visibility change throws
            // NullPointerException.
            val tabItemBgSelected = view.findViewById<View>(R.id.tab_item_bg_selected)
            if (index == selectedTabIndex) {
                tabItemBgSelected.visibility = VISIBLE
            } else {
                tabItemBgSelected.visibility = GONE
            }
        }
    }

    fun initView(titles: List<String>, callback: (Int) -> Unit) {
        // Clearing first keeps repeated calls from piling up tabs. selectedTabIndex is kept, and
        // indicators are not refreshed here.
        mutableTabs.clear()
        binding.container.removeAllViews()

        for (i in titles.indices) {
            val view = inflate(context, R.layout.tab_item, null)
            // Zero width with weight 1 splits the container equally, so three tabs in 900 px get
            // 300 px each.
            val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1.0f
            view.layoutParams = layoutParams

            val title = view.findViewById<TextView>(R.id.tab_indicator_text)
            title.text = titles[i]

            view.setSafeOnClickListener {
                // The index is set first, so indicators already show the new selection when the
                // callback runs.
                selectedTabIndex = i
                callback(i)
            }

            mutableTabs.add(view)
            binding.container.addView(view)
        }
    }
}
