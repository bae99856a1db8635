/*
 * Touch handler for the flow chart dialog that acts only on touch release. A release outside the
 * text view's hit area, widened by 8 dp, advances the dialog's subtext mode, wrapping back to
 * UploadDownload after the last mode. It then saves the mode to shared preferences and redraws
 * every list item with a payload. A release inside the widened area performs a click instead.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.enums.LiveStatsFlowItemSubtextMode
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.dialogs.flows.FlowChartDialog

internal class FlowChartTouchListener(
    private val textView: TextView,
    private val context: Context,
    private val dialog: FlowChartDialog
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val localRect = Rect()
            textView.getHitRect(localRect)
            val extendPadding = ScreenUtil.dp2Px(context, 8F).toInt()
            // Only top, bottom and right are widened; the left edge keeps the view's own bounds.
            localRect.top -= extendPadding
            localRect.bottom += extendPadding
            localRect.right += extendPadding

            if (!localRect.contains(event.x.toInt(), event.y.toInt())) {
                dialog.subtextMode++
                if (dialog.subtextMode > LiveStatsFlowItemSubtextMode.values().size - 1) {
                    dialog.subtextMode = LiveStatsFlowItemSubtextMode.UploadDownload.ordinal
                }

                SharedPreferenceUtil.getInstance()
                    .saveInt("live_stats_flow_item_subtext_mode", dialog.subtextMode)
                val adapter = dialog.binding.rv.bindingAdapter
                adapter.notifyItemRangeChanged(0, adapter.modelCount, 1)

                // Returns false only after a mode switch; every other event is consumed.
                return false
            } else {
                v.performClick()
            }
        }

        return true
    }
}
