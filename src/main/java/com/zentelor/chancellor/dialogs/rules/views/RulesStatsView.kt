/*
 * A compound view that sums the hit counts of a box's valid normal policy rules and shows them as
 * a total, an allow count, a block count and an allow-share bar. initView does all the work: it
 * totals realHitCount, splits off the rules whose action is "allow" and treats the remainder as
 * blocked. If the box has the reset feature and any rule carries a reset date, a tips line shows
 * the earliest such date with a tappable highlight. Tapping it opens a confirmation dialog whose
 * confirm action resets all rule stats through the API, then clears local stats and posts an
 * event.
 */
package com.zentelor.chancellor.dialogs.rules.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.databinding.ViewRulesStatsBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus

class RulesStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding: ViewRulesStatsBinding = ViewRulesStatsBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )


    /**
     * Recomputes every figure from the box on each call, and context is kept only to build the
     * confirmation dialog.
     */
    fun initView(context: Context, box: FWBox) {
        val allRules =
            box.mPolicyRules.validNormalRules(box, true)
        var total: Long = 0
        for (rule in allRules) {
            total += rule.realHitCount
        }
        val tmpAllows: MutableList<FWPolicyRules.FWPolicyRule> = ArrayList()
        for (rule in allRules) {
            if (rule.action == "allow") {
                tmpAllows.add(rule)
            }
        }
        var allow: Long = 0
        for (rule in tmpAllows) {
            allow += rule.realHitCount
        }
        // Any action other than "allow" counts as blocked: with a total of 10 and 7 allowed hits,
        // block is 3.
        val block = total - allow

        binding.total.text = FormatUtil.formatNumber(total)
        val txt =
            if (total == 1L) "Hit" else "Hits"
        binding.totalText.text = txt
        binding.allow.text = FormatUtil.formatNumber(allow)
        binding.block.text = FormatUtil.formatNumber(block)
        // A percentage is computed only for a non-zero total; with no hits the bar is emptied and
        // its background paint reset.
        if (total > 0) {
            val allowPercentage =
                FormatUtil.getRuleStatsPercentageNumber(allow, total)
            binding.bar.setProgress(allowPercentage)
        } else {
            binding.bar.setProgress(0)
            binding.bar.resetBgPaint()
        }

        // Earliest non-zero reset date among the rules
        var lastResetTs: Long = 0L
        for (rule in allRules) {
            val ts = rule.resetStatsDate
            // Zero dates are skipped, so reset dates of 0, 500 and 300 give 300.
            if (ts > 0L && (lastResetTs == 0L || ts < lastResetTs)) {
                lastResetTs = ts
            }
        }

        // Both the feature flag and at least one reset date are required, otherwise the tips line
        // is hidden.
        if (box.hasFeature("REST_ALL_RULES_HITS") && lastResetTs > 0L) {
            TextUtil.setRichTextWithLinks(
                binding.tips,
                LocalizationUtil.getStringMustache(
                    R.string.policy_all_stats_tips,
                    "date",
                    FormatUtil.formatDateTimeWithTs(lastResetTs)
                ),
                arrayOf(
                    LocalizationUtil.getString(R.string.policy_stats_tips_highlight)
                ),
                arrayOf({
                    val prompt = ConfirmDialogVertical(
                        context,
                        LocalizationUtil.getString(R.string.policy_all_stats_confirm_title),
                        LocalizationUtil.getString(R.string.policy_all_stats_confirm_message),
                        LocalizationUtil.getString(R.string.policy_all_stats_confirm_ok),
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        // The request runs on IO while the main-thread coroutine shows the waiting
                        // indicator around it.
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStart()

                            val result = CoroutinesUtil.withContextIO {
                                FWPolicyApi.resetAllRuleStats()
                            }

                            DialogUtil.waitingForResponseDone()

                            if (result.isValid) {
                                // Acts on the manager's current box, not the box passed to
                                // initView, and throws if there is none.
                                val currentBox = FWBoxManager.getInstance().currentBox!!
                                FWBoxManager.getInstance()
                                    .updateInitFix(currentBox.gid) {
                                        for (rule in it.mPolicyRules.listPolicyRules) {
                                            rule.resetRuleStats()
                                        }
                                    }
                                // The in-memory current box is reset separately from the copy
                                // updated above, then its cache is refreshed and listeners are
                                // notified.
                                for (rule in currentBox.mPolicyRules.listPolicyRules) {
                                    rule.resetRuleStats()
                                }
                                currentBox.updateCache()
                                EventBus.getDefault().post(ResetRuleStatsEvent())
                            } else {
                                // On failure no local stats are touched and only the error is
                                // shown.
                                DialogUtil.showErrorMessage(result)
                            }
                        }
                    }
                    prompt.highlightConfirmButton()
                    prompt.show()
                })
            )
        } else {
            binding.tips.visibility = GONE
        }
    }
}
