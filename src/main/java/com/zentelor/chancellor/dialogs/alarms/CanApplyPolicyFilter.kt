/*
 * Predicate that keeps only the policy holders whose canApplyPolicy() returns true.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.IFWPolicyHolder

internal object CanApplyPolicyFilter: (IFWPolicyHolder) -> Boolean {
    override fun invoke(item: IFWPolicyHolder): Boolean {
        return item.canApplyPolicy()
    }

}
