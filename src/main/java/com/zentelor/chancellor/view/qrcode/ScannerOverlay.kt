/*
 * Draws a scan frame over whatever lies behind the view. Each onDraw clears a box to transparent,
 * moves a horizontal line one step of frames pixels up or down, and calls invalidate, so drawing
 * repeats. adjust sizes and places the box from the window size, and stopLine only hides the line.
 */
package com.zentelor.chancellor.view.qrcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil

import kotlin.math.min

class ScannerOverlay : ViewGroup {

    /**
     * 扫描边界的宽度
     */
    private var rectWidth = 0

    /**
     * 扫描边界的高度
     */
    private var rectHeight = 0

    /**
     * 扫描线画笔
     */
    private var line: Paint? = null
    /**
     * Its PorterDuff CLEAR mode turns whatever it draws fully transparent, which is how onDraw
     * clears the scan box.
     */
    private var eraser: Paint? = null
    private var rect: RectF? = null

    /**
     * 取景框距离左边的距离
     */
    private var left = 0f

    /**
     * 取景框距离上边的距离
     */
    private var top = 0f

    /**
     * 中间滑动线的当前位置
     */
    private var endY = 0f

    /**
     * 停止扫描.
     *
     * @param stopLine true:停止移动扫描线,false:开始移动扫描线
     */
    var stopLine = false

    // Function form of stopLine, as the callers set it.
    @JvmName("assignStopLine")
    fun setStopLine(stopLine: Boolean) {
        this.stopLine = stopLine
    }

    /**
     * 扫描线反向移动标志
     */
    private var revAnimation = false

    /**
     * 扫描线颜色
     */
    private var lineColor = 0

    /**
     * 扫描线宽度
     */
    private var lineWidth = 0

    /**
     * 扫描线每帧移动的距离
     */
    private var frames = 0

    constructor(context: Context?) : super(context) {
        initData()
    }

    /**
     * Each attribute falls back to a resource value when the layout leaves it unset; adjust later
     * overwrites rectWidth and rectHeight.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ScannerOverlay, 0, 0)
        rectWidth = array.getInteger(4, resources.getInteger(R.integer.scanner_rect_width))
        rectHeight = array.getInteger(3, resources.getInteger(R.integer.scanner_rect_height))
        lineColor = array.getColor(0, ContextCompat.getColor(context, R.color.scanner_line))
        lineWidth = array.getInteger(2, resources.getInteger(R.integer.line_width))
        frames = array.getInteger(1, resources.getInteger(R.integer.line_width))
        initData()
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    /**
     * Runs from every constructor path because onDraw dereferences line, eraser and rect with !!.
     */
    private fun initData() {
        line = Paint()
        eraser = Paint()
        eraser!!.isAntiAlias = true
        eraser!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        rect = RectF()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 设置中间的矩形区域
        rect?.set(left, top, left + rectWidth, top + rectHeight)

        // 清除扫描矩形区域
        canvas.drawRoundRect(rect!!, 0f, 0f, eraser!!)

        // 绘制移动扫描线
        line!!.color = lineColor
        line!!.strokeWidth = lineWidth.toFloat()
        // Bounce example with top 100, rectHeight 300 and frames 10: the line climbs in steps to
        // 410, reverses there, and falls back to 110, where the exact equality sends it down
        // again.
        if (endY >= top + rectHeight + frames) {
            revAnimation = true
        } else if (endY == top + frames) {
            revAnimation = false
        }
        if (revAnimation) {
            endY -= frames.toFloat()
        } else {
            endY += frames.toFloat()
        }
        // endY keeps changing while stopLine is true, so the line reappears wherever the bounce
        // has reached.
        if (!stopLine) {
            canvas.drawLine(left, endY, left + rectWidth, endY, line!!)
        }
        // Schedules the next draw, so the line advances one step per frame for as long as the view
        // draws.
        invalidate()
    }

    /**
     * 修改扫描框布局
     */
    fun adjust(bottomHeight: Int) {
        val dp2Px = ScreenUtil.dp2Px(context, 56)
        // 可用高度减去顶部和底部区域
        val windowHeight = ScreenUtil.getWindowHeight(context) - dp2Px - bottomHeight
        val windowWidth = ScreenUtil.getWindowWidth(context)
        // The square's side is 75% of the smaller dimension; for example, min(1552, 1080) = 1080
        // gives 810.
        rectHeight =
            (min(windowHeight, windowWidth) * 0.75).toInt()
        rectWidth = rectHeight

        // Centres the box in the available height, then lifts it by dp2Px; for example, (1552 -
        // 810) / 2 - 168 = 203.
        top = ((windowHeight - rectHeight) / 2 - dp2Px).toFloat()
        // Starting at top means downward steps land exactly on top + frames, as the check in
        // onDraw needs.
        endY = top
        left = ((windowWidth - rectWidth) / 2).toFloat()
        right = (windowWidth - rectWidth) / 2
    }
}
