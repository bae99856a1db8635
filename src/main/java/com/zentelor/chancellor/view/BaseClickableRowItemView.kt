/*
 * Base for tappable settings rows: it tracks the row's place in a group (first, last), a light or
 * normal background, and a click callback, and turns these into margins, corner radii, bottom-line
 * visibility and background. Touch events swap in a pressed drawable on down and restore it on up
 * or cancel, while a separate safe click listener runs the callback. The setters only record
 * flags; adjustLayout applies them, and setClickListener calls adjustLayout, so flags set before
 * the click listener take effect then. setEndIcons rebuilds the end icons and then re-derives the
 * value text's end margin.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.databinding.ClickableRowItemRightPartBinding
import com.zentelor.chancellor.extensions.adjustRadius
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.kproduce.roundcorners.RoundLinearLayout

abstract class BaseClickableRowItemView(mContext: Context, attrs: AttributeSet?) : RoundLinearLayout(mContext, attrs), IRowItemView {
    private var clickCallback: ((View) -> Unit)? = null
    /**
     * Chooses the light or normal unpressed color in setBackground; it is read on every press and
     * release, so a change shows on the next touch or adjustLayout.
     */
    var light = false

    override var firstRow = false
    override var lastRow = false
    protected var hideBottomLine = false

    protected var longClickListener: OnLongClickListener? = null

    /**
     * Looked up once on first access and a null result is cached too, so the first read must come
     * after the layout holding bottom_line is in place.
     */
    val bottomLine: View? by lazy {
        findViewById<View>(R.id.bottom_line)
    }

    /**
     * When false, the touch listener consumes every event, so neither pressed feedback nor the
     * click callback runs.
     */
    protected var enableClick = true
    fun enableClick(enable: Boolean) {
        enableClick = enable
    }

    init {
        enableTouch(true)

        // The lambda reads onClickListener only at click time, by which point the property
        // declared below is initialized.
        setSafeOnClickListener {
            onClickListener.onClick(it)
        }
    }

    /**
     * released() runs first so the pressed background is cleared even when the click is ignored;
     * the callback runs only if one is set and clicks are enabled.
     */
    protected val onClickListener = OnClickListener { view ->
        released()
        if (clickCallback != null && enableClick) {
            clickCallback?.invoke(view)
        }
    }

    /**
     * -1f is a sentinel that makes adjustLayout use item_padding_large; any other value is
     * truncated to whole pixels, e.g. 12.7f gives 12.
     */
    var startEndMargin = -1f

    // Setter forms of the flags above, as the rows call them; adjustLayout applies them.
    @JvmName("firstRowValue")
    fun setFirstRow(firstRow: Boolean) {
        this.firstRow = firstRow
    }

    @JvmName("lastRowValue")
    fun setLastRow(lastRow: Boolean) {
        this.lastRow = lastRow
    }

    @JvmName("lightValue")
    fun setLight(light: Boolean) {
        this.light = light
    }

    @JvmName("startEndMarginValue")
    fun setStartEndMargin(startEndMargin: Float) {
        this.startEndMargin = startEndMargin
    }

    var isLight: Boolean
        @JvmName("isLightValue") get() = light
        @JvmName("isLightValue") set(value) {
            light = value
        }

    // Property forms of firstRow and setLastRowValue, as some callers assign them.
    var isFirstRow: Boolean
        @JvmName("isFirstRowValue") get() = firstRow
        @JvmName("isFirstRowValue") set(value) {
            firstRow = value
        }

    var isLastRowValue: Boolean
        @JvmName("isLastRowValueValue") get() = lastRow
        @JvmName("isLastRowValueValue") set(value) = setLastRowValue(value)

    var lastRowValue: Boolean
        @JvmName("lastRowValueGetter") get() = lastRow
        @JvmName("lastRowValueSetter") set(value) = setLastRowValue(value)

    /**
     * Unlike setLastRow, this also toggles bottomLine at once without waiting for adjustLayout;
     * isLastRowValue and lastRowValue route through it.
     */
    fun setLastRowValue(lastRow: Boolean) {
        this.lastRow = lastRow
        bottomLine?.visibility = if (!lastRow) View.VISIBLE else View.GONE
    }

    /**
     * The checkmark uses colorId -1, so it is not tinted; hiding it clears every end icon, not
     * only the tick.
     */
    open fun showTick(show: Boolean) {
        if (show) {
            setEndIcons(
                setOf(
                    IconInfo(
                        R.drawable.ic_checkmark,
                        colorId = -1,
                        iconSizeId = R.dimen.icon_size_small
                    )
                )
            )
        } else {
            setEndIcons(emptySet())
        }
    }

    /**
     * Rebuilds the end container from scratch on each call and does nothing if the layout has no
     * end_icon_container. Each icon sits in its own LinearLayout padded by size_mini on both
     * sides, and that wrapper, not the image, receives the icon's click.
     */
    fun setEndIcons(icons: Set<IconInfo>) {
        val endContainer: LinearLayout = findViewById(R.id.end_icon_container) ?: return
        endContainer.removeAllViews()
        if (icons.isNotEmpty()) {
            icons.forEachIndexed { index, iconInfo ->
                val tempLayout = LinearLayout(context)
                val imageView = ImageView(context)

                // An iconSizeId of -1 means no size resource, so the image keeps its own size
                // through WRAP_CONTENT.
                val iconSize = if (iconInfo.iconSizeId != -1) context.resources.getDimension(iconInfo.iconSizeId).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        // The gap goes only between icons: with two icons the first gets start
                        // margin 0 and the second size_mini, in the set's iteration order.
                        marginStart = if (index == 0) {
                            0
                        } else {
                            context.resources.getDimension(R.dimen.size_mini).toInt()
                        }
                    }

                tempLayout.layoutParams = layoutParams

                tempLayout.setPadding(
                    context.resources.getDimension(R.dimen.size_mini).toInt(),
                    0,
                    context.resources.getDimension(R.dimen.size_mini).toInt(),
                    0
                )

                // A colorId of -1 leaves the drawable untinted.
                if (iconInfo.colorId != -1) {
                    val color = ContextCompat.getColor(context, iconInfo.colorId)
                    imageView.setColorFilter(color)
                }

                imageView.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
                imageView.setImageResource(iconInfo.iconId)
                if (iconInfo.click != null) {
                    tempLayout.setSafeOnClickListener {
                        iconInfo.click?.invoke()
                    }
                }

                tempLayout.gravity = Gravity.CENTER_VERTICAL
                tempLayout.addView(imageView)
                endContainer.addView(tempLayout)
            }
            endContainer.visibility = View.VISIBLE
        } else {
            endContainer.visibility = View.GONE
        }
        // This runs after the visibility change because the value text's end margin depends on
        // whether icons are shown.
        adjustValueTextMargin()
    }

    protected fun adjustValueTextMargin() {
        val endContainer: LinearLayout = findViewById(R.id.end_icon_container) ?: return
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        // With visible icons the value text gets no end margin, otherwise size_sm; each call
        // replaces the text's layout params with new WRAP_CONTENT ones.
        if (endContainer.visibility == View.VISIBLE) {
            layoutParams.marginEnd = 0
        } else {
            layoutParams.marginEnd = context.resources.getDimension(R.dimen.size_sm).toInt()
        }
        val valueText: TextView? = findViewById(R.id.setting_value)
        valueText?.layoutParams = layoutParams
    }

    /**
     * Only records the flags. Example: with total 3, position 0 is first, 1 is neither and 2 is
     * last; total 1 marks both whatever the position. A position outside 0 to total-1 counts as a
     * middle row. adjustLayout or setClickListener must run afterwards to apply the flags.
     */
    fun setFirstLastRow(total: Int, position: Int) {
        if (total == 1) {
            this.firstRow = true
            this.lastRow = true
        } else {
            if (position == 0) {
                this.firstRow = true
                this.lastRow = false
            } else if (position == total - 1) {
                this.firstRow = false
                this.lastRow = true
            } else {
                this.firstRow = false
                this.lastRow = false
            }
        }
    }

    /**
     * Besides storing the callback, this is the step that applies the position, margin and light
     * flags to the view.
     */
    fun setClickListener(clickListener: (view: View) -> Unit) {
        this.clickCallback = clickListener
        adjustLayout()
    }

    // Property form of setClickListener, as the rows assign it.
    var clickListener: (view: View) -> Unit
        /**
         * With no callback set, the getter returns a no-op lambda rather than null.
         */
        @JvmName("clickListenerValue") get() = clickCallback ?: {}
        @JvmName("clickListenerValue") set(value) = setClickListener(value)

    /**
     * Missing layout params default to full width and wrapped height, so a row built in code can
     * still take margins.
     */
    open fun adjustLayout() {
        if (this.layoutParams == null) {
            this.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val resources = context.resources
        val startEndMargin = if (this.startEndMargin == -1f) resources.getDimension(R.dimen.item_padding_large).toInt() else this.startEndMargin.toInt()

        // The Int argument selects the imported helper extension, not the member
        // setStartEndMargin(Float), which only stores the field.
        setStartEndMargin(startEndMargin)
        adjustRadius(firstRow, lastRow)

        // On a non-last row with hideBottomLine set, the line's visibility is left as it was.
        if (lastRow) {
            bottomLine?.visibility = View.GONE
        } else if (!hideBottomLine) {
            bottomLine?.visibility = View.VISIBLE
        }

        // Resets to the unpressed background for the current light value.
        setBackground(false)
    }

    protected fun setBackground(pressed: Boolean) {
        setBackground(this, pressed, light)
    }

    protected fun adjustValueTextWidth(leftPart: View, right: ClickableRowItemRightPartBinding) {
        val rightPart = right.rightPart
        val rightPart1 = right.rightPart1
        val endIcon = right.endIconContainer
        val context = context
        // Available width is the window width minus 16dp; the lambda adds the measured widths of
        // the end icon container and rightPart1 each time the helper calls it.
        val parentWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16)

        ScreenUtil.adjustTwoColumnWidth(
            context,
            parentWidth,
            leftPart,
            rightPart,
            right.settingValue.text.toString(),
            {
                val endIconWidth = ScreenUtil.getMeasuredWidth(context, endIcon)
                val arrowWidth = ScreenUtil.getMeasuredWidth(context, rightPart1)
                arrowWidth + endIconWidth
            }
        )
    }

    protected fun enableTouch(enable: Boolean) {
        if (enable) {
            // Down and up return false, so the view's own click handling still runs after the
            // background change; cancel restores the background and consumes the event.
            setOnTouchListener { _, event ->
                if (!enableClick) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressed()
                        false
                    }

                    MotionEvent.ACTION_UP -> {
                        released()
                        false
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        released()
                        true
                    }

                    else -> false
                }
            }
        } else {
            setOnTouchListener(null)
        }
    }

    private fun pressed() {
        setBackground(this, true, light)
    }

    private fun released() {
        setBackground(this, false, light)
    }

    companion object {
        /**
         * Pressed always uses layer_pressed_gray; light only chooses between the two unpressed
         * colors.
         */
        fun setBackground(view: View, pressed: Boolean, light: Boolean = false) {
            if (pressed) {
                view.setBackgroundResource(R.drawable.layer_pressed_gray)
            } else {
                view.setBackgroundResource(if (light) R.color.two_layer_forground_light else R.color.two_layer_foreground)
            }
        }
    }
}
