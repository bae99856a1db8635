/*
 * Two-option picker, bidirectional or outbound, that edits a BlockRule's direction in place.
 * initView draws the current state and then wires both rows. A click writes the direction onto the
 * rule, redraws the ticks and runs the callback. If the rule has a rawRule, the click does this
 * only when rawRule.canEdit(box) is true; rules without a rawRule can always be changed.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewRuleDirectionSelectorBinding
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox

class RuleDirectionSelectorView : LinearLayout {

    private val binding: ViewRuleDirectionSelectorBinding

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = ViewRuleDirectionSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The callback runs after each accepted click, even when the clicked direction was already
     * selected, and the caller's rule object is mutated directly.
     */
    fun initView(box: FWBox, rule: BlockRule, callback: () -> Unit) {
        updateUI(rule)
        binding.directionBidirectional.setClickListener {
            val rawRule = rule.rawRule
            if (rawRule != null) {
                if (rawRule.canEdit(box)) {
                    rule.direction = InternetDirection.Bidirectional
                    updateUI(rule)
                    callback()
                }
            } else {
                rule.direction = InternetDirection.Bidirectional
                updateUI(rule)
                callback()
            }
        }
        binding.directionOutbound.setClickListener {
            val rawRule = rule.rawRule
            if (rawRule != null) {
                if (rawRule.canEdit(box)) {
                    rule.direction = InternetDirection.Outgoing
                    updateUI(rule)
                    callback()
                }
            } else {
                rule.direction = InternetDirection.Outgoing
                updateUI(rule)
                callback()
            }
        }
        ClickableRowItemListView.makeList(arrayOf(binding.directionOutbound, binding.directionBidirectional))
    }

    /**
     * Incoming shows the bidirectional tick, since there is no incoming row; any other direction
     * leaves both ticks as they were.
     */
    private fun updateUI(rule: BlockRule) {
        if (rule.direction == InternetDirection.Bidirectional || rule.direction == InternetDirection.Incoming) {
            binding.directionBidirectional.showTick(true)
            binding.directionOutbound.showTick(false)
        } else if (rule.direction == InternetDirection.Outgoing) {
            binding.directionBidirectional.showTick(false)
            binding.directionOutbound.showTick(true)
        }
    }
}
