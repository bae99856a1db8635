/*
 * Supplies a fixed list of policy holders as the destination rule's selectable targets, returning
 * the same list on every call.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.IFWPolicyHolder

internal class MuteDestinationItemsSupplier(private val items:List<IFWPolicyHolder>):() -> Collection<IFWPolicyHolder> {

    override fun invoke(): Collection<IFWPolicyHolder> {
        return items
    }
}
