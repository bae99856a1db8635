/*
 * Supplies a fixed list of policy holders as the port mute's targets, returning the same list on
 * each call.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.IFWPolicyHolder

internal class MutePortItemsSupplier(private val items:List<IFWPolicyHolder>):() -> Collection<IFWPolicyHolder> {
    override fun invoke(): Collection<IFWPolicyHolder> {
        return items
    }

}
