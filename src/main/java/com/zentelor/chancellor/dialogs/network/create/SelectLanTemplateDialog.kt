/*
 * Lets the user pick one LAN template from a fixed list of three and reports each new pick through
 * updateCallback. initView inflates one row per entry of mItems into lan_templates, in list order,
 * so a row's child index equals its item index. Exactly one checkbox stays checked: checking a box
 * clears the others, and unchecking a box is undone. The shared ignoreOnCheckedChangeListener flag
 * lets the code change checkboxes itself without its own listener reacting. Rows other than NONE
 * also open a read-only rules preview.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.decorateSimpleSelectItemRow
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View
import android.widget.TextView
import android.widget.RelativeLayout
import com.zentelor.chancellor.view.CustomCheckBox

private val View.item_name get() = findViewById<TextView>(R.id.item_name)
private val View.view_more get() = findViewById<RelativeLayout>(R.id.view_more)
private val View.checkbox get() = findViewById<CustomCheckBox>(R.id.checkbox)

/**
 * templateType holds the current selection. It starts at the caller's value and is replaced each
 * time a different row is checked.
 */
class SelectLanTemplateDialog(context: Context, private var templateType: LanTemplateType, val updateCallback : (LanTemplateType) -> Unit) : AbstractBottomDialog(context){
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val lan_templates get() = findViewById<LinearLayout>(R.id.lan_templates)

    private var ignoreOnCheckedChangeListener = false

    // NONE must stay first, because the bottom-margin check on index 0 and the i - 1 row numbering
    // in initView both assume it.
    private var mItems = listOf(
        Pair(LanTemplateType.NONE, LocalizationUtil.getString(R.string.nm_template_none)),
        Pair(LanTemplateType.GUEST_NETWORK, LocalizationUtil.getString(R.string.nm_template_guest)),
        Pair(LanTemplateType.LOCKDOWN_NETWORK, LocalizationUtil.getString(R.string.nm_template_lockdown)),
        )

    init {
        AnalyticsHelper.recordScreenEntered(SelectLanTemplateDialog::class.java)
        NavBarHelper.setTitle(this, navigator, LocalizationUtil.getString(R.string.nm_template)) {
            dismiss()
        }

        initView()
    }

    fun initView(){
        // Clearing first means a repeated call rebuilds the rows instead of adding a second set.
        lan_templates.removeAllViews()
        val inflater = LayoutInflater.from(mContext)
        for( (i, pair) in mItems.withIndex()){
            val itemView = inflater.inflate(R.layout.apply_to_simple_item, null)
            itemView.item_name.text = pair.second

            if(pair.first == LanTemplateType.NONE){
                // NONE is decorated as row 0 of a group of one. The other two become rows 0 and 1
                // of a group of two; for example, GUEST_NETWORK at i = 1 gets (2, 0).
                itemView.decorateSimpleSelectItemRow(1, i)
            }else{
                itemView.decorateSimpleSelectItemRow(mItems.size - 1, i - 1) // no none item
                itemView.view_more.isVisible = true
                itemView.view_more.setOnClickListener {
                    TemplateRulesDialog(mContext, pair.first).showFromRight()
                }
            }
            lan_templates.addView(itemView)
            // The params are read after addView because inflating with a null parent leaves the
            // view without layout params, and addView supplies LinearLayout ones that can then
            // take margins.
            val params = itemView.layoutParams
            if (params is LinearLayout.LayoutParams) {
                val margin = MainApplication.appContext.resources.getDimension(R.dimen.item_padding_large).toInt()
                params.leftMargin = margin
                params.rightMargin = margin

                if ( i == 0) { // none
                    params.bottomMargin = MainApplication.appContext.resources.getDimension(R.dimen.section_padding).toInt()
                }
            }

            val checkBox = itemView.checkbox
            checkBox.initConfig(mContext)
            checkBox.isChecked = templateType == pair.first

            itemView.setOnClickListener {
                // Clicking the row that is already selected does nothing. Any other row only
                // checks its box and leaves the selection update to the checkbox listener.
                if( templateType == pair.first) return@setOnClickListener

                checkBox.setChecked(true, true)
            }

            checkBox.setOnCheckedChangeListener { checkbox, isChecked ->
                if(ignoreOnCheckedChangeListener) return@setOnCheckedChangeListener

                if (isChecked) {
                    clearAllCheckboxes(i)

                    templateType = pair.first
                    updateCallback(templateType)
                }
                else {
                    // The flag stops this re-check from being handled a second time, so a tap
                    // cannot turn off the selected box.
                    ignoreOnCheckedChangeListener = true
                    checkbox.isChecked = true
                    ignoreOnCheckedChangeListener = false
                }
            }
        }
    }

    // Unchecks every row except exceptIndex, matching rows by child position. The flag is held for
    // the whole loop because otherwise each uncheck would reach the listener's else branch and
    // check the box again.
    private fun clearAllCheckboxes( exceptIndex: Int) {
        ignoreOnCheckedChangeListener = true
        val childCount = lan_templates.childCount
        for (i in 0 until childCount) {
            if( i == exceptIndex) continue

            val childView = lan_templates.getChildAt(i)
            val checkbox = childView.checkbox
            if(checkbox.isChecked)
                checkbox.isChecked = false
        }

        ignoreOnCheckedChangeListener = false
    }

    @LayoutRes
    override fun getLayout(): Int {
        return R.layout.dialog_select_lan_template
    }

}
