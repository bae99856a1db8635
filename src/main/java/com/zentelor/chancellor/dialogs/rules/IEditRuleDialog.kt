/*
 * Contract for a rule editor: exposes the mutable rule, sets its apply-to holder, and saves it.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.IFWPolicyHolder

interface IEditRuleDialog {
    fun saveRule(successCallback: (() -> Unit)?)

    fun setApplyTo(applyToItem: IFWPolicyHolder?)

    var blockRule: BlockRule
}
