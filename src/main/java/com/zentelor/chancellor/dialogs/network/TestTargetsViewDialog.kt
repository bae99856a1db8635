/*
 * Shows a read-only bottom sheet of one WAN network's connectivity test settings (ping target IPs,
 * ping count, success-rate threshold and DNS test domain) and keeps it in step with network config
 * events. onCreate wires the navbar and renders; the right action opens TestTargetsDialog in
 * single-edit mode, and its callback re-renders. EventBus handlers on the main thread close the
 * sheet on discard, and on a config change look the network up again by key before re-rendering.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogTestTargetsViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TestTargetsViewDialog(
    context: Context, var network: FWWanNetwork
) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogTestTargetsViewBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogTestTargetsViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(e: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(e: FWNetworkConfigChangedEvent) {
        // Refresh from the current config; close if this WAN no longer exists
        val n = FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull { it.key == network.key }
        // The WAN was removed from the current config, so there is nothing left to show.
        if (n == null) {
            dismiss()
            return
        }

        // Swapping in the fresh instance makes later renders and edits read the new config, not
        // the stale object passed to the constructor.
        network = n
        updateUI()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TestTargetsViewDialog::class.java)

        setTwoLayerTheme()

        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.enableRightClick(true)
        binding.navbar.setRightClick {
            // The editor gets whatever network is current at click time, so edits start from the
            // latest refreshed instance.
            TestTargetsDialog(
                mContext, network, NetworkConfigMode.singleEdit
            ) {
                updateUI()
            }.show()
        }

        updateUI()
    }

    fun updateUI() {
        // A missing extra config falls back to a default FWExtra, so the sheet shows defaults
        // instead of failing.
        val extra = network.intf.extraConf ?: FWExtra()

        val list = ArrayList<ClickableRowItemView>()

        extra.pingTestIP.forEachIndexed { index, s ->
            val view = ClickableRowItemView(mContext)
            // Labels are 1-based: the first IP in the list gets num 1.
            view.setKeyText(
                LocalizationUtil.getStringMustache(
                    R.string.nm_edit_wan_pingTest_ip, "num", index + 1
                )
            )
            view.setValueText(s)
            list.add(view)
        }

        ClickableRowItemListView.makeList(list, binding.targetIpsContainer)

        binding.pingTestCount.setValueText(extra.pingTestCount.toString())

        // The rate is stored as a fraction and "#0" rounds to a whole percent, e.g. 0.666 becomes
        // 66.6 and then "67%".
        val successRate = DecimalFormat("#0").format(extra.pingSuccessRate * 100) + "%"
        binding.pingSuccessRate.setValueText(successRate)

        // The tip reuses the same formatted string, so it always matches the rate row.
        binding.pingTargetsTips.text = LocalizationUtil.getStringMustache(
            R.string.nm_edit_wan_pingTest_rate_tips,
            "num", extra.pingTestCount, "percent", successRate
        )

        binding.pingTestDomain.setValueText(extra.dnsTestDomain)
    }
}
