/*
 * Collects download and upload speeds for each WAN link during the essential setup flow and stores
 * them in the shared EssentialViewModel.instance.internetSpeedMap. onCreate builds one speed form
 * per WAN, and every edit writes to the view model and re-runs updateButtons. Next checks the
 * input, asks for confirmation, then advances step and opens either the QoS dialog or the data
 * usage dialog, with bandwidth and QoS marked skipped. Skip goes straight to data usage, and a
 * FWEssentialDoneEvent closes the dialog without animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.databinding.DialogEssentialInternetSpeedBinding
import com.zentelor.chancellor.databinding.ViewInternetSpeedFormBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.InternetSpeedFormItem
import com.zentelor.chancellor.extensions.getEditableValueRowItems
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESInternetSpeedDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialInternetSpeedBinding
    /**
     * Becomes true after any upload or download edit and is never reset here, so it relaxes the
     * Next-button check in updateButtons for the rest of this dialog's life.
     */
    var changed = false

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEssentialInternetSpeedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    /**
     * Enables Next as soon as anything has been edited. Otherwise it needs at least one stored
     * entry with every entry isValid, so an empty map keeps Next disabled.
     */
    fun updateButtons() {
        val viewModel = EssentialViewModel.instance

        if (changed) {
            binding.buttonNext.enable(true)
        } else {
            binding.buttonNext.enable(viewModel.internetSpeedMap.isNotEmpty() && viewModel.internetSpeedMap.all { it.value.isValid })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ESInternetSpeedDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        val viewModel = EssentialViewModel.instance
        val network = fwBox.networkConfig
        val primaryWan = network?.primaryWanInterface

        val pairs = mutableListOf<InternetSpeedFormItem>()

        // Speeds are asked for every sorted WAN only when the box has MULTI_WAN_PERF and more than
        // one WAN. Otherwise there is a single form for the primary WAN, whose key lookup uses
        // null if there is no network config.
        val bond = fwBox.hasFeature("MULTI_WAN_PERF") && (fwBox.networkConfig?.hasMultipleWans() ?: false)
        if (!bond) {
            pairs.add(InternetSpeedFormItem(primaryWan, viewModel.internetSpeedMap[primaryWan?.key]?.download, viewModel.internetSpeedMap[primaryWan?.key]?.upload))
        } else {
            fwBox.networkConfig?.sortedWanInterfaces?.forEach {
                pairs.add(InternetSpeedFormItem(it, viewModel.internetSpeedMap[it.key]?.download, viewModel.internetSpeedMap[it.key]?.upload))
            }
        }

        pairs.forEach { item ->
            val v = ViewInternetSpeedFormBinding.inflate(LayoutInflater.from(context))
            // initView takes upload before download, and the two callbacks follow the same order:
            // upload first, then download.
            v.initView(item.wan, item.upload, item.download, {
                EssentialViewModel.instance.setInternetSpeedUpload(item.wan?.key, it)
                changed = true
                updateButtons()
            }, {
                EssentialViewModel.instance.setInternetSpeedDownload(item.wan?.key, it)
                changed = true
                updateButtons()
            })
            // The form's editable rows are added to the base dialog's list. The later beforeSave
            // and hasInputError calls operate on that base-class state.
            mEditViewItems.addAll(v.getEditableValueRowItems())
            binding.forms.addView(v.root)
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        updateButtons()

        binding.buttonNext.setSafeOnClickListener {
            beforeSave()
            // Any input error stops here, before the confirmation dialog or any view model change.
            if (hasInputError()) return@setSafeOnClickListener

            ConfirmDialogVertical(
                mContext,
                title =  "Confirm Your Internet Speed",
                message = "Download Speed is ${viewModel.internetSpeedMap.map { it.value.download?.toString() ?: "-" }.joinToString(", ")} Mbps, and Upload Speed is ${viewModel.internetSpeedMap.map { it.value.upload?.toString() ?: "-" }.joinToString(", ")} Mbps.",
                confirm = LocalizationUtil.getString(R.string.confirm),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    viewModel.bandwidthSkip = false
                    viewModel.qosSkip = false

                    // QoS setup is skipped only when no link is below 100M and directional QoS is not usable
                    if (viewModel.internetSpeedMap.values.any { it.below100M() } || (fwBox.hasFeature("DIRECTIONAL_QOS") && fwBox.model != "navy")) {
                        // Upload and download maxima are taken separately and may come from
                        // different links. For example, WAN A at 50 down and 10 up plus WAN B at
                        // 30 down and 20 up gives setSpeed(20, 50). Missing values count as 0.
                        viewModel.qos.setSpeed(
                            viewModel.internetSpeedMap.maxWithOrNull(compareBy { it.value.upload ?: 0 })?.value?.upload ?: 0,
                            viewModel.internetSpeedMap.maxWithOrNull(compareBy { it.value.download ?: 0 })?.value?.download ?: 0
                        )
                        viewModel.step++
                        ESQosDialog(mContext).showFromRight()
                    } else {
                        // Both skip flags are set so the later steps treat bandwidth and QoS as
                        // not configured.
                        viewModel.bandwidthSkip = true
                        viewModel.qosSkip = true
                        viewModel.step++
                        ESDataUsageDialog(mContext).showFromRight()
                    }
                }
            ).show()
        }

        // Skip leaves any entered speeds in the view model but marks bandwidth and QoS skipped,
        // matching the confirm path that bypasses QoS.
        binding.buttonSkip.setSafeOnClickListener {
            EssentialViewModel.instance.bandwidthSkip = true
            EssentialViewModel.instance.qosSkip = true
            EssentialViewModel.instance.step++
            ESDataUsageDialog(mContext).showFromRight()
        }
    }
}
