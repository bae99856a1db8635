/*
 * Builds one row for the action picker. Given a list position, it creates a ClickableRowItemView
 * showing that action's icon and text, and sets an 8 dp end margin on the head icon.
 */
package com.zentelor.chancellor.dialogs.rules

import android.widget.LinearLayout
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView

internal class ActionRowFactory(private val dialog: EditRuleDialog, private val supportedActions: List<RuleAction>): (Int) -> BaseClickableRowItemView {
    override fun invoke(position: Int): BaseClickableRowItemView {
        return (ClickableRowItemView(dialog.mContext)).apply {
            // The position must be a valid index into supportedActions, or the list lookup throws
            // IndexOutOfBoundsException.
            val action = supportedActions[position]
            setHeadIcon(action.iconId)
            (headIcon.layoutParams as LinearLayout.LayoutParams).let { layoutParam ->
                layoutParam.marginEnd = dialog.context.dp2px(8)
                // Assigning the params back to the view is what makes the new margin take effect
                // on layout.
                headIcon.layoutParams = layoutParam
            }
            setKeyText(action.text)
        }
    }
}
