/*
 * Supplies a fixed list of policy holders as the devices a mute can target, returning the same
 * list each call.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.IFWPolicyHolder

internal class MuteDeviceItemsSupplier(private val items:List<IFWPolicyHolder>):() -> Collection<IFWPolicyHolder> {

    override fun invoke(): Collection<IFWPolicyHolder> {
        return items
    }
}
