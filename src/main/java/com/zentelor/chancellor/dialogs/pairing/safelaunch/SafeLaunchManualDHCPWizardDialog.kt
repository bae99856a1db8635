/*
 * Shows a bottom-sheet step that asks the user to turn off their router's DHCP server, with guide
 * links taken from online config, and then finishes booting the box in DHCP monitor mode. Both
 * buttons run the same finish path. On boxes with multiple network interfaces it first pushes a
 * network config built for DHCP mode, then sets the monitor mode, marks booting complete and opens
 * the finish dialog. A failed mode change opens the safe-launch error dialog instead.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogSafeLaunchDhcpBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.MonitorMode
import com.orhanobut.logger.Logger

/**
 * Prompt user the set up on their router to disable DHCP service
 */
class SafeLaunchManualDHCPWizardDialog(context: Context)
    : AbstractBottomDialog2(context) {
    /**
     * onCreate reads this, so setBinding must have run before it; otherwise the lateinit access
     * throws.
     */
    private lateinit var binding: DialogSafeLaunchDhcpBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater and sets the root as content; the passed
        // inflater and container go unused.
        binding = DialogSafeLaunchDhcpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun bootComplete() {
        DialogUtil.waitingForResponseStart()

        // Network calls run on the IO coroutine, and every UI change is posted back through
        // coroutineMain.
        CoroutinesUtil.coroutineIO {
            // A failure in here is only logged, so the monitor-mode change below still runs.
            extraSetupForGoldAsync(MonitorMode.dhcp)
            val result = FWBoxApi.setMonitorModeAsync("dhcp")
            // Throws if there is no current group.
            val group = FWGroupManager.getInstance().currentGroup!!

            // The waiting state is cleared before the error dialog opens, and the return skips
            // boot completion.
            if (!result.isValid) {
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    SafeLaunchDialog.gotoError(mContext, group)
                    dismissDelay()
                }
                return@coroutineIO
            }

            // Its result is not checked, so the finish dialog opens either way.
            FWBoxApi.setBootingCompleteAsync(group)

            DialogUtil.waitingForResponseDone()

            CoroutinesUtil.coroutineMain {
                SafeLaunchFinishDialog(mContext).show()
                dismissDelay()
            }
        }
    }

    // Applies the monitor-mode network setup on boxes with multiple network interfaces.
    private suspend fun extraSetupForGoldAsync(monitorMode: MonitorMode) {
        // With no current box the extra setup is skipped silently.
        val box = FWBoxManager.getInstance().currentBox ?: return

        if (!box.hasFeature("multiple_network_interfaces")) {
            return
        }

        box.initCurrentNetworkConfig()

        val config = FWNetworkConfig.currentConfig
        // Keeps the config's existing bridgeMode while adjusting it for the monitor mode.
        config.extraSetupByMonitorMode(monitorMode, config.bridgeMode)

        val group = box.group
        val networkJSON = config.toJSON(box, System.currentTimeMillis())

        val result = FWBoxApi.setNetworkConfigAsync(group, networkJSON)

        // On failure the box's local network config is left as it was.
        if (!result.isValid) {
            Logger.e(result.errorMessage)
            return
        }

        box.updateNetworkConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SafeLaunchManualDHCPWizardDialog::class.java)

        setTwoLayerStatusBar()

        // Needed so the guide link in the built text can be tapped.
        binding.headBlock.textDescription.movementMethod = LinkMovementMethod.getInstance()

        // The double bang throws if the "dhcp_mode" online config entry is missing.
        binding.headBlock.textDescription.text = TextUtil.buildDescriptionWithGuideLink(mContext,
                "Follow steps below to disable DHCP service on your router to make Zentelor start to secure your network.",
                OnlineConfigManager.getInstance()
                        .getConfig("dhcp_mode")!!.value.toString(),
                LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_moreInfo),
                R.color.primary_red,
        )

        binding.viewInstructions.movementMethod = LinkMovementMethod.getInstance()
        binding.viewInstructions.text = TextUtil.buildDescriptionWithGuideLink(mContext,
                LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_instruction),
                OnlineConfigManager.getInstance()
                        .getConfig("APP_GUIDE_WIZARD_DISABLE_DHCP")!!.value.toString(),
                LocalizationUtil.getString(R.string.wizard_dhcp_disable_dhcp_server_instruction_workaround),
                R.color.primary_red
        )

        binding.btnContinue.setOnClickListener {
            bootComplete()
        }

        // Setting up later takes the same boot-complete path as Continue.
        binding.setupLater.setOnClickListener {
            bootComplete()
        }
    }

    /**
     * The empty override swallows back presses, so only the buttons close the dialog.
     */
    override fun onBackPressed() {
        // prevent backward
    }
}
