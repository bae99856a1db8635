/*
 * Sends the enable or disable request for one policy category as a coroutine block, then passes
 * the result to ToggleConfirmMainTask through coroutineMain. The object the request goes to
 * depends on what currently holds the policy: a network, a host, or anything else. It closes the
 * waiting indicator opened by ToggleConfirmCallback before the main step is scheduled.
 */
package com.zentelor.chancellor.view

import android.view.View

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.RuleQuickControlUtil

import kotlinx.coroutines.CoroutineScope

class ToggleConfirmIoTask(
    private val shortcutView: DeviceControlShortcutView,
    private val category: String,
    private val enable: Boolean,
    private val view: View,
    private val categoryResourceName: String
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A current box is required; the !! throws when none is set.
        val box = FWBoxManager.getInstance().currentBox!!
        val result = shortcutView.mItem.let { item ->
            val preStatus = item.getPolicyStatus(box, category)
            // The holder's type picks the target, and a network holder gets the request directly
            // whatever the value of enable.
            when (val holder = preStatus.currentStatusHolder) {
                is FWNetwork -> holder.enablePolicyAsync(box, category, enable)
                is FWHosts.FWHost -> {
                    if (!enable) {
                        // disabling a rule held by a host is done on the item itself
                        item.enablePolicyAsync(box, category, enable)
                    } else {
                        // enabling goes through the device group, falling back to the item
                        RuleQuickControlUtil.getDeviceGroup(item)?.enablePolicyAsync(box, category, enable)
                            ?: item.enablePolicyAsync(box, category, enable)
                    }
                }
                else -> {
                    // When the holder is neither a network nor a host, the device group from
                    // RuleQuickControlUtil is tried first, and the item itself is used when that
                    // is null.
                    RuleQuickControlUtil.getDeviceGroup(item)?.enablePolicyAsync(box, category, enable)
                        ?: item.enablePolicyAsync(box, category, enable)
                }
            }
        }
        // This runs whatever the result, so the item is added to recent favorites even when the
        // request failed.
        shortcutView.addToRecentFavItem(box)
        DialogUtil.waitingForResponseDone()
        CoroutinesUtil.coroutineMain(ToggleConfirmMainTask(enable, result, view, shortcutView, categoryResourceName, category))
    }
}
