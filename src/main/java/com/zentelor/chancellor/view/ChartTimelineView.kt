/*
 * Draws a row of equal-width coloured bars, one per colour resource id in mItems, each one
 * twenty-fourth of the view's width. onSizeChanged caches the size that onDraw uses.
 * updateTimeline refills the list from networkPerfSummary and requests a redraw. getOutageTs works
 * separately from drawing: it adds up network downtime in the last 24 hours from a box's events.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.model.FWBoxEvents.NetworkMonitorState.NETWORK_DOWN

class ChartTimelineView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {
    private var mPaint = Paint()
    private var mRectF = RectF()
    /**
     * Holds colour resource ids, not ARGB values; they are resolved through ContextCompat at draw
     * time.
     */
    private val mItems: MutableList<Int> = mutableListOf<Int>()
    private var mWidth = 0.0
    private var mHeight = 0.0

    /**
     * Returns the live list, so callers can change it directly. A redraw still needs invalidate.
     */
    fun getMItems(): MutableList<Int> {
        return mItems
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mWidth = w.toDouble()
        mHeight = h.toDouble()

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL

        var left = 0.toDouble()
        // This is the bar width, not a coordinate. A 480 px wide view gives 20 px bars. Bars after
        // the 24th are drawn past the right edge.
        val right = mWidth / 24
        mItems.forEach {
            mPaint.color = ContextCompat.getColor(context, it)

            val newLeft = left + right
            // overlap the previous bar by one pixel
            if (left > 1) {
                // The first bar is never shifted (0 to 20). The second becomes 19 to 40 and the
                // third 39 to 60.
                left -= 1
            }
            mRectF.set(left.toFloat(), 0f, newLeft.toFloat(), mHeight.toFloat())
            canvas.drawRect(mRectF, mPaint)
            left = newLeft

        }
        canvas.save()
    }

    fun getOutageTs(box: FWBox): Long {
        val currentTs = System.currentTimeMillis()
        // The window starts 86,400,000 ms (24 hours) before now.
        var startTs = currentTs - 24 * 3600 * 1000L

        // Uses the first event in list order older than the window, with no sorting or subtype
        // filter. If there is none, the state counts as NORMAL. Only NETWORK_DOWN counts as down.
        var lastStateDown =
            ((box.networkMonitorEvents.firstOrNull { it.tms < startTs }?.networkMonitorState) ?: FWBoxEvents.NetworkMonitorState.NORMAL) == NETWORK_DOWN

        // use element of the first state in the list as the beginning state
        var previousTimeStamp = startTs
        var totalDowntime = 0L

        // Reboot events count only for boxes that report this feature.
        val eventSubtypes = if (box.hasFeature("SYSTEM_REBOOT_EVENT"))
            setOf(
                "overall_wan_state",
                "system_reboot"
            )
        else setOf("overall_wan_state")

        val sortedNetworkMonitorEvents =
            box.networkMonitorEvents.filter { it.eventSubType in eventSubtypes }
                .sortedBy { it.tms }

        // When the previous state was down, the time since the previous event is added. When it
        // was not down and this event is POWER_OUTAGE, the event's own outageTms is added. For
        // example, down at window start and an event two hours later adds 7,200,000 ms.
        sortedNetworkMonitorEvents.filter { it.tms >= startTs }.forEach {
            val currentState = it.networkMonitorState
            val currentStateDown = currentState == NETWORK_DOWN

            if (lastStateDown) {
                totalDowntime += (it.tms - previousTimeStamp)
            } else if (currentState == FWBoxEvents.NetworkMonitorState.POWER_OUTAGE) {

                totalDowntime += (it.outageTms)
            }
            lastStateDown = currentStateDown
            previousTimeStamp = it.tms
        }

        // A box still down at the last event is counted as down until now.
        if (lastStateDown) {
            totalDowntime += (currentTs - previousTimeStamp)
        }

        // The total is in milliseconds.
        return totalDowntime
    }

    fun updateTimeline(activeBox: FWBox) {
        val timelineView = findViewById<ChartTimelineView>(R.id.timeline)
        // Clears before refilling, so repeated calls replace the bars rather than adding to them.
        timelineView.mItems.clear()
        activeBox.networkPerfSummary().forEach { (_, performanceColor) ->
            timelineView.mItems.add(performanceColor.color)
        }
        // Schedules onDraw so the new colours appear.
        timelineView.invalidate()
    }
}
