/*
 * Shows a box's scan results in a bottom dialog, in four sections: open ports, password scan, port
 * forwardings and device open ports. updateUI builds each section from fwBox, once in onCreate and
 * again whenever a fetch result for the same box arrives. Pulling to refresh posts a fetch request
 * on the EventBus, and the matching result event ends the refresh and rebuilds the sections. Scan
 * result events update only the open-ports or password-scan section, and each handler drops events
 * whose gid is not the shown box's.
 */
package com.zentelor.chancellor.dialogs.features.scan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWOpenPortScanResultEvent
import com.zentelor.chancellor.common.FWScanPasswordResultEvent
import com.zentelor.chancellor.common.FWStopScanPasswordResultEvent
import com.zentelor.chancellor.databinding.DialogScanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanDialog(
    context: Context,
    private val needRefresh: Boolean,
    private val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogScanBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ScanDialog::class.java)

        binding.navigator.setTitle(this, "") { dismiss() }

        TextUtil.setRichText(
            binding.headBlock.textDescription,
            LocalizationUtil.getString(R.string.main_scan_description),
            arrayOf(LocalizationUtil.getString(R.string.main_scan_linktext)),
            arrayOf(OnlineConfigManager.instance.getConfig("APP_GUIDE_OPEN_PORTS")!!.value.toString())
        )

        updateUI()

        binding.swipeRefresh.initConfig(mContext, null)
        // The Scan tag goes with the request, and the refresh indicator keeps spinning until
        // onFWFetchBoxResultEvent calls finishRefresh for this box's gid.
        binding.swipeRefresh.setOnRefreshListener { EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Scan)) }

        // When the caller asks for a refresh, a fetch starts as the dialog opens rather than
        // waiting for the user to pull.
        if(needRefresh) {
            binding.swipeRefresh.autoRefresh()
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Event Bus
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWStopScanPasswordResultEvent(event: FWStopScanPasswordResultEvent) {
        // Result events reach every subscriber for every box, so only events for the box shown
        // here are applied.
        if(fwBox.gid != event.box.gid) return

        Logger.d("ScanDialog.onFWStopScanPasswordResultEvent")

        // A stop result is always passed as a final result (true), unlike scan results, which
        // carry their own justResult flag.
        binding.passwordScan.updateView(mContext, fwBox, event.result, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWScanPasswordResultEvent(event: FWScanPasswordResultEvent) {
        if(fwBox.gid != event.box.gid) return

        Logger.d("ScanDialog.onFWScanPasswordResultEvent")

        binding.passwordScan.updateView(mContext, fwBox, event.result, event.justResult)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if(event.gid != fwBox.gid) return

        Logger.d("ScanDialog.onFWFetchBoxResultEvent")
        // The validity of the fetched result decides whether the refresh ends as a success or a
        // failure.
        binding.swipeRefresh.finishRefresh(event.result.isValid);

        // Status changed, full update
        updateUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWOpenPortScanResultEvent(event: FWOpenPortScanResultEvent) {
        if (fwBox.gid != event.gid) return

        binding.openPorts.updateView(mContext, fwBox, event.result, event.justResult)

        // When the event asks for a cool-down, a waiting message is shown in addition to the
        // updated open-ports section.
        if (event.shouldCoolDown) {
            DialogUtil.showMessage(LocalizationUtil.getString(R.string.scan_external_open_ports_waiting_scanning_desc))
        }
    }

    /**
     * Re-initialises each section from the current fwBox, so it can be called repeatedly after
     * each fetch.
     */
    private fun updateUI() {
        binding.openPorts.initView(mContext, fwBox)

        if(fwBox.hasFeature("OPEN_PORTS_SCAN")) {
            binding.passwordScan.initView(mContext, fwBox)
            binding.passwordScan.visibility = View.VISIBLE
        } else {
            binding.passwordScan.visibility = View.GONE
        }

        binding.portForwardings.initView(mContext, fwBox)
        binding.deviceOpenPorts.initView(mContext, fwBox)

        // In bridge mode the port-forwarding section is hidden. Nothing here sets it back to
        // visible.
        if(fwBox.isBridgeMode()) {
            binding.portForwardings.visibility = View.GONE
        }
    }
}
