/*
 * A bottom dialog for viewing and changing the ping target and sampling interval used to monitor
 * internet quality on a WAN, and for saving them to the box policy. onCreate loads any existing
 * monitor config for the WAN into testTarget and testInterval. The target row and the interval
 * picker then edit those two fields. The right navbar button builds a single-target ping config
 * from them and commits only the "network_monitor" policy key, then refreshes the box cache and
 * calls updateCallback on success.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitor
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitorConfig
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitorPing
import com.zentelor.chancellor.databinding.DialogInternetQualitySettingsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.orhanobut.logger.Logger

class InternetQualitySettingsDialog(
    context: Context,
    val wan: FWWanNetwork?,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    lateinit var binding: DialogInternetQualitySettingsBinding

    /**
     * Default target for this WAN. onCreate replaces it when the stored config already has a ping
     * entry.
     */
    var testTarget = fwBox.getTestTargetDefaultIP(wan)
    /**
     * Interval in seconds. 900 is 15 minutes, the picker's first option.
     */
    var testInterval = 900

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetQualitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetQualitySettingsDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerStatusBar()
        binding.navbar.setRightClick {
            // Runs beforeSave first, so hasInputError checks the latest input and the save stops
            // there if any is found.
            beforeSave()
            if (hasInputError()) return@setRightClick

            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // creating one if not existing, otherwise we wont be able to edit
                if (fwBox.mPolicy.networkMonitor == null) {
                    fwBox.mPolicy.networkMonitor = FWPolicyNetworkMonitor.createDefault(testTarget)
                }

                // The new config carries only the ping sample interval, and nothing else from the
                // old config is copied over.
                val config = FWPolicyNetworkMonitorConfig()
                config.ping = FWPolicyNetworkMonitorPing()
                config.ping?.sampleInterval = testInterval

                fwBox.mPolicy.networkMonitor?.setConfig(fwBox, wan, testTarget) {
                    // Clearing first leaves exactly one target entry, keyed by testTarget, so a
                    // previously chosen target is dropped rather than kept alongside.
                    it.config.clear()
                    it.config[testTarget] = config
                }

                // The commit runs on the IO context while this coroutine stays on main for the UI
                // updates that follow.
                val result = CoroutinesUtil.withContextIO {
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "network_monitor")
                }

                // The waiting state ends before the branch, so it is cleared on both success and
                // error.
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    fwBox.updateCache()
                    updateCallback()
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        binding.testMethodPing.showTick(true)
        binding.testMethodPing.adjustLayout()

        val routing = fwBox.networkConfig?.routing?.type

        val config = fwBox.mPolicy.networkMonitor?.getConfig(wan, fwBox.networkConfig?.primaryWanInterface,
            routing)

        // Only the first entry with a ping config is used. For example, entries {A: no ping, B:
        // ping 1800} give target B and interval 1800.
        config?.config?.entries?.firstOrNull { it.value.ping != null }?.let { entry ->
            testTarget = entry.key
            testInterval = entry.value.ping!!.sampleInterval
        }

        binding.testTarget.valueText = testTarget
        binding.testTarget.setClickListener {
            // Picking a target only updates local state and the label. Nothing is saved until the
            // right button is pressed.
            InternetQualitySettingsSelectTargetDialog(mContext, wan, testTarget, false) {
                testTarget = it
                binding.testTarget.valueText = testTarget
            }.show()
        }

        val testIntervals = arrayOf(15, 20, 30, 60)

        binding.testInterval.numberPicker.run {
            visibility = View.VISIBLE
            wrapSelectorWheel = false
            val values = (0..3).map { "${testIntervals[it]} minutes" }.toTypedArray()
            displayedValues = values
            minValue = 0
            maxValue = 3
            try {
                // Integer division maps seconds to minutes. 1800 gives 30, which is index 2. 1000
                // gives 16, which is not listed, so the value resets to index 0 and 900 seconds.
                var value = testIntervals.indexOf(testInterval / 60)
                if (value == -1) {
                    value = 0
                    testInterval = 900
                }
                this.value = value
                binding.testInterval.valueText = "${testIntervals[value]} minutes"
                binding.testIntervalTips.text = "This test measures internet quality every " +
                        "${testIntervals[value]} minutes."
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            setOnValueChangedListener { picker, oldVal, newVal ->
                testInterval = testIntervals[newVal] * 60
                binding.testInterval.valueText = "${testIntervals[newVal]} minutes"
                binding.testIntervalTips.text = "This test measures internet quality every " +
                        "${testIntervals[newVal]} minutes."
            }
        }

    }
}
