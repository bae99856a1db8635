/*
 * Turns the chosen sensitivity option into the item's domain mode, then posts a SetRuleTargetEvent
 * carrying the rule's target and the item.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.model.IBlockDomainMode
import org.greenrobot.eventbus.EventBus

internal class SensitivityModeListener(private val item: IBlockDomainMode?,
                                       private val dialog: EditRuleDialog): (Int) -> Unit {
    override fun invoke(index: Int) {
        // Index 0 maps to Default and 1 to DomainOnly. Other indexes, or a null item, leave the
        // mode unchanged, but the event is still posted.
        when (index) {
            0 -> {
                item?.mode = BlockDomainMode.Default
            }
            1 -> {
                item?.mode = BlockDomainMode.DomainOnly
            }
        }
        // No event is posted when the rule has no target. The boolean tells whether a local port
        // is set.
        dialog.blockRule.target?.let {
            EventBus.getDefault().post(
                SetRuleTargetEvent(
                    PolicyTarget(it, item), dialog.blockRule.localPort != null)
            )
        }
    }
}
