/*
 * Stacks one LiveStatsSingleView chart per WAN target from LiveStatsUtil.getWANTargetList.
 * initView must run before refresh or update, which do nothing while the view list is empty.
 * update computes one shared maximum Y from the result and cachedValues. Every chart is then drawn
 * on that same scale.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.LiveStatsUtil
import com.zentelor.chancellor.utils.LocalizationUtil

class LiveStatsHomeView(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {
    private val views = mutableListOf<LiveStatsSingleView>()
    private var cachedValues = mutableListOf<Long>()

    var isInitialized = false
        private set

    init {
        inflate(context, R.layout.view_live_stats_home, this)
    }

    fun initView(box: FWBox) {
        val list = LiveStatsUtil.getWANTargetList(box)
        views.clear()
        list.forEach {
            val view = LiveStatsSingleView(context, null)
            // Titles carry the target name only when there are several targets; a single target
            // uses the chart's default title.
            if (list.size > 1) {
                view.initView(box, it, "${LocalizationUtil.getString(R.string.live_stats_title)} - ${it.name}")
            } else {
                view.initView(box, it)
            }
            views.add(view)
        }

        // Clears old children so a repeated initView does not duplicate charts.
        findViewById<LinearLayout>(R.id.container).removeAllViews()

        views.forEach {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
            val sm = context.resources.getDimension(R.dimen.size_sm).toInt()
            layoutParams.marginStart = sm
            layoutParams.marginEnd = sm
            it.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.container).addView(it)
        }

        isInitialized = true

        // Resets the history used for the shared maxY, so the scale starts fresh for the new
        // targets.
        cachedValues.clear()

        LocalConfigManager.getInstance().setLocaleInApp(context)
    }

    fun refresh() {
        views.forEach {
            it.refresh()
        }
    }

    fun update(box: FWBox, result: FWResult) {
        // The target list is fetched again from the box rather than reused from initView.
        val maxY = LiveStatsUtil.calculateMaxY(result, cachedValues, LiveStatsUtil.getWANTargetList(box))
        views.forEach {
            it.update(result, maxY)
        }
    }
}
