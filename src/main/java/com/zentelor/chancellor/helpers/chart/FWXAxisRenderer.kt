/*
 * Draws the x-axis labels for the usage bar charts. When customizeLabelMinMax is set, label values
 * come from the fixed labelMin..labelMax span instead of the visible range. drawLabels formats
 * each computed entry and can shift the first or last label inward, using the xMin and xMax
 * bounds.
 */
package com.zentelor.chancellor.helpers.chart

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class FWXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    var labelMin = 0f
    var labelMax = 0f
    var customizeLabelMinMax = false

    /**
     * The fixed span ignores the min, max and inverted values the chart passes in. The else branch
     * uses min and max as given.
     */
    override fun computeAxis(min: Float, max: Float, inverted: Boolean) {
        if (customizeLabelMinMax) {
            super.computeAxisValues(labelMin, labelMax)
        } else {
            super.computeAxisValues(min, max)
        }
    }

    /**
     * Edge-label shifting applies only to an entry within 1 of these bounds. Both are 0 until set.
     */
    var xMax = 0f

    var xMin = 0f

    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled
        // The array holds x,y pairs with y left at 0. Only the even slots receive entry values
        // before the conversion to pixels.
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        var i = 0
        while (i < positions.size) {
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            } else {
                positions[i] = mXAxis.mEntries[i / 2]
            }
            i += 2
        }
        mTrans.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            var x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                // consider first and last entry
                val formattedLabel = mXAxis.valueFormatter.getAxisLabel(mXAxis.mEntries[i / 2], mXAxis)
                // Both chart helpers turn this off, so their labels are never shifted.
                if (mXAxis.isAvoidFirstLastClippingEnabled) {
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1 && mXAxis.mEntries[i / 2] >= (xMax-1)) {
                        val width = Utils.calcTextWidth(mAxisLabelPaint, formattedLabel).toFloat()
                        // The last label moves left by half its width, for example 20 px for a 40
                        // px label. This happens only if the label is wider than twice the right
                        // offset and would pass the chart width.
                        if (width > mViewPortHandler.offsetRight() * 2 && x + width > mViewPortHandler.chartWidth) x -= width / 2
                    } else if (i == 0 && mXAxis.mEntries[0] <= (xMin+1)) {
                        val width = Utils.calcTextWidth(mAxisLabelPaint, formattedLabel).toFloat()
                        x += width / 2
                    }
                }
                drawLabel(c, formattedLabel, x, pos, anchor, labelRotationAngleDegrees)
            }
            i += 2
        }
    }

}
