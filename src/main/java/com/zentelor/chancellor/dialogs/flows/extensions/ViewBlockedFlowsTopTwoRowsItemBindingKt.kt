/*
 * Binds one row of a ranked list of blocked flows, grouped by region, by single flow or by
 * destination. Each of the three binders sets the row background from its position and hides the
 * divider on the last row. Each also applies 8dp side margins and shows a flag and a label. The
 * progress bar is always scaled against the count at index 0, so position 0 gets the full bar
 * width when the list is sorted with the largest count first.
 */
package com.zentelor.chancellor.dialogs.flows.extensions

import android.content.Context
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.BlockedFlowTopDestination
import com.zentelor.chancellor.data.BlockedFlowTopRegion
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopTwoRowsItemBinding
import com.zentelor.chancellor.dialogs.flows.helpers.BlockedFlowsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWFlowDetailIpB

/**
 * The label is the localized country name. The flag comes from the first entry of item.items, so
 * that list must not be empty, or first() throws.
 */
fun ViewBlockedFlowsTopTwoRowsItemBinding.initRegionView(
    context: Context,
    position: Int,
    items: List<BlockedFlowTopRegion>
) {
    root.setItemBackground(items.size, position)

    val item = items[position]

    domain.text = LocalizationUtil.getCountryName(item.country)
    // Only the last row hides its divider. For example, with 5 items, only position 4 hides it.
    bottomLine.isVisible = position != items.size - 1

    (root.layoutParams as? RecyclerView.LayoutParams)?.apply {
        marginStart = ScreenUtil.dp2Px(context, 8)
        marginEnd = ScreenUtil.dp2Px(context, 8)
    }

    flag.setImageResource(item.items.first().getFlagResId(context))

    initProgress(context, item.count, items[0].count)
}

fun ViewBlockedFlowsTopTwoRowsItemBinding.initView(
    context: Context,
    position: Int,
    items: List<FWFlowDetailIpB>,
    onlyIP: Boolean = false
) {
    root.setItemBackground(items.size, position)

    val item = items[position]

    // With onlyIP the row shows the raw IP address; otherwise it shows the destination name.
    domain.text = if (onlyIP) item.ip else item.destName
    bottomLine.isVisible = position != items.size - 1

    (root.layoutParams as? RecyclerView.LayoutParams)?.apply {
        marginStart = ScreenUtil.dp2Px(context, 8)
        marginEnd = ScreenUtil.dp2Px(context, 8)
    }

    flag.setImageResource(item.getFlagResId(context))

    // A row whose count equals items[0].count gets the widest bar, and smaller counts get
    // proportionally shorter bars.
    initProgress(context, item.count, items[0].count)
}

fun ViewBlockedFlowsTopTwoRowsItemBinding.initDestView(
    context: Context,
    position: Int,
    items: List<BlockedFlowTopDestination>
) {
    root.setItemBackground(items.size, position)

    val item = items[position]

    domain.text = item.destName
    bottomLine.isVisible = position != items.size - 1

    (root.layoutParams as? RecyclerView.LayoutParams)?.apply {
        marginStart = ScreenUtil.dp2Px(context, 8)
        marginEnd = ScreenUtil.dp2Px(context, 8)
    }

    flag.setImageResource(item.items.first().getFlagResId(context))

    initProgress(context, item.count, items[0].count)
}

/**
 * @param value source data count.
 * @param max max source data'count in page; if 0, will reset to 1.
 */
private fun ViewBlockedFlowsTopTwoRowsItemBinding.initProgress(
    context: Context,
    value: Long,
    max: Long
) {
    // This forwards to the shared helper, which handles a zero max and enforces a minimum bar
    // width.
    BlockedFlowsHelper.initProgress(context, progressText, progressbar, value, max)
}
