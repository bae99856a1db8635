package com.zentelor.chancellor.helpers.chart

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line renderer of the flow charts: circles are drawn from point index minCirclePoint on (the
 * latest point), each with an inner hole of the given radius (px).
 */
class FWLineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {
    private var minCirclePoint = 0
    private var holeInHoleRadius = 0f

    fun setMinCirclePoint(index: Int) {
        minCirclePoint = index
    }

    fun setCicleHoleInHoleRadius(radius: Float) {
        holeInHoleRadius = radius
    }
}
