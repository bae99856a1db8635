// Stand-in for AAChartCore-Kotlin's AAChartView (a WebView chart renderer): keeps the options and series points it is given, draws nothing.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var options: AAOptions? = null
        private set
    /** Options given by aa_updateChartWithOptions (axes), in order. */
    val updates = ArrayList<Any>()
    /** The points of each series, as drawn. */
    val seriesPoints = ArrayList<MutableList<Any>>()

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) = aa_drawChartWithChartOptions(chartModel.aa_toAAOptions())

    fun aa_refreshChartWithChartModel(chartModel: AAChartModel) = aa_drawChartWithChartModel(chartModel)

    fun aa_drawChartWithChartOptions(chartOptions: AAOptions) {
        options = chartOptions
        updates.clear()
        seriesPoints.clear()
        chartOptions.series?.forEach { seriesPoints.add((it as? AASeriesElement)?.data?.toMutableList() ?: ArrayList()) }
    }

    fun aa_refreshChartWithChartOptions(chartOptions: AAOptions) = aa_drawChartWithChartOptions(chartOptions)

    fun aa_updateChartWithOptions(options: Any, redraw: Boolean) {
        updates.add(options)
    }

    /** Appends a point to a series; with shift the oldest point goes, keeping the length. */
    fun aa_addPointToChartSeriesElement(
        elementIndex: Int,
        options: Any,
        redraw: Boolean = true,
        shift: Boolean = true,
        animation: Boolean = true
    ) {
        val points = seriesPoints.getOrNull(elementIndex) ?: return
        points.add(options)
        if (shift && points.size > 1) points.removeAt(0)
    }

    fun aa_redrawWithAnimation(animationDuration: Int) {}
}
