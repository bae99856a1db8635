/*
 * Shows a rule's hit count, last hit time and a tips line whose highlighted phrase resets the
 * rule's statistics. After a successful reset, initView calls itself again so the view redraws
 * from the cleared rule.
 */
package com.zentelor.chancellor.dialogs.rules.views

import com.zentelor.chancellor.helpers.TextUtil
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.databinding.ViewRuleStatsBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil.setRichTextWithLinks
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus

class RuleStatsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Inflated and attached at construction, so child views exist before initView.
     */
    private val binding: ViewRuleStatsBinding = ViewRuleStatsBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(rule: FWPolicyRules.FWPolicyRule, tipsResId: Int) {
        val hitCount = rule.realHitCount
        binding.total.text = FormatUtil.formatNumber(hitCount)
        // Singular only for exactly one; zero reads as Hits.
        binding.totalText.text = if (hitCount == 1L) "Hit" else "Hits"

        val lastHitTs = rule.realLastHitTs
        binding.date.isVisible = lastHitTs > 0
        binding.date.text = "Last hit ${FormatUtil.formatTimeText(lastHitTs.toDouble(), true)}"

        // The date is the last stats reset when positive, else the rule's timestamp; statsResetTs
        // 0.0 falls back to timestamp.
        TextUtil.setRichTextWithLinks(
            binding.tips,
            LocalizationUtil.getStringMustache(tipsResId, "date", FormatUtil.formatDateTime(rule.statsResetTs.takeIf { it > 0.0 } ?: rule.timestamp)),
            arrayOf(LocalizationUtil.getString(R.string.policy_stats_tips_highlight)),
            arrayOf(fun() {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // The reset call runs via withContextIO while the waiting indicator shows.
                    CoroutinesUtil.withContextIO {
                        FWPolicyApi.resetRuleStats(rule)
                    }.also { result ->
                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            // Local stats are cleared only when the call's result is valid, then
                            // listeners are notified and the view redrawn.
                            rule.resetRuleStats()
                            EventBus.getDefault().post(ResetRuleStatsEvent())
                            initView(rule, tipsResId)
                        } else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }
            })
        )
    }
}
