// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel), a chart renderer: the chart model, its series and options.
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

enum class AAChartType { Area, Areaspline }

enum class AAChartAnimationType { Linear, EaseInOutQuad }

enum class AAChartLineDashStyleType { Solid }

enum class AAChartStackingType { Normal }

enum class AAChartSymbolStyleType { InnerBlank }

/**
 * Every option starts as null in this stub, while AAChartCore's own model gives many of them
 * defaults, such as a line chart type.
 */
class AAChartModel {
    var chartType: AAChartType? = null
    var series: Array<out Any>? = null
    var backgroundColor: Any? = null
    var margin: Array<Number>? = null
    var stacking: AAChartStackingType? = null
    var animationType: AAChartAnimationType? = null
    var animationDuration: Int? = null
    var markerRadius: Number? = null
    var markerSymbolStyle: AAChartSymbolStyleType? = null
    var xAxisVisible: Boolean? = null
    var yAxisVisible: Boolean? = null
    var xAxisGridLineWidth: Number? = null
    var yAxisAllowDecimals: Boolean? = null
    var dataLabelsEnabled: Boolean? = null
    var legendEnabled: Boolean? = null
    var tooltipEnabled: Boolean? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun series(prop: Array<out Any>) = apply { series = prop }
    fun backgroundColor(prop: Any) = apply { backgroundColor = prop }
    fun margin(prop: Array<Number>) = apply { margin = prop }
    fun stacking(prop: AAChartStackingType) = apply { stacking = prop }
    fun animationType(prop: AAChartAnimationType) = apply { animationType = prop }
    fun animationDuration(prop: Int) = apply { animationDuration = prop }
    fun markerRadius(prop: Number) = apply { markerRadius = prop }
    fun markerSymbolStyle(prop: AAChartSymbolStyleType) = apply { markerSymbolStyle = prop }
    fun xAxisVisible(prop: Boolean) = apply { xAxisVisible = prop }
    fun yAxisVisible(prop: Boolean) = apply { yAxisVisible = prop }
    fun xAxisGridLineWidth(prop: Number) = apply { xAxisGridLineWidth = prop }
    fun yAxisAllowDecimals(prop: Boolean) = apply { yAxisAllowDecimals = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun tooltipEnabled(prop: Boolean) = apply { tooltipEnabled = prop }
}

class AAOptions {
    var chartModel: AAChartModel? = null
    var series: Array<out Any>? = null
    var yAxis: AAYAxis? = null
}

/** The options a chart is drawn from: the model's series, with a y axis the caller may adjust. */
fun AAChartModel.aa_toAAOptions(): AAOptions = AAOptions().also {
    // Only the model, its series and a y axis with its visibility are set here; AAChartCore's
    // conversion also builds the chart, title, tooltip, legend, plot options and x axis from the
    // model.
    it.chartModel = this
    it.series = series
    it.yAxis = AAYAxis().visible(yAxisVisible ?: true)
}

class AASeriesElement {
    var type: AAChartType? = null
    var color: Any? = null
    var fillColor: Any? = null
    var fillOpacity: Float? = null
    var lineWidth: Float? = null
    var borderWidth: Float? = null
    var threshold: Number? = null
    var step: Boolean? = null
    var enableMouseTracking: Boolean? = null
    var data: Array<out Any>? = null

    fun type(prop: AAChartType) = apply { type = prop }
    fun color(prop: Any) = apply { color = prop }
    fun fillColor(prop: Any) = apply { fillColor = prop }
    fun fillOpacity(prop: Float) = apply { fillOpacity = prop }
    fun lineWidth(prop: Float) = apply { lineWidth = prop }
    fun borderWidth(prop: Float) = apply { borderWidth = prop }
    fun threshold(prop: Number) = apply { threshold = prop }
    fun step(prop: Boolean) = apply { step = prop }
    fun enableMouseTracking(prop: Boolean) = apply { enableMouseTracking = prop }
    fun data(prop: Array<out Any>) = apply { data = prop }
}
