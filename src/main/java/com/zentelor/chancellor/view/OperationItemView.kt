/*
 * Builds a list row from one layout with an icon, an action line, a description line and a bottom
 * divider. Each longer constructor first delegates to the two-argument one, which only calls the
 * superclass, then inflates the layout and binds the child views itself. Only those longer
 * constructors set the lateinit fields, so the public methods need one of them to have run first.
 * The icon is tinted with the secondary text colour unless originIconColor is true.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil

class OperationItemView : LinearLayout {
    private lateinit var mContext: Context
    private lateinit var icon: ImageView
    private lateinit var textAction: TextView
    private lateinit var textDesc: TextView
    private lateinit var bottomLine: LinearLayout

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    /**
     * The callbacks receive the bound TextViews and may set text, style or visibility. Both lines
     * stay visible unless a callback hides them.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        iconResId: Int,
        action: ((TextView) -> Unit),
        desc: ((TextView) -> Unit),
        originIconColor: Boolean = false
    ) : this(context, attrs) {
        this.mContext = context
        View.inflate(context, R.layout.operation_item, this)

        icon = findViewById(R.id.icon)
        textAction = findViewById(R.id.text_action)
        textDesc = findViewById(R.id.text_desc)
        bottomLine = findViewById(R.id.bottom_line)

        setIcon(iconResId, originIconColor)
        action(textAction)
        desc(textDesc)
    }

    /**
     * The action line hides when it is null or empty, through setAction. The description hides
     * only when it is null: desc = "" leaves a visible, empty line.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        iconResId: Int,
        action: CharSequence?,
        desc: CharSequence?,
        originIconColor: Boolean = false
    ) : this(context, attrs) {
        this.mContext = context
        View.inflate(context, R.layout.operation_item, this)

        icon = findViewById(R.id.icon)
        textAction = findViewById(R.id.text_action)
        textDesc = findViewById(R.id.text_desc)
        bottomLine = findViewById(R.id.bottom_line)

        setIcon(iconResId, originIconColor)
        setAction(action)
        setDesc(desc)

        if (desc == null) {
            textDesc.visibility = GONE
        }
    }

    /**
     * A null callback hides its line. Otherwise the line is made visible before the callback runs,
     * so the callback can still change that.
     */
    constructor(
        context: Context,
        iconResId: Int,
        setActionText: ((TextView) -> Unit)?,
        setDescText: ((TextView) -> Unit)?,
        originIconColor: Boolean = false
    ) : this(context, null) {
        this.mContext = context
        View.inflate(context, R.layout.operation_item, this)

        icon = findViewById(R.id.icon)
        textAction = findViewById(R.id.text_action)
        textDesc = findViewById(R.id.text_desc)
        bottomLine = findViewById(R.id.bottom_line)

        setIcon(iconResId, originIconColor)
        if (setActionText == null) {
            textAction.visibility = GONE
        } else {
            textAction.visibility = VISIBLE
            setActionText(textAction)
        }
        if (setDescText == null) {
            textDesc.visibility = GONE
        } else {
            textDesc.visibility = VISIBLE
            setDescText(textDesc)
        }
    }

    /**
     * Passing true only skips tinting. It does not clear a filter set by an earlier call, so
     * setIcon(id, false) followed by setIcon(id, true) keeps the tint.
     */
    fun setIcon(iconResId: Int, originIconColor: Boolean = false) {
        icon.setImageResource(iconResId)
        if (!originIconColor) {
            icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
        }
        invalidate()
        requestLayout()
    }

    private fun setAction(action: CharSequence?) {
        // isEmpty is true for both null and "".
        if (TextUtils.isEmpty(action)) {
            textAction.visibility = GONE
        } else {
            textAction.visibility = VISIBLE
            textAction.text = action
        }
    }

    fun showBottomLine() {
        bottomLine.visibility = VISIBLE
    }

    /**
     * Below API 26 this does nothing and the title keeps its layout typeface.
     */
    fun setTitleBold() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textAction.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_semibold)
        }
    }

    private fun setDesc(desc: CharSequence?) {
        // A null desc shows empty text. The constructor handles hiding.
        textDesc.text = desc
    }
}
