/*
 * A confirmation bottom sheet that shows one policy rule and, once confirmed, deletes it through a
 * batch of box commands. onCreate fills the views from the rule. The delete handler then dismisses
 * the sheet, starts a waiting indicator and runs the batch on an IO coroutine. A valid result is
 * applied to fwBox.mPolicyRules before the caller's callback runs on the main thread. An invalid
 * result is shown as an error, and the callback is skipped.
 */
package com.zentelor.chancellor.dialogs.rules

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDeleteRuleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi

class DeleteRuleDialog(context: Context, val rule: FWPolicyRules.FWPolicyRule, val callback: () -> Unit): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogDeleteRuleBinding

    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeleteRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @SuppressLint("DiscouragedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DeleteRuleDialog::class.java)

        // The drawable is looked up by the name the rule returns, which is the discouraged lookup
        // the method's annotation covers.
        binding.ruleIcon.setImageResource(mContext.resources.getIdentifier(rule.getIconId(), "drawable", mContext.packageName))
        binding.title.text = rule.getTitle(fwBox)
        binding.createTime.text = rule.createdTimeMessage
        val description = rule.getDescription()
        if (description.isNullOrEmpty()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.text = description
        }
        // For a default bundle, the fixed explanation replaces any rule description and is made
        // visible even if it was hidden just above; the creation time is hidden.
        if (rule.isDefaultBundle) {
            binding.description.text = LocalizationUtil.getString(R.string.feature_default_c_explain)
            binding.description.visibility = View.VISIBLE
            binding.createTime.visibility = View.GONE
        }

        binding.deleteSection.setSafeOnClickListener {
            dismiss()
            DialogUtil.waitingForResponseStart()
            AnalyticsHelper.recordEvent(DeleteRuleDialog::class.java, "rule_delete", "")

            CoroutinesUtil.coroutineIO {
                // The commands are copied into an ArrayList so the DNS proxy command can be
                // appended.
                val commands = ArrayList(FWPolicyApi.buildDeletePolicyCommands(rule))
                // The dns_proxy runtime feature is switched off in the same batch, but only for a
                // default bundle on a box that has active_protect_mode.
                if (rule.isDefaultBundle) {
                    if (fwBox.hasFeature("active_protect_mode")) {
                        commands.add(FWBoxApi.buildRuntimeFeatureCommand("dns_proxy", false))
                    }
                }
                val cmdResult = FWBoxApi.batchCmdAsync(commands)

                // This runs before the result is checked, so the waiting state ends on both the
                // success path and the error path.
                DialogUtil.waitingForResponseDone()

                if (cmdResult.isValid) {
                    fwBox.mPolicyRules.updateFromResult(cmdResult)
                    CoroutinesUtil.coroutineMain {
                        callback()
                    }
                } else {
                    DialogUtil.showErrorMessage(cmdResult)
                }
            }
        }

        binding.cancel.setOnClickListener {
            dismiss()
        }
    }
}
