/*
 * Shows one live-stats chart per WAN target of a box, stacked in the bound container. initView
 * builds a LiveStatsSingleView for each target, lays them out and empties the cached values.
 * update computes one maximum Y from each result and passes it to every chart, and refresh
 * forwards to each chart. Both only act on the views that initView filled, so initView has to run
 * first.
 */
package com.zentelor.chancellor.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewLiveStatsHomeBinding
import com.zentelor.chancellor.helpers.LiveStatsUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.LiveStatsSingleView
import org.json.JSONException

@SuppressLint("ViewConstructor")
class LiveStatsHomeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val binding = ViewLiveStatsHomeBinding.inflate(LayoutInflater.from(context),  this, true)

    private val views = mutableListOf<LiveStatsSingleView>()
    /**
     * These values are passed to LiveStatsUtil.calculateMaxY on each update. isRunning is true
     * only while the list is non-empty, and initView empties it.
     */
    private var cachedValues = mutableListOf<Long>()
    var isInitialized: Boolean = false
        private set

    val isRunning: Boolean
        get() = cachedValues.isNotEmpty()

    fun initView(context: Context, box: FWBox) {
        val list = LiveStatsUtil.getWANTargetList(box)
        views.clear()
        for (item in list) {
            val view = LiveStatsSingleView(context, null)
            // With several targets, each title becomes the localized live-stats title, then " - ",
            // then the target name. A single target keeps the chart's default title.
            if (list.size > 1) {
                view.initView(context, box, item, "${LocalizationUtil.getString(R.string.live_stats_title)} - ${item.name}")
            } else {
                view.initView(context, box, item)
            }
            views.add(view)
        }

        // Old charts are removed first, so calling initView again replaces them instead of adding
        // duplicates.
        binding.container.removeAllViews()
        for (view in views) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // getDimension returns pixels as a float, which toInt truncates. Every chart gets the
            // same top, start and end margins.
            params.topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
            val margin = context.resources.getDimension(R.dimen.size_sm).toInt()
            params.marginStart = margin
            params.marginEnd = margin
            view.layoutParams = params

            binding.container.addView(view)
        }

        isInitialized = true
        cachedValues.clear()
        LocalConfigManager.getInstance().setLocaleInApp(context)    // TODO is there a way to avoid this?
    }

    fun refresh() {
        for (view in views) {
            view.refresh()
        }
    }

    @Throws(JSONException::class)
    fun update(context: Context, box: FWBox, result: FWResult) {
        // All charts get one maxY, so they share a Y scale. The target list is read from the box
        // again here, not reused from initView.
        val maxY =
            LiveStatsUtil.calculateMaxY(result, cachedValues, LiveStatsUtil.getWANTargetList(box))
        for (view in views) {
            view.update(context, result, maxY)
        }
    }
}
