/*
 * Shows a bottom dialog with one switch that turns the "pcap_suricata" runtime feature of fwBox on
 * or off. Flipping the switch sends the request through FWBoxApi on an IO coroutine, then goes
 * back to the main thread to handle the answer. If the request is accepted, it records the new
 * state locally, refreshes the cache, posts FWFeatureChangedEvent and redraws. If it is rejected,
 * it puts the switch back where it was.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.databinding.DialogPcapSuricataBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

import org.greenrobot.eventbus.EventBus

class PcapSuricataDialog(context: Context): AbstractBottomDialog2(context) {
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so onCreate and refresh can use it only after this assignment has
        // run.
        binding = DialogPcapSuricataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private lateinit var binding: DialogPcapSuricataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(PcapSuricataDialog::class.java)
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        refresh()
    }

    override fun refresh() {
        // If fwBox has no such feature, the method returns and setupSwitch is never called, so the
        // switch has no listener.
        val feature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "pcap_suricata")?: return
        binding.enabler.setupSwitch(feature.enabled, { _, enabled ->
            DialogUtil.waitingForResponseStart()

            CoroutinesUtil.coroutineIO {
                // The feature is looked up again inside the coroutine. The !! throws if it has
                // disappeared since refresh found it.
                val feature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "pcap_suricata")!!

                val response = FWBoxApi.enableRuntimeFeatureAsync("pcap_suricata", enabled, fwBox.group)

                // This runs before the response is checked, so the waiting state ends on both
                // success and failure.
                DialogUtil.waitingForResponseDone()

                CoroutinesUtil.coroutineMain {
                    // Local state changes only after the box accepts the change, which keeps the
                    // switch in line with the box.
                    if (response.isValid) {
                        fwBox.runtimeFeatures.enableFeature(fwBox, feature.name, enabled)
                        fwBox.updateCache()
                        EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
                        // refresh sets the switch up again from the enabled value that was just
                        // stored.
                        refresh()
                    } else {
                        binding.enabler.rollbackSwitch()
                    }
                }
            }
        })
    }


}
