/*
 * Shows a bottom dialog with latency and packet-loss pages for one box's network monitor, plus a
 * switch and a settings row for the quality test. Refreshing goes through EventBus: pulling down
 * or opening without cached data posts a fetch event, and the matching result event ends the
 * refresh animation. onCreate binds the views first, then sets up the title, pager, refresh,
 * settings and tabs. When one WAN of a multi-WAN box is shown, the test controls are hidden.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataEvent
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogInternetQualityBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.networkperformance.fragments.LatencyWithRvFragment
import com.zentelor.chancellor.dialogs.features.networkperformance.fragments.PacketLossWithRvFragment
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InternetQualityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InternetQualityDialog(context: Context, val wan: FWWanNetwork?, val pageIndex: Int = 0) :
    AbstractBottomDialog2(context) {

    lateinit var binding: DialogInternetQualityBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetQualityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchNetworkMonitorDataResultEvent(event: FWFetchNetworkMonitorDataResultEvent) {
        // A result for another box is ignored unless it is a nothing result, which ends the
        // spinner whatever its gid is. The refresh is marked successful only when the result is
        // valid.
        if (event.gid == fwBox.gid || event.result.isNothing) {
            binding.swipeRefresh.finishRefresh(event.result.isValid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetQualityDialog::class.java)

        // All three must hold: a WAN was passed, the box has the MULTI_WAN_PERF feature, and its
        // network config reports more than one WAN. A null networkConfig counts as false.
        val isMultiWan = (wan != null && fwBox.hasFeature("MULTI_WAN_PERF") && fwBox.networkConfig?.hasMultipleWans() == true)

        binding.navigator.setTitle(this, if (isMultiWan) "${wan?.name2} Internet Quality" else LocalizationUtil.getString(R.string.network_perf_latency_title)) { dismiss() }
        // The cast throws if the dialog was built from a context that is not a BaseActivity.
        binding.pager.adapter = SlidePagerAdapter(mContext as BaseActivity)

        initSwipeRefresh()
        updateSettingsUI()
        updateTabs()

        if (isMultiWan) {
            binding.testSwitch.visibility = View.GONE
            binding.testSettings.visibility = View.GONE
            binding.rvTitle.visibility = View.GONE
        }
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault().post(FWFetchNetworkMonitorDataEvent(fwBox.group))
        }
        // Fetches on open only when the store holds no monitor data for this gid. With cached
        // data, the pages show it until the user pulls to refresh.
        if (MainApplication.appContext.store.networkMonitorDatas.get(fwBox.gid) == null) {
            EventBus.getDefault().post(FWFetchNetworkMonitorDataEvent(fwBox.group))
            binding.swipeRefresh.autoRefresh()
        }
    }

    private inner class SlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        /**
         * Position 0 is latency and every other position is packet loss, so this count must match
         * the two tab labels in updateTabs.
         */
        override fun getItemCount(): Int = 2
        override fun createFragment(position: Int): Fragment {
            if (position == 0) {
                return LatencyWithRvFragment().apply {
                    wan = wan
                }
            } else {
                return PacketLossWithRvFragment().apply {
                    wan = wan
                }
            }
        }
    }

    private fun updateTabs() {
        // Tapping a tab moves the pager with animation, and the page callback below moves the tab
        // highlight back when the user swipes.
        binding.tabs.initView(arrayListOf("Latency", "Packet Loss")) {
            binding.pager.setCurrentItem(it)
        }
        binding.tabs.setSelectedTabIndex(pageIndex)
        // Jumps without animation so that opening on pageIndex 1 shows packet loss straight away.
        binding.pager.setCurrentItem(pageIndex, false)
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.tabs.setSelectedTabIndex(position)
            }
        })
    }

    fun updateSettingsUI() {
        // Throws if the box has no network_monitor runtime feature.
        val isEnabled = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "network_monitor")!!.enabled
        val routingType = fwBox.networkConfig?.routing?.type
        val settings = fwBox.mPolicy.networkMonitor?.getConfig(
            wan,
            fwBox.networkConfig?.primaryWanInterface,
            routingType
        )
        // A null settings object or policy counts as disabled. The feature flag and the config
        // state must both be true.
        val isTestEnabled = isEnabled && settings?.state == true
        binding.testSwitch.setupSwitch(isTestEnabled, { _, isChecked ->
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                AnalyticsHelper.recordEvent(InternetQualityDialog::class.java, if (isChecked) "enable_quality_test" else "disable_quality_test")
                // The switch shows the new state before the call finishes. On failure,
                // rollbackSwitch restores the previous state.
                val result = InternetQualityUtil.enableTestAsync(fwBox, null, isChecked, false)
                DialogUtil.waitingForResponseDone()
                if (result) {
                    // Posting a nothing result lets any open listener, including this dialog's own
                    // handler, stop a pending refresh.
                    EventBus.getDefault().post(FWFetchNetworkMonitorDataResultEvent(fwBox.gid, FWResult.DO_NOTHING))
                    // Running the whole method again rebuilds the switch listener and shows or
                    // hides the settings row for the new state.
                    updateSettingsUI()
                } else {
                    binding.testSwitch.rollbackSwitch()
                }
            }
        })
        binding.testSwitch.adjustLayout()
        if (isTestEnabled) {
            binding.testSettings.visibility = View.VISIBLE
            binding.testSettings.setValueText("Ping ${settings?.pingTestTarget}")
            binding.testSettings.setClickListener {
                // Closing the settings dialog reruns this method, so the ping target text picks up
                // any change.
                InternetQualitySettingsDialog(mContext, null) {
                    updateSettingsUI()
                }.show()
            }
            // Groups only the rows that are visible, so the list styling changes when the settings
            // row is hidden.
            ClickableRowItemListView.makeList(
                binding.testSwitch,
                binding.testSettings
            )
        } else {
            binding.testSettings.visibility = View.GONE
            ClickableRowItemListView.makeList(binding.testSwitch)
        }
    }

}
