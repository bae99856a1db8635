/*
 * Builds a list of checkable rows inside a container from a list of items and tracks which item
 * keys are checked, optionally capping how many may be checked. Subclasses supply the row layout
 * and fill each row, while callers set the initial-state checker and change listener before
 * calling initView. initView inflates the rows, styles them by position and wires row taps and
 * checkbox changes to one shared key set. Each change reports only the items whose checked state
 * now differs from the state at build time.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.view.CustomCheckBox
import java.util.ArrayList
import java.util.LinkedHashSet
import com.zentelor.chancellor.delegate.ApplyItem

/**
 * maxLimit 1 gives single choice, a value above 1 caps the number of checked keys, and 0 or below
 * sets no cap; needAdjust adds side margins to each row.
 */
abstract class ApplyToItemDelegate(protected var mContext: Context, private val container: ViewGroup, private var mItems : List<ApplyItem>, private val maxLimit: Int = 0, private val needAdjust: Boolean = true) {
    /**
     * Keys currently checked, kept in the order they were added; callers may read it at any time.
     */
    val selectedItems: MutableSet<String> = LinkedHashSet()
    /**
     * Keys that were checked when initView ran; triggerClick compares the live set against this
     * baseline.
     */
    private val initialSelectedItems: MutableSet<String> = LinkedHashSet()

    private var selectChangeListener: ((List<ApplyItem>) -> Unit)? = null
    private var initialStatusChecker: ((ApplyItem) -> Boolean)? = null


    /**
     * Must be set before initView; without it every row starts unchecked and the baseline stays
     * empty, so each change then reports the whole current selection.
     */
    fun setInitialStatusChecker(initialStatusChecker: (ApplyItem) -> Boolean) {
        this.initialStatusChecker = initialStatusChecker
    }

    fun setSelectChangeListener(selectChangeListener: (List<ApplyItem>) -> Unit) {
        this.selectChangeListener = selectChangeListener
    }

    /**
     * Takes effect only on the next initView, because rows already built keep the old items.
     */
    fun setItems(items: List<ApplyItem>) {
        mItems = items
    }

    fun initView() {
        container.removeAllViews()
        val vi = LayoutInflater.from(mContext)
        mItems.forEachIndexed { index, item ->
            val v = vi.inflate(getItemLayout(), null)

            decorateRow(v, index)

            setupItemView(v, item)
            container.addView(v)

            if (needAdjust) {
                // The row was inflated with no parent, so addView gives it the container's default
                // params; the margins apply only when those are LinearLayout params.
                val layoutParams = v.layoutParams
                if (layoutParams is LinearLayout.LayoutParams) {
                    val margin = MainApplication.appContext.resources.getDimension(R.dimen.item_padding_large).toInt()
                    layoutParams.leftMargin = margin
                    layoutParams.rightMargin = margin
                }
            }

            // Every row layout must hold a CustomCheckBox with this id, or the cast throws.
            val checkbox: CustomCheckBox = v.findViewById<View>(R.id.checkbox) as CustomCheckBox
            checkbox.initConfig(mContext)

            initialStatusChecker?.let {
                if (it(item)) {
                    checkbox.isChecked = true
                    initialSelectedItems.add(item.key)
                    selectedItems.add(item.key)
                } else {
                    checkbox.isChecked = false
                }
            } ?: run {
                checkbox.isChecked = false
            }

            //更大的点击区域
            v.setOnClickListener {
                // A row tap toggles its checkbox. With maxLimit 3 and three keys checked, tapping
                // an unchecked row does nothing, while maxLimit 1 always allows the check because
                // the checkbox listener then clears the other rows.
                if (selectedItems.contains(item.key)) {
                    checkbox.setChecked(false, true)
                } else {
                    if (maxLimit == 1) {
                        checkbox.setChecked(true, true)
                    } else if (maxLimit > 1) {
                        if (selectedItems.size < maxLimit) {
                            checkbox.setChecked(true, true)
                        }
                    } else {
                        checkbox.setChecked(true, true)
                    }
                }
            }

            // Keeps selectedItems in step with the box and notifies after each change; a direct
            // check past the cap is undone by unchecking the box again.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (maxLimit == 1) {
                        //单选模式
                        clearAllCheckboxes(index)
                        selectedItems.add(item.key)
                        triggerClick()
                    } else if (maxLimit > 1) {
                        if (selectedItems.size < maxLimit) {
                            //有数量上限的多选模式
                            selectedItems.add(item.key)
                            triggerClick()
                        } else {
                            checkbox.isChecked = false
                        }
                    } else {
                        //无最大数量限制
                        selectedItems.add(item.key)
                        triggerClick()
                    }
                } else {
                    selectedItems.remove(item.key)
                    triggerClick()
                }
            }
        }
    }

    abstract fun setupItemView(row: View, item: ApplyItem)

    abstract fun getItemLayout() : Int

    /**
     * Assumes child positions match item indices, which holds because initView empties the
     * container before adding rows in list order.
     */
    private fun clearAllCheckboxes(exceptIndex: Int) {
        val childCount = container.childCount
        for (i in 0 until childCount) {
            if (i == exceptIndex) {
                continue
            }
            val childView = container.getChildAt(i)
            val checkbox: CustomCheckBox = childView.findViewById<View>(R.id.checkbox) as CustomCheckBox
            if (checkbox.isChecked) {
                checkbox.setChecked(false)
            }
        }
    }

    /**
     * Chooses the row background by position: a single row gets the full shape, the first row the
     * top half, the last row the bottom half and any other row the middle shape; the divider shows
     * on all rows but the last.
     */
    private fun decorateRow(row: View, index: Int) {
        if (mItems.size == 1) {
            //单个时
            row.setBackgroundResource(R.drawable.background_selector_row_full)
        }
        else if (index == 0) {
            //头
            row.setBackgroundResource(R.drawable.background_selector_row_top_half)
            val lineView = row.findViewById<View>(R.id.item_line)
            lineView?.visibility = View.VISIBLE
        } else if (index == mItems.size - 1) {  //尾巴
            row.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
            val lineView = row.findViewById<View>(R.id.item_line)
            lineView?.visibility = View.GONE
        } else {
            row.setBackgroundResource(R.drawable.background_selector_row_middle)
            val lineView = row.findViewById<View>(R.id.item_line)
            lineView?.visibility = View.VISIBLE
        }
    }

    /**
     * Reports the symmetric difference against the baseline, in mItems order. For example, with
     * baseline {a,b}, current {b,c} and items a,b,c, the listener receives [a,c]; keys with no
     * matching item are dropped.
     */
    private fun triggerClick() {
        //找出最新加入的项
        val newSelectedItems = HashSet<String>()
        selectedItems.forEach {
            if (!initialSelectedItems.contains(it)) {
                newSelectedItems.add(it)
            }
        }

        //被移除的
        initialSelectedItems.forEach {
            if (!selectedItems.contains(it)) {
                newSelectedItems.add(it)
            }
        }

        //以上为新增与移除的
        var existsItems = ArrayList<ApplyItem>()
        mItems.forEach {
            if (newSelectedItems.contains(it.key)) {
                existsItems.add(it)
            }
        }
        selectChangeListener?.invoke(existsItems)
    }
}
