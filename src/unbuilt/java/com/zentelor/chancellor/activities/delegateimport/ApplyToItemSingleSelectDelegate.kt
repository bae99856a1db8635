/*
 * Builds a single-choice list of checkable rows in a container and holds the key of the chosen
 * item. Subclasses give the row layout and fill each row; callers may preset selectedItemKey and
 * set the listener before calling initView. Row taps and checkbox changes all pass through one
 * checked-change listener, which updates the key and reports the chosen item or null. A positive
 * minLimit means the choice can be moved to another row but never cleared.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.utils.MainApplication
import com.zentelor.chancellor.utils.decorateSimpleSelectItemRow
import com.zentelor.chancellor.utils.initConfig
import net.igenius.customcheckbox.CustomCheckBox

abstract class ApplyToItemSingleSelectDelegate(protected var mContext: Context, private val container: ViewGroup, private var mItems : List<ApplyItem>, private val minLimit: Int = 0, private val needAdjust: Boolean = true) {
    /**
     * Set it before initView to preselect a row; null means nothing is chosen.
     */
    var selectedItemKey: String? = null // 当前选中的 key

    /**
     * While true, the checkbox listener returns at once, so state changes made by code here are
     * not treated as user choices.
     */
    private var ignoreOnCheckedChangeListener: Boolean = false
    private var selectChangeListener: ((ApplyItem?) -> Unit)? = null

    fun setSelectChangeListener(selectChangeListener: (ApplyItem?) -> Unit) {
        this.selectChangeListener = selectChangeListener
    }

    fun initView() {
        container.removeAllViews()
        val vi = LayoutInflater.from(mContext)
        mItems.forEachIndexed { index, item ->
            val v = vi.inflate(getItemLayout(), null)

            decorateSimpleSelectItemRow(v, mItems.size, index)

            setupItemView(v, item)
            container.addView(v)

            if (needAdjust) {
                val layoutParams = v.layoutParams
                if (layoutParams is LinearLayout.LayoutParams) {
                    val margin = MainApplication.appContext.resources.getDimension(R.dimen.item_padding_large).toInt()
                    layoutParams.leftMargin = margin
                    layoutParams.rightMargin = margin
                }
            }

            val checkbox: CustomCheckBox = v.findViewById<View>(R.id.checkbox) as CustomCheckBox
            initConfig(checkbox, mContext)

            // A preset key that matches no item leaves every row unchecked.
            checkbox.isChecked = selectedItemKey == item.key

            //更大的点击区域
            v.setOnClickListener {
                // With minLimit above 0, tapping the chosen row again is ignored, so the choice
                // stays.
                if (selectedItemKey == item.key) {
                    if (minLimit > 0) {
                        return@setOnClickListener
                    }
                    checkbox.setChecked(false, true)
                } else {
                    checkbox.setChecked(true, true)
                }
            }

            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (ignoreOnCheckedChangeListener) {
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    //单选模式
                    clearAllCheckboxes(index)
                    selectedItemKey = item.key
                    triggerClick()
                } else {
                    //最小长度是无需选择的，轻快取消；否则，是需要进行选择的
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

    abstract fun setupItemView(row: View, item: ApplyItem)

    abstract fun getItemLayout() : Int

    private fun clearAllCheckboxes(exceptIndex: Int) {
        // The listener is muted for the whole loop, so rows unchecked here do not report null.
        // Moving from one row to another therefore gives the listener a single call with the new
        // item.
        ignoreOnCheckedChangeListener = true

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

        ignoreOnCheckedChangeListener = false
    }

    private fun triggerClick() {
        selectChangeListener?.let {
            // The first item with a matching key is reported, or null when the key is null or
            // matches no item.
            val selectedItem = mItems.firstOrNull { it.key == selectedItemKey }
            it(selectedItem)
        }
    }
}
