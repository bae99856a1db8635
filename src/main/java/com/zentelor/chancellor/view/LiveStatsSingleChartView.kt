/*
 * Draws a small live throughput chart for one target and shows download, upload and total rates
 * beside it. initView must run first: it builds a fixed-height AAChartView, picks one series or
 * two, and sets which label block is visible. Each update call pulls the matching entry out of a
 * stats JSON array, adds a point per series, and rescales the y-axis to the supplied maximum.
 * refresh resets the chart and the labels without changing the layout. twoPoints and targetItem
 * are set in initView and read by every later call.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.UploadDownload
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.databinding.ViewLiveStatsSingleChartBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LiveStatsTargetItem
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IVPNDevice
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartAnimationType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection
import kotlin.math.max

class LiveStatsSingleChartView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val binding = ViewLiveStatsSingleChartBinding.inflate(LayoutInflater.from(context), this, true)

    private var chart: AAChartView? = null
    /**
     * Set in initView and read by every model rebuild and update, so refresh keeps the same one-
     * or two-series layout until initView runs again.
     */
    private var twoPoints = false

    /**
     * Set by initView; while it is null, update matches no entry and plots zeros.
     */
    private var targetItem: LiveStatsTargetItem? = null

    /**
     * Builds one area series with a line in the given color, a top-to-bottom gradient fill derived
     * from that color, and 31 zero points that form the initial window.
     */
    private fun createAASeriesElement(color: Int): AASeriesElement {
        return AASeriesElement()
            .enableMouseTracking(false)
            .color(ColorUtil.getRGBString(color))
            .fillColor(AAGradientColor.linearGradient(
                AALinearGradientDirection.ToBottom,
                ColorUtil.getRGBString(color, 0.5f),
                ColorUtil.getRGBString(color, 0f)))
            .lineWidth(1f)
            .fillOpacity(0.2f)
            .borderWidth(1f)
            .data(Array(31) { 0 } )
    }

    private fun createAAChartModel(): AAChartModel {
        // Series 0 (blue) carries download and series 1 (red) carries upload; update adds points
        // by these indexes.
        val series = if (twoPoints) {
            listOf(
                createAASeriesElement(R.color.primary_blue),
                createAASeriesElement(R.color.primary_red)
            )
        } else {
            listOf(
                createAASeriesElement(R.color.primary_blue)
            )
        }

        // Axes, legend, tooltip, markers and margins are all turned off, so only the filled curves
        // show at the chart's fixed height.
        return AAChartModel()
            .chartType(AAChartType.Areaspline)
            .xAxisVisible(false)
            .yAxisVisible(false)
            .legendEnabled(false)
            .backgroundColor(ColorUtil.getRGBString(R.color.two_layer_foreground))
            .markerRadius(0f)
            .tooltipEnabled(false)
            .margin(arrayOf(0f, 0f, 0f, 0f))
            .series(series.toTypedArray())
            .animationType(AAChartAnimationType.Linear)
            .animationDuration(1000)
    }

    fun initView(box: FWBox, targetItem: LiveStatsTargetItem) {
        this.targetItem = targetItem

        // Clearing the container first lets initView run more than once without stacking charts.
        binding.viewChartContainer.removeAllViews()
        chart = AAChartView(context)
        // 42 dp is converted to pixels, and the chart gets full width at that height.
        val h: Int = ScreenUtil.dp2Px(context, 42f).toInt()
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, h)

        // Separate download/upload series are shown when the traffic direction is known
        twoPoints = box.isRouterMode || targetItem.item is FWLanNetwork || targetItem.item is IVPNDevice || (targetItem.item as? FWHosts.FWHost)?.isInLanNetwork() == true || (targetItem.item is FWHosts.FWHost && box.hasFeature("LIVE_STATS_DIRECTION"))

        chart?.layoutParams = lp
        chart?.let {
            binding.viewChartContainer.addView(it)
        }

        chart?.aa_drawChartWithChartModel(createAAChartModel())

        binding.viewLiveDownload.text = "-"
        binding.viewLiveUpload.text = "-"
        binding.viewLiveTotal.text = "-"

        // Two-series mode shows the router-mode label block; single mode shows the other stats
        // block instead.
        if (twoPoints) {
            binding.viewStatsRouterMode.visibility = View.VISIBLE
            binding.viewStats.visibility = View.GONE
        } else {
            binding.viewStatsRouterMode.visibility = View.GONE
            binding.viewStats.visibility = View.VISIBLE
        }
    }

    fun refresh() {
        // Rebuilding the model resets every series to 31 zeros in the layout chosen by the last
        // initView, and the labels go back to the placeholder.
        chart?.aa_refreshChartWithChartModel(createAAChartModel())
        binding.viewLiveDownload.text = "-"
        binding.viewLiveUpload.text = "-"
        binding.viewLiveTotal.text = "-"
    }

    fun update(result: FWResult, maxY: Float) {
        // Per-interface stats take precedence, and the throughput array is read only when
        // intfStats is absent. If both are missing, nothing on screen changes.
        var item = result.dataJSON?.optJSONArray("intfStats")
        if (item == null) item = result.dataJSON?.optJSONArray("throughput")
        if (item != null) {
            val uploadDownload = UploadDownload(0, 0)
            for (i in 0 until item.length()) {
                val statsObj = item.getJSONObject(i)
                val name = statsObj.optString("name")
                val target = statsObj.optString("target")
                // An entry matches by name against the key, or by target when the entry has one;
                // because of the break, only the first match counts.
                if (targetItem?.key == name || (target.isNotEmpty() && targetItem?.target == target)) {
                    val tx = statsObj.optLong("tx")
                    val rx = statsObj.optLong("rx")

                    // For a specific item, its rx is the upload side
                    if (targetItem?.item == null) {
                        // With no item, tx counts as upload and rx as download.
                        uploadDownload.upload += tx
                        uploadDownload.download += rx
                    } else {
                        uploadDownload.upload += rx
                        uploadDownload.download += tx
                    }
                    break
                }
            }

            // The hidden y-axis is pinned to 0..maxY without a redraw, so each point is scaled
            // against the same ceiling; for example, with maxY 1000 a reading of 500 sits at half
            // height.
            chart?.aa_updateChartWithOptions(
                AAYAxis().max(maxY).min(0f).minRange(1).tickInterval(maxY).visible(false),
                false
            )

            if (twoPoints) {
                // Points are appended with shift on and redraw off, so the oldest point drops out
                // and the window stays at 31 points; the single redraw below renders all the
                // changes together.
                chart?.aa_addPointToChartSeriesElement(0, uploadDownload.download, false, true, false)
                chart?.aa_addPointToChartSeriesElement(1, uploadDownload.upload, false, true, false)
            } else {
                // Single mode plots the larger direction; for example, download 300 and upload 120
                // draw 300.
                chart?.aa_addPointToChartSeriesElement(0, max(uploadDownload.download, uploadDownload.upload), false, true, false)
            }

            chart?.aa_redrawWithAnimation(1000)
            binding.viewLiveDownload.text = HumanReadbilityUtil.convertBytesPerSecond(uploadDownload.download.toDouble())
            binding.viewLiveUpload.text = HumanReadbilityUtil.convertBytesPerSecond(uploadDownload.upload.toDouble())
            // The total label shows that same larger direction, not the sum of the two.
            binding.viewLiveTotal.text = HumanReadbilityUtil.convertBytesPerSecond(max(uploadDownload.download, uploadDownload.upload).toDouble())
        }
    }

    /**
     * Each call replaces the mask's click listener, so passing an empty lambda disables taps.
     */
    fun onTap(callback: () -> Unit) {
        binding.mask.setOnClickListener {
            callback()
        }
    }

}
