/*
 * Opens the essential-setup flow as a bottom dialog. On creation it replaces the shared
 * EssentialViewModel singleton and fills its internetSpeedMap with upload and download bandwidth
 * from the box policy: one entry per WAN when multi-WAN is usable, otherwise the primary WAN
 * alone. Its button sets the step counters and opens the next dialog. An FWEssentialDoneEvent
 * handled on the main thread closes this dialog without animation.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidthItem
import com.zentelor.chancellor.databinding.DialogEssentialCustomizeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESCustomizeDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialCustomizeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, sets the root as content and also returns
        // it.
        binding = DialogEssentialCustomizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESCustomizeDialog::class.java)
        setTwoLayerStatusBar()
        // A fresh instance drops values from any earlier run, so later dialogs see only what is
        // seeded below.
        EssentialViewModel.instance = EssentialViewModel()

        //
        // initialize data
        //
        val primaryWAN = fwBox.networkConfig?.primaryWanInterface
        // Both the feature flag and more than one WAN are required; if either is missing, only the
        // primary WAN is read.
        if (fwBox.hasFeature("MULTI_WAN_PERF") && fwBox.networkConfig?.hasMultipleWans() == true) {
            for(wanIntf in fwBox.networkConfig?.wanInterfaces ?: emptyList()) {
                // A WAN with no bandwidth config is skipped and gets no map entry.
                val bandwidth: FWPolicyAppBandwidthItem? = fwBox.mPolicy.app?.bandwidth?.getConfig(wanIntf, primaryWAN)
                if(bandwidth != null) {
                    EssentialViewModel.instance.internetSpeedMap.put(
                        wanIntf.key, FWInternetSpeed(
                            bandwidth.upload,
                            bandwidth.download
                        )
                    )
                }
            }
        }else {
            // If primaryWAN is null, the entry is keyed by null.
            val bandwidth: FWPolicyAppBandwidthItem? = fwBox.mPolicy.app?.bandwidth?.getConfig(primaryWAN, primaryWAN)
            if(bandwidth != null) {
                EssentialViewModel.instance.internetSpeedMap.put(
                    primaryWAN?.key, FWInternetSpeed(
                        bandwidth.upload,
                        bandwidth.download
                    )
                )
            }
        }

        //
        // binding action
        //
        binding.nav.navClose.setOnClickListener(View.OnClickListener { v: View? -> dismiss() })
        binding.button.setSafeOnClickListener {
            EssentialViewModel.instance.step = 1
            // Without the "qos" runtime feature, the flow has 4 steps and goes to data usage; with
            // it, there are 5 steps and the internet speed dialog comes first.
            EssentialViewModel.instance.noQos = !fwBox.runtimeFeatures.hasRuntimeFeature("qos")
            if (EssentialViewModel.instance.noQos) {
                EssentialViewModel.instance.stepCount = 4
                ESDataUsageDialog(mContext).showFromRight()
            } else {
                EssentialViewModel.instance.stepCount = 5
                ESInternetSpeedDialog(mContext).showFromRight()
            }
        }

    }
}
