/*
 * Shows a bottom-sheet dialog with one switch for the box's firewall rule and hit statistics for
 * it. Turning the switch on resumes the rule, or creates a default one if none exists. Turning it
 * off first asks for confirmation and then deletes the rule. Each API call runs on the IO context,
 * and the result is handled back on the main coroutine. On success the local rule list and cache
 * are updated, the UI is rebuilt and `updateCallback` runs.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.databinding.DialogIngressFirewallBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules

class IngressFirewallDialog(
    context: Context,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Assigned in `setBinding` and read in `onCreate` after `super.onCreate`, so it must be set by
     * then.
     */
    private lateinit var binding: DialogIngressFirewallBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own `layoutInflater` and never attaches to `container`. The
        // view is also set as the content view before being returned.
        binding = DialogIngressFirewallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(IngressFirewallDialog::class.java)
        val navigator = binding.navigator
        navigator.setTitle(this, "") {
            dismiss()
        }

        // The first `updateUI` call wires the switch listener and the statistics view.
        updateUI()
    }

    /**
     * Safe to call repeatedly. Each run rebinds the listener, so its closures capture the rule
     * found in that run.
     */
    fun updateUI() {
        val fwPolicyRules = fwBox.mPolicyRules
        // The first valid normal rule for which `isFirewallRule()` is true, or null when there is
        // none.
        val rule =
            fwPolicyRules.validNormalRules(fwBox).find { it.isFirewallRule() }
        val enabler = binding.enabler
        // The switch starts on only when a rule exists and is enabled.
        enabler.setupSwitch(rule != null && rule.enabled, { _, isEnabled ->
            AnalyticsHelper.recordEvent(
                IngressFirewallDialog::class.java,
                if (isEnabled) "turn_on_ingress_firewall" else "turn_off_ingress_firewall"
            )
            if (isEnabled) {
                CoroutinesUtil.coroutineMain {
                    // The waiting indicator is closed before branching, so it ends on both success
                    // and failure.
                    DialogUtil.waitingForResponseStart()
                    val apiResult = CoroutinesUtil.withContextIO {
                        // Resume the existing firewall rule, or create the default one if none exists
                        if (rule != null) {
                            val pauseCmd = FWPolicyApi.createPauseResumeRuleCommand(rule.pid, true, 0L)
                            FWBoxApi.sendCmdAsync(fwBox.group, pauseCmd)
                        } else {
                            FWPolicyApi.createDefaultFirewallAsync(fwBox.group)
                        }
                    }
                    DialogUtil.waitingForResponseDone()
                    // On success, the response data is parsed into a new rule and inserted in
                    // sorted order.
                    if (apiResult.isValid) {
                        val newRule = FWPolicyRules.FWPolicyRule()
                        newRule.parseFromJson(apiResult.dataJSON)
                        fwBox.mPolicyRules.addRuleAndSort(newRule)
                        fwBox.updateCache()
                        // Rebuilding the UI re-reads the rule list so the switch listener captures
                        // the updated rule.
                        updateUI()
                        updateCallback()
                    } else {
                        DialogUtil.showErrorMessage(apiResult)
                    }
                }
            } else {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_off_title),
                    LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_off_message),
                    LocalizationUtil.getString(R.string.rules_all_devices_ingress_firewall_confirm_off_ok),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // Runs only when the user confirms turning the firewall off.
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStart()
                            val apiResult = CoroutinesUtil.withContextIO {
                                FWPolicyApi.deletePolicyAsync(fwBox.group, rule!!)
                            }
                            DialogUtil.waitingForResponseDone()

                            if (apiResult.isValid) {
                                // After a deletion, the rule list is refreshed from the response
                                // instead of being edited locally.
                                fwBox.mPolicyRules.updateFromResult(apiResult)
                                fwBox.updateCache()
                                updateUI()
                                updateCallback()
                            } else {
                                DialogUtil.showErrorMessage(apiResult)
                            }
                        }
                    },
                    {
                        // On cancel, no request is sent, so the switch is put back to its previous
                        // state.
                        binding.enabler.rollbackSwitch()
                    }
                ).run {
                    // The confirm button is highlighted before the dialog is shown.
                    highlightConfirmButton()
                    show()
                }
            }
        })

        // Hit statistics appear only when a firewall rule exists. Otherwise the view is hidden and
        // takes no space.
        if (rule != null) {
            binding.hitStats.visibility = View.VISIBLE
            binding.hitStats.initView(rule, R.string.rules_all_devices_ingress_firewall_tips)
        } else {
            binding.hitStats.visibility = View.GONE
        }
    }

}
