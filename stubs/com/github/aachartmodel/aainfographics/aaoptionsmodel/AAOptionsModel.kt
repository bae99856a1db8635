// Stand-in for AAChartCore-Kotlin's option models (com.github.aachartmodel), a chart renderer: axis, label and plot-line settings it keeps.
package com.github.aachartmodel.aainfographics.aaoptionsmodel

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType

/**
 * Unlike this class, which keeps only these six settings, the library's AAYAxis has many more,
 * such as title and labels.
 */
class AAYAxis {
    var min: Number? = null
    var max: Number? = null
    var minRange: Number? = null
    var offset: Number? = null
    var tickInterval: Number? = null
    var visible: Boolean? = null

    fun min(prop: Number) = apply { min = prop }
    fun max(prop: Number) = apply { max = prop }
    fun minRange(prop: Number) = apply { minRange = prop }
    fun offset(prop: Number) = apply { offset = prop }
    fun tickInterval(prop: Number) = apply { tickInterval = prop }
    fun visible(prop: Boolean) = apply { visible = prop }
}

class AAXAxis {
    var labels: AALabels? = null
    var tickWidth: Number? = null
    var lineWidth: Number? = null
    var visible: Boolean? = null
    var plotLines: Array<AAPlotLinesElement>? = null

    fun labels(prop: AALabels) = apply { labels = prop }
    fun tickWidth(prop: Number) = apply { tickWidth = prop }
    fun lineWidth(prop: Number) = apply { lineWidth = prop }
    fun visible(prop: Boolean) = apply { visible = prop }
    fun plotLines(prop: Array<AAPlotLinesElement>) = apply { plotLines = prop }
}

class AALabels {
    var enabled: Boolean? = null

    fun enabled(prop: Boolean) = apply { enabled = prop }
}

class AAPlotLinesElement {
    var color: String? = null
    var dashStyle: AAChartLineDashStyleType? = null
    var width: Number? = null
    var value: Number? = null
    var zIndex: Int? = null
    var label: AALabel? = null

    fun color(prop: String) = apply { color = prop }
    fun dashStyle(prop: AAChartLineDashStyleType) = apply { dashStyle = prop }
    fun width(prop: Number) = apply { width = prop }
    fun value(prop: Number) = apply { value = prop }
    fun zIndex(prop: Int) = apply { zIndex = prop }
    fun label(prop: AALabel) = apply { label = prop }
}

class AALabel {
    var rotation: Number? = null
    var useHTML: Boolean? = null
    var text: String? = null
    var style: AAStyle? = null

    fun rotation(prop: Number) = apply { rotation = prop }
    fun useHTML(prop: Boolean) = apply { useHTML = prop }
    fun text(prop: String) = apply { text = prop }
    fun style(prop: AAStyle) = apply { style = prop }
}

class AAStyle {
    var color: String? = null
    var textOverflow: String? = null

    fun color(prop: String) = apply { color = prop }
    fun textOverflow(prop: String) = apply { textOverflow = prop }
}
