/*
 * Shows a bottom sheet with one row per WAN interface, taken in sorted order from the box's
 * network config. Each row has a switch that turns quality testing on or off for that interface.
 * Each bind reads the runtime feature flag and the network monitor policy to work out the switch
 * state. On success, a toggle posts a fetch event and rebinds the row; on failure, it rolls the
 * switch back. When testing is on, a settings row opens InternetQualitySettingsDialog and rebinds
 * the row when that dialog calls back.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogInternetQualityTestOptionsBinding
import com.zentelor.chancellor.databinding.ItemInternetQualityTestOptionBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InternetQualityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus

class InternetQualityTestOptionsDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogInternetQualityTestOptionsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and also sets the content view, returning
        // the same root.
        binding = DialogInternetQualityTestOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetQualitySettingsDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.network_perf_latency_setting_options_title)) { this.dismiss() }
        setTwoLayerStatusBar()

        binding.rv.linear().setup {
            addType<FWWanNetwork>(R.layout.item_internet_quality_test_option)

            onBind {
                val item = getModel<FWWanNetwork>()
                val binding = getBinding<ItemInternetQualityTestOptionBinding>()
                // The !! throws during binding if the box has no "network_monitor" runtime
                // feature.
                val featureFlag = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "network_monitor")!!
                val routingType = fwBox.networkConfig?.routing?.type
                // The config depends on the item plus the primary WAN interface and routing type,
                // any of which may be null.
                val wanConfig = fwBox.mPolicy.networkMonitor?.getConfig(item, fwBox.networkConfig?.primaryWanInterface, routingType)
                // Both must hold: a null wanConfig or a null state gives false, so the switch
                // starts off and the settings row is hidden.
                val enabled = featureFlag.enabled && wanConfig?.state == true

                // Bridge WANs get the LAN icon, and all others get the WAN icon.
                binding.testSwitch.setHeadIcon(if (item.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan, ColorUtil.getColorByResourceId(R.color.text_secondary))
                binding.testSwitch.setKeyText(item.name2)
                binding.testSwitch.adjustValueTextWidth()
                // b is the new switch position; the change is sent to the box while a waiting
                // indicator is shown.
                binding.testSwitch.setupSwitch(enabled) { _, b ->
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseStart()
                        val event = if (b) "enable_quality_test_on_wan" else "disable_quality_test_on_wan"
                        AnalyticsHelper.recordEvent(InternetQualityTestOptionsDialog::class.java, event)
                        if (InternetQualityUtil.enableTestAsync(fwBox, item, b, false)) {
                            DialogUtil.waitingForResponseDone()
                            EventBus.getDefault().post(FWFetchNetworkMonitorDataResultEvent(fwBox.gid, FWResult.DO_NOTHING))
                            // The outer binding is qualified because the row binding shadows it;
                            // rebinding recomputes enabled and shows or hides the settings row.
                            this@InternetQualityTestOptionsDialog.binding.rv.bindingAdapter.notifyItemChanged(modelPosition)
                        }
                        else {
                            DialogUtil.waitingForResponseDone()
                            // Failure reverts the switch so it matches the state that was not
                            // changed.
                            binding.testSwitch.rollbackSwitch()
                        }
                    }
                }
                binding.testSwitch.adjustLayout()

                if (enabled) {
                    binding.settings.visibility = View.VISIBLE
                    // wanConfig is non-null here, since enabled requires its state to be true.
                    binding.settings.setValueText("Ping ${wanConfig?.pingTestTarget}")
                    binding.settings.setClickListener {
                        InternetQualitySettingsDialog(this@InternetQualityTestOptionsDialog.mContext, item) {
                            this@InternetQualityTestOptionsDialog.binding.rv.bindingAdapter.notifyItemChanged(modelPosition)
                        }.show()
                    }
                    // The list grouping includes the settings row only when it is visible.
                    ClickableRowItemListView.makeList(arrayOf(binding.testSwitch, binding.settings))
                } else {
                    binding.settings.visibility = View.GONE
                    ClickableRowItemListView.makeList(arrayOf(binding.testSwitch))
                }

                val params = binding.root.layoutParams as RecyclerView.LayoutParams
                // The 16dp bottom margin is reapplied on every bind, because rows are recycled.
                params.bottomMargin = context.dp2px(16)
                binding.root.layoutParams = params
            }
        }
        // Assigning models starts binding; the !! throws if the box has no network config.
        binding.rv.models = fwBox.networkConfig!!.sortedWanInterfaces
    }
}
