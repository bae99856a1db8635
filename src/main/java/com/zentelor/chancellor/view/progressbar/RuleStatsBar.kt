package com.zentelor.chancellor.view.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R

/**
 * A rounded bar split into the allowed share (green, from the left) and the blocked rest (red).
 * With no hits at all, resetBgPaint greys the whole bar out.
 */
class RuleStatsBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var progress = 0
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary_green)
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        bgPaint.color = ContextCompat.getColor(context, R.color.primary_red)
    }

    /**
     * The allowed share in percent, 0 to 100.
     */
    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        bgPaint.color = ContextCompat.getColor(context, R.color.primary_red)
        invalidate()
    }

    fun resetBgPaint() {
        bgPaint.color = ContextCompat.getColor(context, R.color.text_description)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
        if (progress > 0) {
            canvas.save()
            canvas.clipRect(0f, 0f, width * progress / 100f, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
            canvas.restore()
        }
    }
}
