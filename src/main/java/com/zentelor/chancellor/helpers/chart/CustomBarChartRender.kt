package com.zentelor.chancellor.helpers.chart

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Bar renderer of the app usage charts: bars with rounded corners of the given radius (px).
 */
class CustomBarChartRender(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {
    private var cornerRadius = 0

    fun setRadius(radius: Int) {
        cornerRadius = radius
    }
}
