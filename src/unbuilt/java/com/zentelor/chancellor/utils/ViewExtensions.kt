/*
 * Extension functions that set up Android views for list-style screens: a long-press copy popup,
 * hiding the keyboard, dimming disabled views, refresh-header setup, and row backgrounds chosen by
 * a row's position. The two adjustItemViewLayout overloads treat a RecyclerView as a top group of
 * non-IDevice items followed by a bottom group of IDevice items. They shape the first, middle and
 * last row of each group so that each group reads as one rounded card. Callers must pass counts
 * and positions that match the adapter, because the branches compare position directly with
 * topItemsCount and totalCount.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClassicsHeader
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import net.igenius.customcheckbox.CustomCheckBox

/**
 * getText runs when the press happens, so the popup copies the value current at that moment; empty
 * text shows no popup. The listener returns false, so the long press is reported as not consumed.
 */
fun View.setLongClickCopyAction(context: Context, getText: () -> String, anchor: View = this, callback: (() -> Unit)? = null) {
    setOnLongClickListener {
        val text = getText()
        if (text.isNotEmpty()) {
            val popup = PopupMenu(context, anchor)
            popup.menuInflater.inflate(R.menu.popup_menu_copy, popup.menu)
            popup.show()
            // Any menu item copies the text, because the item is not checked; the callback then
            // runs, and returning false leaves the menu's default handling in place.
            popup.setOnMenuItemClickListener {
                ClipBoardUtil.setClipboard(context, text)
                callback?.invoke()
                false
            }
        }

        return@setOnLongClickListener false
    }
}

fun ImageView.setModelImage(model: String) {
    setImageResource(ResourceUtil.getBoxModelIconId(model))
}

/**
 * Gets the input service from the application context rather than from the view's context, and
 * logs any exception instead of throwing it.
 */
fun EditText.closeKeyBoard() {
    try {
        val inputManager = MainApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (ex: Exception) {
        Logger.e(ex.toString())
    }
}

/**
 * enable or disable this UI View, dimming it when disabled
 */
fun View.alphaEnable(enable: Boolean) {
    if (enable) {
        alpha = 1f
        // isEnabled set here does not cascade to child views; only this view's own alpha and
        // enabled state change.
        isEnabled = true
    } else {
        alpha = 0.3f
        isEnabled = false
    }
}

/**
 * total == 1 is tested first so a lone row gets the full rounded background rather than the top
 * half. With total 3, positions 0, 1 and 2 get top, middle and bottom. Any other position,
 * including out-of-range ones, falls to middle.
 */
fun View.setItemBackground(total: Int, position: Int) {
    when {
        total == 1 -> {
            setBackgroundResource(R.drawable.background_selector_row_full)
        }
        position == 0 -> {
            setBackgroundResource(R.drawable.background_selector_row_top_half)
        }
        position == total-1 -> {
            setBackgroundResource(R.drawable.background_selector_row_bottom_half)
        }
        else -> {
            setBackgroundResource(R.drawable.background_selector_row_middle)
        }
    }

}

fun View.decorateSimpleSelectItemRow(total: Int, position: Int) {
    setItemBackground(total, position)

    // A divider is shown under every row except the last, and only when there is more than one
    // row; layouts without R.id.divider are skipped by the safe call.
    if (total > 1 && position != total-1) {
        findViewById<View>(R.id.divider)?.visibility = View.VISIBLE
    }
}

fun net.igenius.customcheckbox.CustomCheckBox.initConfig(context: Context) {
    setUnCheckedColor(ColorUtil.getColorByResourceId(context, R.color.two_layer_foreground))
    setFloorUnCheckedColor(ColorUtil.getColorByResourceId(context, R.color.floor_unchecked_color))
}

/**
 * ts is in seconds and is multiplied by 1000 for Calendar; for example, ts = 90 becomes 90000 ms.
 * A null or non-positive ts turns the last-update line off.
 */
fun SmartRefreshLayout.initConfig(context: Context, ts: Long?) {
    val classicsHeader = ClassicsHeader(context)
    if (ts != null && ts > 0) {
        classicsHeader.setEnableLastTime(true)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ts * 1000
        classicsHeader.setLastUpdateTime(calendar.time)

        val df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat
        // The label is put in single quotes so that SimpleDateFormat reads its characters
        // literally rather than as pattern letters. It is followed by the locale's medium-date,
        // short-time pattern.
        classicsHeader.setTimeFormat(SimpleDateFormat("'${context.getString(R.string.main_lastUpdate)}' ${df.toPattern()}", Locale.getDefault()))
    } else {
        classicsHeader.setEnableLastTime(false)
    }
    //刷新头部
    setRefreshHeader(classicsHeader)
}

/**
 * Builds new LayoutParams on every bind, so margins from an earlier bind do not carry over to a
 * recycled view. For example, with topItemsCount 2 and totalCount 5, the rows become: 0 top-half,
 * 1 bottom-half with lastItemBottomMargin, 2 top-half of the device group, 3 middle, and 4
 * bottom-half. divider and container must exist in the layout; swipe_button1 is optional.
 */
fun View.adjustItemViewLayout(item: ApplyItem, topItemsCount: Int, totalCount: Int, position: Int, firstItemTopMargin: Int, lastItemBottomMargin: Int) {
    val cardMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()

    val layoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT
    )

    layoutParams.leftMargin = cardMargin
    layoutParams.rightMargin = cardMargin

    val bottomItemsCount = totalCount - topItemsCount

    val divider = findViewById<View>(R.id.divider)
    // The divider is reset to GONE before the branches, so it shows only where a branch sets it
    // visible, which is on rows followed by another row of the same group.
    divider.visibility = View.GONE

    if (position == 0) {
        layoutParams.topMargin = firstItemTopMargin
    }

    val container = findViewById<View>(R.id.container)
    val swipeBtn1 = findViewById<View>(R.id.swipe_button1)

    // The group is chosen by item type, not by position, so IDevice items must occupy positions
    // topItemsCount through totalCount-1.
    if (item is IDevice) {
        // for the items in bottom group
        if (position == topItemsCount) {
            // When the device group has one row, position == topItemsCount == totalCount-1, and
            // this branch is reached first, so that row gets the full background instead of the
            // bottom half.
            when {
                bottomItemsCount == 1 -> {
                    // block case (only one bottom item, so full corner-round bg)
                    container.setBackgroundResource(R.drawable.background_selector_row_full)
                    swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_right_red)
                }
                else -> {
                    // row top half
                    container.setBackgroundResource(R.drawable.background_selector_row_top_half)
                    swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_top_right_half_red)
                    divider.visibility = View.VISIBLE
                }
            }
        } else if (position == totalCount-1) {
            // row bottom half
            container.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
            swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_bottom_right_half_red)
        } else {
            container.setBackgroundResource(R.drawable.background_selector_row_middle)
            swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_middle_red)
            divider.visibility = View.VISIBLE
        }
    } else {
        // item in top group
        if (position == 0) {
            when {
                topItemsCount == 1 -> {
                    // block case (only one top item, so full corner-round bg)
                    container.setBackgroundResource(R.drawable.background_selector_row_full)
                    swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_right_red)

                    // Only the last row of the top group gets the bottom margin, which separates
                    // the two cards; the device group's last row gets none.
                    layoutParams.bottomMargin = lastItemBottomMargin
                }
                else -> {
                    // row top half
                    container.setBackgroundResource(R.drawable.background_selector_row_top_half)
                    swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_top_right_half_red)
                    divider.visibility = View.VISIBLE
                }
            }
        } else if (position == topItemsCount-1) {
            // row bottom half
            container.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
            swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_bottom_right_half_red)

            layoutParams.bottomMargin = lastItemBottomMargin
        } else {
            container.setBackgroundResource(R.drawable.background_selector_row_middle)
            swipeBtn1?.setBackgroundResource(R.drawable.background_selector_row_middle_red)
            divider.visibility = View.VISIBLE
        }
    }

    this.layoutParams = layoutParams
}

/**
 * Uses the same grouping and position rules as the View overload. It expresses row shape through
 * the first/last flags instead of background resources, and uses section_padding for both the top
 * margin of row 0 and the bottom margin of the top group's last row.
 */
fun ClickableRowItemView.adjustItemViewLayout(item: ApplyItem, topItemsCount: Int, totalCount: Int, position: Int) {
    val cardMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()

    val layoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.WRAP_CONTENT
    )

    layoutParams.leftMargin = cardMargin
    layoutParams.rightMargin = cardMargin

    val bottomItemsCount = totalCount - topItemsCount

    val divider = findViewById<View>(R.id.divider)
    divider.visibility = View.GONE

    if (position == 0) {
        layoutParams.topMargin = context.resources.getDimension(R.dimen.section_padding).toInt()
    }

    if (item is IDevice) {
        // for the items in bottom group
        if (position == topItemsCount) {
            when {
                bottomItemsCount == 1 -> {
                    // block case (only one bottom item, so full corner-round bg)
                    this.setFirstRowValue(true)
                    this.setLastRowValue(true)
                }
                else -> {
                    // row top half
                    this.setFirstRowValue(true)
                    this.setLastRowValue(false)

                    divider.visibility = View.VISIBLE
                }
            }
        } else if (position == totalCount-1) {
            // row bottom half
            this.setFirstRowValue(false)
            this.setLastRowValue(true)
        } else {
            this.setFirstRowValue(false)
            this.setLastRowValue(false)

            divider.visibility = View.VISIBLE
        }
    } else {
        // item in top group
        if (position == 0) {
            when {
                topItemsCount == 1 -> {
                    // block case (only one top item, so full corner-round bg)
                    this.setFirstRowValue(true)
                    this.setLastRowValue(true)

                    layoutParams.bottomMargin = context.resources.getDimension(R.dimen.section_padding).toInt()
                }
                else -> {
                    // row top half
                    this.setFirstRowValue(true)
                    this.setLastRowValue(false)

                    divider.visibility = View.VISIBLE
                }
            }
        } else if (position == topItemsCount-1) {
            // row bottom half
            this.setFirstRowValue(false)
            this.setLastRowValue(true)

            layoutParams.bottomMargin = context.resources.getDimension(R.dimen.section_padding).toInt()
        } else {
            this.setFirstRowValue(false)
            this.setLastRowValue(false)

            divider.visibility = View.VISIBLE
        }
    }

    this.layoutParams = layoutParams
    // adjustLayout runs after both row flags and the new layout params are in place.
    this.adjustLayout()
}

/**
 * Subtypes "cs" and "s2s" show the server model's icon, or the default profile icon tinted
 * text_primary when no model is known. Every other subtype gets the generic VPN icon.
 */
fun ClickableRowItemView.setVPNProfileIcon(context: Context, profile: VPNClientProfile) {
    if (arrayOf("cs", "s2s").contains(profile.getSubtype())) {
        if (profile.serverModel.isNullOrEmpty()) {
            this.setHeadIcon(R.drawable.zentelor_profile, ContextCompat.getColor(context, R.color.text_primary))
        } else {
            this.setHeadIcon(ResourceUtil.getBoxModelIconId(profile.serverModel ?: ""))
        }
    } else {
        this.setHeadIcon(R.drawable.ic_vpn_profile_other, ContextCompat.getColor(context, R.color.text_primary))
    }
}
