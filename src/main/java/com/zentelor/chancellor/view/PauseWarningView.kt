/*
 * Shows a warning banner for a paused block rule or an expiring exception. initView hides the
 * banner and reveals it only for a disabled rule with a valid idle timestamp, choosing between a
 * resume time and a general paused message. initViewByException fills the text with the expiry
 * time and shows an undo action button.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewPauseWarningBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWExceptionRules

class PauseWarningView constructor(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val binding: ViewPauseWarningBinding = ViewPauseWarningBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox, rule: BlockRule) {
        visibility = View.GONE

        // Seconds as a Double, so it compares with idleTs directly; for example, idleTs 100.0 with
        // now 40.5 is still in the future.
        val now: Double = System.currentTimeMillis() / 1000.0

        if (rule.disabled && rule.idleTsValid()) {
            visibility = View.VISIBLE

            if (rule.idleTs > now) {
                val time = FormatUtil.formatTimeText(rule.idleTs)
                binding.pauseWarningText.text = LocalizationUtil.getStringMustache(R.string.rule_pause_until_warning, "time", time)
            } else {
                // A past idle timestamp that still passes idleTsValid gets a message without a
                // time, worded by whether the rule is a route.
                binding.pauseWarningText.text = LocalizationUtil.getString(
                    if (rule.action == "route") R.string.policy_route_pause_warning else R.string.policy_rule_pause_warning
                )
            }
        }
    }

    /**
     * Leaves this view's own visibility as it is and only sets the text and the button.
     */
    fun initViewByException(rule: FWExceptionRules.FWExceptionRule, undo: ()->Unit) {
        binding.pauseWarningText.text = LocalizationUtil.getStringMustache(R.string.exception_expire_until_warning, "time", FormatUtil.formatTimeText(rule.expire.toDouble()))

        binding.actionButton.text = LocalizationUtil.getString(R.string.exception_expire_until_warning_action)
        binding.actionButton.visibility = View.VISIBLE
        // The undo callback runs on each click; what it reverts is up to the caller.
        binding.actionButton.setSafeOnClickListener { undo() }
    }
}
