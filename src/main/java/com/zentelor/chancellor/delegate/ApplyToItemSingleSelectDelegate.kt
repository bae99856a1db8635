/*
 * Builds a single-choice list of ApplyItem rows directly inside a ViewGroup, without a
 * RecyclerView. Each row has a checkbox, and selectedItemKey holds the key of the chosen item.
 * Subclasses provide the row layout and fill in each row. initView inflates the rows and wires
 * both the row tap and the checkbox change. Checking one box unchecks the others, and a guard flag
 * stops those programmatic changes from setting off the listener again. After each change, the
 * selected item, or null, is passed to the listener registered with setSelectChangeListener.
 */
package com.zentelor.chancellor.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.decorateSimpleSelectItemRow
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.CustomCheckBox
import com.kproduce.roundcorners.RoundLinearLayout

/**
 * A minLimit above 0 means the current selection can never be cleared, only replaced. needAdjust
 * adds large side margins to each row. light is passed on to the row decoration and to the
 * checkbox setup.
 */
abstract class ApplyToItemSingleSelectDelegate(
    protected var mContext: Context, private val container: ViewGroup, private var mItems: List<ApplyItem>,
    private val minLimit: Int = 0, private val needAdjust: Boolean = true, private val light: Boolean = false
) {
    /**
     * Set this before initView to start with a row checked; it is compared against each item's
     * key.
     */
    var selectedItemKey: String? = null
    /**
     * While this is true, checkbox change events are ignored, so code can change boxes without
     * starting the selection logic.
     */
    private var ignoreOnCheckedChangeListener = false
    private var selectChangeListener: ((ApplyItem?) -> Unit)? = null

    fun setSelectChangeListener(selectChangeListener: (ApplyItem?) -> Unit) {
        this.selectChangeListener = selectChangeListener
    }

    @SuppressLint("InflateParams")
    fun initView() {
        // Old rows are removed so that calling initView again rebuilds the rows without
        // duplicates. This also keeps child indexes equal to item indexes, which
        // clearAllCheckboxes depends on.
        container.removeAllViews()
        val inflater = LayoutInflater.from(mContext)
        for ((index, item) in mItems.withIndex()) {
            val row =
                inflater.inflate(getItemLayout(), null) as RoundLinearLayout
            row.decorateSimpleSelectItemRow(mItems.size, index, light)
            setupItemView(row, item)
            container.addView(row)
            if (needAdjust) {
                val padding =
                    MainApplication.appContext.resources
                        .getDimension(R.dimen.item_padding_large).toInt()
                val origin_params = row.layoutParams
                if (origin_params is LinearLayout.LayoutParams) {
                    origin_params.leftMargin = padding
                    origin_params.rightMargin = padding
                }
            }
            val checkbox = row.findViewById<CustomCheckBox>(R.id.checkbox)
            checkbox.initConfig(mContext, light)
            checkbox.isChecked = selectedItemKey == item.key
            row.setSafeOnClickListener {
                if (selectedItemKey == item.key) {
                    // When a minimum is set, tapping the row that is already selected does
                    // nothing.
                    if (minLimit > 0) return@setSafeOnClickListener
                    checkbox.setChecked(
                        false, true
                    )
                } else {
                    checkbox.setChecked(true, true)
                }
            }
            checkbox.setOnCheckedChangeListener { checkbox, isChecked ->
                if (ignoreOnCheckedChangeListener) return@setOnCheckedChangeListener
                // Checking a box first unchecks every other row, then stores this key and notifies
                // the listener. As a result, only one key is selected at a time.
                if (isChecked) {
                    clearAllCheckboxes(index)
                    selectedItemKey = item.key
                    triggerClick()
                } else {
                    // If the minimum forbids an empty selection, the box is checked again under
                    // the guard flag, so this handler does not run a second time.
                    if (minLimit > 0) {
                        ignoreOnCheckedChangeListener = true
                        checkbox.isChecked = true
                        ignoreOnCheckedChangeListener = false
                    } else {
                        selectedItemKey = null
                        triggerClick()
                    }
                }
            }
        }
    }

    /**
     * Matches rows to items by child index. It sets the guard flag around the loop so that
     * unchecking the other boxes does not change selectedItemKey or notify the listener.
     */
    private fun clearAllCheckboxes(exceptIndex: Int) {
        ignoreOnCheckedChangeListener = true
        for (i in 0 until container.childCount) {
            if (i != exceptIndex) {
                val child = container.getChildAt(i)
                val checkbox = child.findViewById<CustomCheckBox>(R.id.checkbox)
                if (checkbox.isChecked) {
                    checkbox.setChecked(false)
                }
            }
        }
        ignoreOnCheckedChangeListener = false
    }

    private fun triggerClick() {
        // Finds the item with the selected key; if several items share a key, the first one wins.
        // After a deselect the key is null, so the listener receives null.
        selectChangeListener?.let { selectChangeListener?.invoke(mItems.firstOrNull { it.key == selectedItemKey }) }
    }

    protected abstract fun setupItemView(row: View, item: ApplyItem)

    protected abstract fun getItemLayout(): Int
}
