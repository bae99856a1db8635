/*
 * Wraps the single live-stats chart in a titled card and forwards init, refresh and update calls
 * to it. initView stores the target, sets the title, and sets up the chart. It also enables the
 * flow-chart dialog from the title row and from chart taps, but only when the box feature and
 * developer mode allow it. update passes through a maxY, or works one out from cachedValues, which
 * initView clears for each new target.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ViewLiveStatsSingleBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.flows.FlowChartDialog
import com.zentelor.chancellor.helpers.LiveStatsTargetItem
import com.zentelor.chancellor.helpers.LiveStatsUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger

class LiveStatsSingleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val binding = ViewLiveStatsSingleBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var targetItem: LiveStatsTargetItem

    /**
     * This history goes to LiveStatsUtil.calculateMaxY when update gets no maxY, and it is cleared
     * on each initView so values from a previous target are not reused.
     */
    private val cachedValues = mutableListOf<Long>()

    /**
     * Set to true at the end of initView and never reset.
     */
    var isInitialized = false
        private set

    /**
     * The chart tap becomes a no-op because onTap replaces the earlier listener.
     */
    fun disableMore() {
        binding.more.visibility = View.GONE
        binding.titleRow.setOnClickListener(null)
        binding.titleRow.setBackgroundResource(0)
        binding.viewChart.onTap { }
    }

    /**
     * Despite the name, this sets the chart's bottom margin, with dp converted to pixels.
     */
    fun setBottomPadding(dp: Int) {
        val layoutParams = binding.viewChart.layoutParams as LayoutParams
        layoutParams.bottomMargin = ScreenUtil.dp2Px(context, dp)
        binding.viewChart.layoutParams = layoutParams
    }

    /**
     * Wraps the ApplyItem in a LiveStatsTargetItem keyed by item.key and uses the default title.
     */
    fun initView(context: Context, box: FWBox, item: ApplyItem) {
        initView(context, box, LiveStatsTargetItem("", "", item.key, item))
    }

    fun initView(context: Context, box: FWBox, targetItem: LiveStatsTargetItem, title: String = LocalizationUtil.getString(R.string.live_stats_title)) {
        this.targetItem = targetItem
        binding.title.text = title
        // An empty title hides the whole title row, which also stops chart taps from opening the
        // dialog.
        binding.titleRow.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE

        // A chart setup failure is only logged, so the flags below and isInitialized are still
        // set.
        try {
            binding.viewChart.initView(box, targetItem)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        // The flow-chart dialog can be reached only when the box has the feature and developer
        // mode is on.
        if (box.hasFeature("live_stats_per_item") && LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            binding.more.visibility = View.VISIBLE
            binding.titleRow.setSafeOnClickListener {
                FlowChartDialog(context, targetItem).showFromRight()
            }
            binding.viewChart.onTap {
                if (binding.titleRow.visibility == View.VISIBLE) {
                    FlowChartDialog(context, targetItem).showFromRight()
                }
            }
        } else {
            binding.more.visibility = View.GONE
            binding.titleRow.setBackgroundResource(0)
        }

        LocalConfigManager.getInstance().setLocaleInApp(context)

        cachedValues.clear()
        isInitialized = true
    }

    fun refresh() {
        binding.viewChart.refresh()
    }

    fun update(context: Context, result: FWResult, maxY: Float? = null) {
        // update needs initView to have run first, because targetItem is lateinit and is read
        // whenever maxY is null.
        binding.viewChart.update(result, maxY ?: LiveStatsUtil.calculateMaxY(result, cachedValues, arrayListOf(targetItem)))
        LocalConfigManager.getInstance().setLocaleInApp(context)
    }

}
