/*
 * Fills a row that summarizes an allow-source selection and opens the selection dialog when
 * tapped; each tap builds a new AllowSourceSelectDialog from the same data and singleSave flag.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AllowSourceSelectData
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.dialogs.AllowSourceSelectDialog
import com.zentelor.chancellor.helpers.LocalizationUtil

class AllowSelectView(context: Context, attrs: AttributeSet?) : ClickableRowItemView(context, attrs) {

    fun initView(context: Context, data: AllowSourceSelectData, singleSave: Boolean = false) {
        setKeyText(LocalizationUtil.getString(R.string.allow_source_title))
        // NONE and ANY_SOURCES get localized labels; any other type shows a rule count, e.g. one
        // rule gives "1 Source" and three give "3 Sources".
        val valueText = when(data.sourceType) {
            AllowSourceType.NONE -> LocalizationUtil.getString(R.string.allow_source_none)
            AllowSourceType.ANY_SOURCES -> LocalizationUtil.getString(R.string.allow_source_any)
            else -> if (data.rules.size == 1) "1 Source" else "${data.rules.size} Sources"
        }
        setValueText(valueText)
        setShowMore(true)
        setClickListener {
            AllowSourceSelectDialog(context, data, singleSave).show()
        }
    }
}
