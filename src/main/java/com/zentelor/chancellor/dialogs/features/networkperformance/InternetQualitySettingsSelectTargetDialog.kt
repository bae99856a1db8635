/*
 * A bottom dialog for choosing the ping target IP used for internet quality monitoring on a WAN,
 * either from suggested rows or by typing one. On create it builds one row per suggested target,
 * posts a temporary test event for each and shows a spinner; results come back on the main thread
 * through the EventBus subscriber, which fills each matching row with a latency or a red "Failed".
 * The right navbar button validates the field, then either hands the target to updateCallback
 * directly or, when isSave is true, rewrites and commits the box's network_monitor policy first.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWInternetQualityTempTestEvent
import com.zentelor.chancellor.common.FWInternetQualityTempTestResultEvent
import com.zentelor.chancellor.data.FWNetworkMonitorDataItemStat
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitor
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitorConfig
import com.zentelor.chancellor.data.policy.FWPolicyNetworkMonitorPing
import com.zentelor.chancellor.databinding.DialogInternetQualitySettingsSelectTargetBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemLoadingView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InternetQualitySettingsSelectTargetDialog(context: Context,
                                                val wan: FWWanNetwork?,
                                                var testTarget: String,
                                                val isSave: Boolean,
                                                val updateCallback: (String) -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogInternetQualitySettingsSelectTargetBinding

    /**
     * Kept in creation order; the result handler searches it by keyText, so it must be filled
     * before results arrive.
     */
    private val targetRows = mutableListOf<ClickableRowItemLoadingView>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetQualitySettingsSelectTargetBinding.inflate(layoutInflater)

        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWInternetQualityTempTestResultEvent(e : FWInternetQualityTempTestResultEvent) {
        // Results for other boxes are ignored.
        if (fwBox.gid != e.gid) return

        targetRows.forEach {
            // forEach does not stop at the first match, so every row whose key equals the result
            // IP is updated.
            if (it.keyText == e.ip) {
                it.showValueLoading(false)
                if (e.result.isValid) {
                    val stat = FWNetworkMonitorDataItemStat()
                    // A valid result is assumed to carry dataJSON with a "data" object.
                    stat.fromJSON(e.result.dataJSON!!.getJSONObject("data"))
                    // A mean of zero or less counts as a failed test, e.g. mean 0 shows "Failed"
                    // in red, not a latency.
                    if (stat.mean > 0) {
                        it.setValueText(
                            HumanReadbilityUtil.formatLatency(
                                stat.mean
                            )
                        )
                    } else {
                        it.setValueText("Failed")
                        it.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                    }
                } else {
                    it.setValueText("Failed")
                    it.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetQualitySettingsSelectTargetDialog::class.java)

        binding.navbar.setLeftClick { dismiss() }
        setTwoLayerStatusBar()
        binding.navbar.setRightClick {
            beforeSave()

            // Stops the save while the field reports a validation error, leaving the dialog open.
            if (hasInputError()) return@setRightClick

            if (isSave) {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()

                    // Fallback interval, kept only when no existing ping config supplies one.
                    var sampleInterval = 900
                    // With no monitor policy yet, a default one is built around the new target;
                    // otherwise the first config entry that has ping settings supplies its
                    // sampleInterval, so the interval survives the target change.
                    if (fwBox.mPolicy.networkMonitor == null) {
                        fwBox.mPolicy.networkMonitor = FWPolicyNetworkMonitor.createDefault(testTarget)
                    } else {
                        val routeType = fwBox.networkConfig?.routing?.type
                        fwBox.mPolicy.networkMonitor?.getConfig(wan, fwBox.networkConfig?.primaryWanInterface, routeType)?.config?.let { config ->
                            config.values.firstOrNull { it.ping != null }?.ping?.let {
                                sampleInterval = it.sampleInterval
                            }
                        }
                    }

                    val networkMonitorConfig = FWPolicyNetworkMonitorConfig()
                    networkMonitorConfig.ping = FWPolicyNetworkMonitorPing().also {
                        it.sampleInterval = sampleInterval
                    }
                    // The lambda clears the whole config map before adding the single new entry,
                    // so any earlier targets in that config are dropped.
                    fwBox.mPolicy.networkMonitor?.setConfig(fwBox, wan, testTarget) {
                        it.config.clear()
                        it.config[testTarget] = networkMonitorConfig
                    }

                    // The policy commit runs on the IO dispatcher, while the rest of the save
                    // stays on the main thread.
                    val result = CoroutinesUtil.withContextIO {
                        FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "network_monitor")
                    }
                    DialogUtil.waitingForResponseDone()

                    // On success the cache is refreshed before the callback sees the new target;
                    // on failure the dialog stays open with an error.
                    if (result.isValid) {
                        fwBox.updateCache()
                        updateCallback(testTarget)
                        dismiss()
                    } else
                        DialogUtil.showErrorMessage(result)

                }
            } else {
                // Without saving, the validated target is simply returned to the caller.
                updateCallback(testTarget)
                dismiss()
            }

        }
        // The right button keeps its default text unless the dialog saves.
        if (isSave) binding.navbar.setRightText(LocalizationUtil.getString(R.string.save))

        binding.testTarget.apply {
            setHint("e.g. 1.1.1.1")
            setValueText(testTarget)
            setValidate {
                val errors = mutableListOf<String>()
                // Any non-IP input yields a single error and returns early.
                if (!InputValidator.isIP(it)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_wan_pingTest_ip_invalid_error))
                    return@setValidate errors.toList()
                }

                errors.toList()
            }
            setRequired(true)
            // testTarget follows typed input only when the field loses focus, not on each
            // keystroke.
            setOnInputBlurred {
                testTarget = it
            }
        }

        fwBox.getInternetQualityTestTargets(wan).forEach { target ->
            ClickableRowItemLoadingView(mContext).apply {
                keyText = target.ip
                setMessage(target.name)
                showValueLoading(true)
                setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                // A row click fills the field; when not saving it also selects that target and
                // closes the dialog at once.
                setClickListener {
                    binding.testTarget.setValueText(target.ip)
                    testTarget = target.ip

                    if (!isSave) {
                        updateCallback(target.ip)
                        dismiss()
                    }
                }
                // Each suggested target gets its own test request; its result is matched back by
                // IP in the subscriber.
                EventBus.getDefault().post(FWInternetQualityTempTestEvent(fwBox.group, target.ip))
                targetRows.add(this)
            }
        }

        // Lays the collected rows into the container as a list.
        ClickableRowItemListView.makeList(targetRows, binding.container)
        // Registers the field with the dialog's list of edit views.
        mEditViewItems.add(binding.testTarget)
    }
}
