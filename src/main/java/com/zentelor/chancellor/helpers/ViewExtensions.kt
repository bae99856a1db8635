/*
 * Extension functions that style and wire up Android views, mostly rows in grouped lists. The row
 * helpers take the item count and a zero-based position and pick among shared drawables: a full
 * rounded shape for a lone row, top-half for the first, bottom-half for the last, and a middle
 * shape otherwise. They also show or hide a child with id bottom_line as a divider. The rest
 * handle copy-on-long-press, hiding the keyboard, dimming when disabled, margins, the
 * pull-to-refresh header, VPN profile icons, debounced clicks and size-change callbacks, each
 * acting only on its receiver and its children.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.CustomCheckBox
import com.zentelor.chancellor.view.FWSmartRefreshLayout
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.api.RefreshHeader
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * getText is called at press time, so the copied text is current. Empty text shows no menu. The
 * listener returns false, so the long click is reported as not consumed, and any item in the copy
 * menu copies the text and then runs callback.
 */
fun View.setLongClickCopyAction(context: Context, getText: () -> String, anchor: View = this, callback: (() -> Unit)? = null) {
    setOnLongClickListener {
        val text = getText()
        if (text.isNotEmpty()) {
            //创建一个 PopupMenu 对象
            val popUp = PopupMenu(context, anchor)
            //将菜单资源加载到弹出式菜单中
            popUp.menuInflater.inflate(R.menu.popup_menu_copy, popUp.menu)
            //显示菜单
            popUp.show()
            //监听菜单项的点击事件
            popUp.setOnMenuItemClickListener {
                ClipBoardUtil.setClipboard(context, text)
                callback?.invoke()
                false
            }
        }
        false
    }
}

fun ImageView.setModelImage(model: String) {
    this.setImageResource(ResourceUtil.getBoxModelIconId(model))
}

/**
 * Uses the application context's input method service with this field's window token. Any
 * exception is logged and swallowed, so callers never see a failure.
 */
fun EditText.closeKeyBoard() {
    try {
        val inputMethodManager = MainApplication.appContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)

    } catch (e:Exception) {
        Logger.e(e.toString())
    }
}

/**
 * A disabled view is both dimmed to 30% opacity and made non-clickable; enabling restores full
 * opacity.
 */
fun View.alphaEnable(enable: Boolean) {
    if (enable) {
        this.alpha = 1f
        this.isEnabled = true
    } else {
        this.alpha = 0.3f
        this.isEnabled = false
    }
}

/**
 * A row that is both first and last gets the full rounded shape. A middle row gets a flat color
 * instead of a drawable.
 */
fun View.setRowItemBackground(firstRow: Boolean, lastRow: Boolean) {
    if (firstRow && lastRow) {
        setBackgroundResource(R.drawable.background_row_full)
    } else if (firstRow) {
        setBackgroundResource(R.drawable.background_row_top_half)
    } else if (lastRow) {
        setBackgroundResource(R.drawable.background_row_bottom_half)
    } else {
        setBackgroundResource(R.color.two_layer_foreground)
    }
}

/**
 * Only LinearLayout and RecyclerView layout params are handled; a view with any other params, or
 * none, is left unchanged. The params are assigned back to the view after the edit.
 */
fun View.setStartEndMargin(px: Int) {
    if (this.layoutParams is LinearLayout.LayoutParams) {
        (this.layoutParams as LinearLayout.LayoutParams).also {
            it.marginStart = px
            it.marginEnd = px
        }.also {
            this.layoutParams = it
        }
    } else if (this.layoutParams is RecyclerView.LayoutParams) {
        (this.layoutParams as RecyclerView.LayoutParams).also {
            it.marginStart = px
            it.marginEnd = px
        }.also {
            this.layoutParams = it
        }
    }
}

/**
 * Changes the top margin on the existing params object only, without assigning the params back to
 * the view as setStartEndMargin does. Params of other types are ignored.
 */
fun View.setTopMargin(px: Int) {
    if (this.layoutParams is LinearLayout.LayoutParams) {
        (this.layoutParams as LinearLayout.LayoutParams).also {
            it.topMargin = px
        }
    } else if (this.layoutParams is RecyclerView.LayoutParams) {
        (this.layoutParams as RecyclerView.LayoutParams).also {
            it.topMargin = px
        }
    }
}

/**
 * Same pattern as setTopMargin, for the bottom margin.
 */
fun View.setBottomMargin(px: Int) {
    if (this.layoutParams is LinearLayout.LayoutParams) {
        (this.layoutParams as LinearLayout.LayoutParams).also {
            it.bottomMargin = px
        }
    } else if (this.layoutParams is RecyclerView.LayoutParams) {
        (this.layoutParams as RecyclerView.LayoutParams).also {
            it.bottomMargin = px
        }
    }
}

/**
 * The divider is hidden for the last row and whenever there is at most one row. For example, with
 * total 3, positions 0 and 1 show it and position 2 hides it.
 */
fun View.decorateSimpleSelectItemRow(total: Int, position: Int) {
    setItemBackground(total, position)
    findViewById<View?>(R.id.bottom_line)?.also {
        it.visibility = if (total <= 1 || position == total - 1) View.GONE else View.VISIBLE
    }
}

/**
 * light only changes the unchecked color, to the lighter foreground; the floor color is always the
 * same.
 */
fun CustomCheckBox.initConfig(context: Context, light:Boolean = false) {
    setUnCheckedColor(ColorUtil.getColorByResourceId(context, if (light) R.color.two_layer_forground_light else R.color.two_layer_foreground))
    setFloorUnCheckedColor(ColorUtil.getColorByResourceId(context, R.color.floor_unchecked_color))
}

/**
 * ts is in seconds, so it is multiplied by 1000 to get milliseconds. A null or non-positive value
 * turns the last-update line off.
 */
fun FWSmartRefreshLayout.initConfig(context: Context, ts: Long?) {
    val classicsHeader = ClassicsHeader(context)
    if (ts != null && ts > 0L) {
        classicsHeader.setEnableLastTime(true)
        val cal = Calendar.getInstance()
        cal.timeInMillis = ts * 1000
        val date = cal.time
        classicsHeader.setLastUpdateTime(date)

        val formator = SimpleDateFormat.getDateTimeInstance(
            DateFormat.MEDIUM,
            DateFormat.SHORT,
            Locale.getDefault()
        ) as SimpleDateFormat
        // Reuses the locale's medium-date, short-time pattern. The localized label is wrapped in
        // single quotes so its letters are taken as literal text rather than as date pattern
        // letters.
        val pattern = formator.toPattern()
        classicsHeader.setTimeFormat(
            SimpleDateFormat(
                "'" + context.getString(R.string.main_lastUpdate) + "' " + pattern,
                Locale.getDefault()
            )
        )
    } else {
        classicsHeader.setEnableLastTime(false)
    }

    setRefreshHeader(classicsHeader)
}

/**
 * Each call builds fresh RecyclerView params, so margins left by an earlier bind are cleared. Only
 * the first row gets the top margin. Only the last row, or a lone row, gets the bottom margin. The
 * divider starts hidden.
 */
fun View.adjustItemViewLayout(total:Int, position:Int, firstItemTopMargin: Int, lastItemBottomMargin:Int) {
    val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.leftMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()
    params.rightMargin = context.resources.getDimension( R.dimen.item_padding_large).toInt()
    val bottomLine = findViewById<View?>(R.id.bottom_line)?.apply {
        visibility = View.GONE
    }

    if (position == 0) {
        params.topMargin = firstItemTopMargin
    }
    val container = findViewById<View?>(com.google.android.material.R.id.container)
    val redBG = findViewById<View?>(R.id.swipe_button1)
    // position 0 is matched before total-1, so a lone row always takes the first branch and relies
    // on the total==1 check. With total 3, row 0 gets the top-half shape and divider, row 1 the
    // middle shape and divider, and row 2 the bottom-half shape and bottom margin. The swipe
    // button background gets the matching red shape.
    when (position) {
        0 -> {
            if (total==1) {
                container?.setBackgroundResource(R.drawable.background_selector_row_full)
                redBG?.setBackgroundResource(R.drawable.background_selector_row_right_red)
                params.bottomMargin = lastItemBottomMargin
            } else {
                container?.setBackgroundResource(R.drawable.background_selector_row_top_half)
                redBG?.setBackgroundResource(R.drawable.background_selector_row_top_right_half_red)
                bottomLine?.visibility = View.VISIBLE
            }
        }
        total-1 -> {
            container?.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
            redBG?.setBackgroundResource(R.drawable.background_selector_row_bottom_right_half_red)
            params.bottomMargin = lastItemBottomMargin
        }
        else -> {
            container?.setBackgroundResource(R.drawable.background_selector_row_middle)
            redBG?.setBackgroundResource(R.drawable.background_selector_row_middle_red)
            bottomLine?.visibility = View.VISIBLE
        }
    }
    layoutParams = params
}


/**
 * Same position rules as the View version, but it sets the view's first and last row flags instead
 * of backgrounds. bottom_line is looked up without a null check, so the view must contain it.
 */
fun BaseClickableRowItemView.adjustItemViewLayout(total:Int, position:Int, firstItemTopMargin: Int, lastItemBottomMargin:Int) {
    val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.leftMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()
    params.rightMargin = context.resources.getDimension( R.dimen.item_padding_large).toInt()
    val bottomLine = findViewById<View>(R.id.bottom_line)
    bottomLine.visibility = View.GONE

    if (position == 0) {
        params.topMargin = firstItemTopMargin
    }
    when (position) {
        0 -> {
            if (total==1) {
                setFirstRow(true)
                setLastRow(true)
                params.bottomMargin = lastItemBottomMargin
            } else {
                setFirstRow(true)
                setLastRow(false)
                bottomLine.visibility = View.VISIBLE
            }
        }
        total-1 -> {
            setFirstRow(false)
            setLastRow(true)
            params.bottomMargin = lastItemBottomMargin
        }
        else -> {
            setFirstRow(false)
            setLastRow(false)
            bottomLine.visibility = View.VISIBLE
        }
    }
    layoutParams = params

    // Called after the flags and params are set so the view can lay itself out from them.
    adjustLayout()
}

/**
 * The total==1 check comes first, so a lone row gets the full shape even though its position is
 * also 0. For example, total 2 and position 1 gives the bottom-half shape.
 */
fun View.setItemBackground(total: Int, position:  Int) {
    when {
        total==1 -> {
            this.setBackgroundResource(R.drawable.background_selector_row_full)
        }
        position == 0 -> {
            this.setBackgroundResource(R.drawable.background_selector_row_top_half)
        }
        position == total-1 -> {
            this.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
        }
        else -> {
            this.setBackgroundResource(R.drawable.background_selector_row_middle)
        }
    }
}

/**
 * Only subtypes cs and s2s can show a box model icon, and only when serverModel is non-empty. An
 * empty or null model falls back to the generic profile icon. Every other subtype gets the
 * other-profile icon, tinted with the primary text color.
 */
fun ClickableRowItemView.setVPNProfileIcon(context: Context, profile: VPNClientProfile) {
    if (arrayOf("cs", "s2s").contains(profile.subtype)) {
        profile.serverModel.takeIf { !it.isNullOrEmpty() }?.let {
            setHeadIcon(ResourceUtil.getBoxModelIconId(it))
        } ?: run {
            setHeadIcon(
                R.drawable.zentelor_profile,
                ContextCompat.getColor(context, R.color.text_primary)
            )
        }
    } else {
        setHeadIcon(
            R.drawable.ic_vpn_profile_other,
            ContextCompat.getColor(context, R.color.text_primary)
        )
    }
}
/**
 * Sets a click listener wrapped in a SafeClickListener to suppress rapid repeated clicks.
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

/**
 * A null receiver registers nothing and returns null. The callback runs only when width or height
 * changes, not on a pure move: (0,0,100,50) becoming (10,0,110,50) keeps width 100 and height 50,
 * so nothing runs. The listener is never removed, and the receiver is returned for chaining.
 */
fun View?.onSizeChange(runnable: () -> Unit):View? {
    this?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val rect = Rect(left, top, right, bottom)
        val rect2 = Rect(oldLeft, oldTop, oldRight, oldBottom)

        if (rect.width() != rect2.width() || rect.height() != rect2.height()) {
            runnable()
        }

    }

    return this
}

/**
 * Unlike decorateSimpleSelectItemRow, a lone row keeps whatever divider visibility it already had.
 * Only multi-row lists set the divider.
 */
fun View.decorateRow(total: Int, position: Int) {
    if (total != 1) {
        if (position == 0) {
            setBackgroundResource(R.drawable.background_selector_row_top_half)
            findViewById<View?>(R.id.bottom_line)?.also {
                it.visibility = View.VISIBLE
            }
        } else if (position == total -1) {
            setBackgroundResource(R.drawable.background_selector_row_bottom_half)
            findViewById<View?>(R.id.bottom_line)?.also {
                it.visibility = View.GONE
            }
        } else {
            setBackgroundResource(R.drawable.background_selector_row_middle)
            findViewById<View?>(R.id.bottom_line)?.also {
                it.visibility = View.VISIBLE
            }
        }
    } else {
        setBackgroundResource(R.drawable.background_selector_row_full)
    }
}
