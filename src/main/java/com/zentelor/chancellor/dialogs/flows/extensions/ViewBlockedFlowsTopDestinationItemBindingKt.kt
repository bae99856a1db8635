/*
 * Binds one row of the top blocked destinations list. It sets the destination name, device name
 * and flag, adds 8dp side margins inside a RecyclerView, and hides the divider on the last row. It
 * then draws a progress bar that compares this row's finalCount with the first item's.
 */
package com.zentelor.chancellor.dialogs.flows.extensions

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopDestinationItemBinding
import com.zentelor.chancellor.dialogs.flows.helpers.BlockedFlowsHelper
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailHistory

fun ViewBlockedFlowsTopDestinationItemBinding.initDestView(
    box: FWBox,
    context: Context,
    position: Int,
    items: List<FWFlowDetailHistory>
) {
    root.setItemBackground(items.size, position)
    val item = items[position]
    domain.text = item.destName
    message.text = item.getDeviceName(box)
    // Only the last row drops its bottom divider, so the list ends without a trailing line.
    bottomLine.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
    val layoutParams = root.layoutParams
    if(layoutParams is RecyclerView.LayoutParams){
        layoutParams.marginStart = ScreenUtil.dp2Px(context, 8)
        layoutParams.marginEnd = ScreenUtil.dp2Px(context, 8)
    }
    flag.setImageResource(item.getFlagResId(context))
    // The first item's finalCount is the scale for every row: with 200 first and 50 here,
    // BlockedFlowsHelper is given 50 against 200.
    initProgress(context, item.finalCount, items[0].finalCount)
}

private fun ViewBlockedFlowsTopDestinationItemBinding.initProgress(
    context: Context,
    realValue: Long,
    biggestValue: Long
) {
    BlockedFlowsHelper.initProgress(context, progressText, progressbar, realValue, biggestValue)
}
