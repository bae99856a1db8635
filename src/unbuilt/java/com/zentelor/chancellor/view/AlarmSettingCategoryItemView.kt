/*
 * Two-row item view for an alarm setting category that always shows the more indicator and can
 * show or hide a beta marker.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zentelor.chancellor.R

class AlarmSettingCategoryItemView(context: Context, attrs: AttributeSet?) :
    IconTwoRowItemView(context, attrs) {
    init {
        showMore = true
    }

    override val layout: Int
        get() = R.layout.alarm_setting_category_item_view

    fun setBeta(beta: Boolean) {
        // R.id.beta must exist in the layout, otherwise findViewById gives null and this throws;
        // GONE also frees the marker's space.
        if (beta) findViewById<View>(R.id.beta).visibility = VISIBLE else findViewById<View>(R.id.beta).visibility = GONE
    }
}
