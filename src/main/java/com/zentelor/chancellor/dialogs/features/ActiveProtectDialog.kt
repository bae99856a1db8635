/*
 * Shows the box's "cyber_security.autoBlock" runtime feature as a switch in a bottom dialog, with
 * a mode row when the box supports protect modes. onCreate records the screen and calls refresh,
 * which draws the description, wires the switch and mode row, and then calls updateSelectMode to
 * set the row's visibility. Flipping the switch sends one command batch on the IO context. On
 * success it updates local rules, feature state and cache, refreshes and posts a change event. On
 * failure it rolls the switch back and shows the error.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.databinding.DialogActiveProtectBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.FWRuntimeFeatures
import org.greenrobot.eventbus.EventBus

class ActiveProtectDialog(context: Context) :
        AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding; onCreate and refresh both read it, so they depend on setBinding
     * having run first.
     */
    lateinit var binding: DialogActiveProtectBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogActiveProtectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navigator.setTitle(this,"") { this.dismiss() }
        refresh()
    }

    /**
     * The mode row shows only when the box has "active_protect_mode" and autoBlock is enabled; a
     * null runtime feature counts as disabled. When the row is hidden, the enabler is flagged as
     * the last row before its layout is adjusted.
     */
    private fun updateSelectMode() {
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "cyber_security.autoBlock")
        val hasFeature = fwBox.hasFeature("active_protect_mode")

        if (hasFeature) {
            if (runtimeFeature?.enabled == true) {
                binding.selectMode.visibility = View.VISIBLE
                binding.enabler.setLastRowValue(false)
            } else {
                binding.selectMode.visibility = View.GONE
                binding.enabler.setLastRowValue(true)
            }
        } else {
            binding.selectMode.visibility = View.GONE
            binding.enabler.setLastRowValue(true)
        }
        binding.enabler.adjustLayout()
    }

    override fun refresh() {
        binding.headBlock.setDescriptionWithLink(mContext,
            LocalizationUtil.getString(R.string.feature_desc_cyber_security_autoBlock),
            OnlineConfigManager.getInstance().getConfig("APP_GUIDE_ACTIVE_PROTECT")!!.value.toString(),
            LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, *arrayOf("featureName", LocalizationUtil.getString(R.string.feature_cyber_security_active_protect))))

        // Without an autoBlock runtime feature this returns after setting the description, so the
        // switch and mode row are not wired and updateSelectMode is not called.
        val runtimeFeature: FWRuntimeFeatures.FWRuntimeFeature =
            fwBox.runtimeFeatures.getRuntimeFeature(
                fwBox,
                "cyber_security.autoBlock"
            ) ?: return
        binding.enabler.adjustLayout()
        // isChecked is the new switch state; the waiting indicator started here is ended once the
        // batch returns, on both the success and failure paths.
        binding.enabler.setupSwitch(runtimeFeature.enabled) { _: CompoundButton, isChecked: Boolean ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                val cmdList: MutableList<FWCommand> = ArrayList()
                cmdList.add(
                    FWBoxApi.buildRuntimeFeatureCommand(
                        "cyber_security.autoBlock",
                        isChecked
                    )
                )
                // A null rules command is skipped, so the batch then holds only the runtime
                // feature commands.
                val cmd = fwBox.mPolicyRules.buildEnableCyberSecurityActiveProtectRulesCommand(isChecked)
                if (cmd != null) {
                    cmdList.add(cmd)
                }
                // Boxes that support protect modes also toggle the DNS proxy together with the feature
                if (fwBox.hasFeature("active_protect_mode")){
                    cmdList.add(
                        FWBoxApi.buildRuntimeFeatureCommand(
                            "dns_proxy",
                            isChecked
                        )
                    )
                }

                // Enabling on a box with "active_protect_mode" sends up to three commands in one
                // batch: autoBlock=true, the rules command if any, and dns_proxy=true.
                val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmdList) }
                DialogUtil.waitingForResponseDone()
                // Local state changes only after the box accepts the batch; otherwise the switch
                // returns to its previous position.
                if (result.isBatchValid()) {
                    fwBox.mPolicyRules.updateFromResult(result)
                    fwBox.runtimeFeatures.enableFeature(
                        fwBox,
                        "cyber_security.autoBlock",
                        isChecked
                    )
                    fwBox.updateCache()
                    // Re-running refresh rewires the switch with the new enabled value and
                    // recomputes the mode row's visibility.
                    refresh()

                    // Posts the change with the box's gid so subscribers can react to the new
                    // feature state.
                    EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
                } else {
                    binding.enabler.rollbackSwitch()
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        // The mode dialog's callback refreshes this dialog so the mode row picks up the newly
        // chosen mode text.
        binding.selectMode.setClickListener { ActiveProtectModeDialog(mContext) {
            refresh()
        }.show() }

        // When the policy has no DNS proxy, a default FWPolicyDNSProxy supplies the mode text
        // shown in the row.
        val proxy = fwBox.mPolicy.dnsProxy ?: FWPolicyDNSProxy()
        binding.selectMode.setValueText(proxy.mode.getText())

        updateSelectMode()
    }
}
