/*
 * Builds one two-row list row per destination exception rule, showing the rule's icon, its title
 * and what it applies to. Each row is registered with the owning dialog for deletion.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.extensions.applyExceptionIcon
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.IconTwoRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class MuteDestinationRowAdapter(private val rules:List<FWExceptionRules.FWExceptionRule>,
                                private val dialog:AlarmSettingCategoryMuteDialog):ClickableRowItemListViewAdapter {

    override fun getCount(): Int {
        return rules.size
    }

    override fun getItemView(index: Int): BaseClickableRowItemView {
        val currentRule = rules[index]

        // here we use two rows view
        val ipv = IconTwoRowItemView(dialog.mContext, null)
        ipv.icon.applyExceptionIcon(currentRule)

        ipv.setTitle(currentRule.getTitle(dialog.fwBox))
        ipv.setMessage(currentRule.getApplyTo(dialog.fwBox))

        val bias = ipv as BaseClickableRowItemView
        // Registering each row with its own rule means the dialog's delete action receives exactly
        // the rule shown in that row.
        dialog.registerDeleteAction(bias, currentRule)

        return bias
    }
}
