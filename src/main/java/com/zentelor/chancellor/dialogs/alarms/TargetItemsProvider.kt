/*
 * Wraps a fixed device list as a supplier that returns that same list on every call.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.IFWPolicyHolder

internal class TargetItemsProvider(private val items:  List<IFWPolicyHolder> ): ()-> Collection<IFWPolicyHolder?> {
    override operator fun invoke() = items
}
