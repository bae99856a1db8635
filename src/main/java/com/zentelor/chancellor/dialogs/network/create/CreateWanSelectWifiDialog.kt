/*
 * Shows a bottom dialog that lists Wi-Fi scan results for a WAN network being created. While the
 * dialog is open it asks for a new scan every five seconds. When the user picks a network, it
 * becomes a WPA supplicant that is attached to the network, and the network is added to the
 * current network config. Work passes through EventBus: init posts the first scan request, the
 * result handler refreshes the list and schedules the next scan, and a row click either opens a
 * sub-dialog or posts FWCreateWPASupplicantEvent, which this same dialog receives. Dismissing the
 * dialog cancels the pending rescan and posts a scan cancel for the box.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWCancelScanWifiEvent
import com.zentelor.chancellor.common.FWCreateWPASupplicantEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.common.FWScanWifiEvent
import com.zentelor.chancellor.common.FWScanWifiResultEvent
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWWANData
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.WanSelectWifiOtherDialog
import com.zentelor.chancellor.dialogs.network.WanSelectWifiPasswordDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.SearchingTitleView
import com.zentelor.chancellor.view.WifiOptionItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateWanSelectWifiDialog(context: Context,
                                val source: String,
                                val network: FWWanNetwork
): AbstractBottomDialog(context) {

    /**
     * Holds only the most recently scheduled rescan, because each result event overwrites it, so
     * onDismiss cancels just that job.
     */
    private var wifiScanTickJob: Job? = null
    /**
     * Assigned in init before addOtherOption first runs, so addOtherOption must stay after the
     * adapter is created.
     */
    private lateinit var adapter: ListItemsAdapter<WifiScanResultItem>

    init {
        alwaysHideKeyboard()
        AnalyticsHelper.recordScreenEntered(this::class.java)
        val navBar = findViewById<View>(R.id.navigator)
        NavBarHelper.setTitle(this, navBar, "Select a Wi-Fi Network") {
            dismiss()
        }

        // Without the cancel, the pending job would still post FWScanWifiEvent about five seconds
        // after the dialog has closed.
        onDismiss = {
            wifiScanTickJob?.cancel()
            EventBus.getDefault().post(FWCancelScanWifiEvent(fwBox.gid))
        }

        val networkTitle = findViewById<SearchingTitleView>(R.id.networks_title)
        networkTitle.setTitle("Networks")

        val mWifiList = findViewById<RecyclerView>(R.id.wifi_list)
        adapter = ListViewHelper.createAdapter(mContext, mWifiList, { _: Int ->
            return@createAdapter WifiOptionItemView(mContext, null)
        }, { view: View, position: Int, items: List<WifiScanResultItem> ->
            val item = view as WifiOptionItemView
            val wifi = items[position]
            item.setFirstLastRow(items.size, position)
            item.initView(wifi)
            item.setClickListener {
                // The synthetic Other row opens manual entry. Open networks post their supplicant
                // at once, with no password step. Secured networks ask for a password first.
                if (wifi.isOther) {
                    WanSelectWifiOtherDialog(mContext, source, network, {
                    }).show()
                } else if (wifi.securityType == FWWifiSecurityType.None) {
                    EventBus.getDefault().post(FWCreateWPASupplicantEvent(wifi.getSupplicant("", "")))
                } else {
                    WanSelectWifiPasswordDialog(mContext, source, wifi, {

                    }).show()
                }
            }
        })
        adapter.topMargin = 0

        // Lets the Other row show before any scan result has arrived.
        addOtherOption()

        // Only the first scan is started here; each later scan is scheduled by
        // onFWScanWifiResultEvent.
        EventBus.getDefault().post(FWScanWifiEvent(fwBox))
    }

    override fun getLayout(): Int {
        return R.layout.dialog_wan_create_select_wifi
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWScanWifiResultEvent(event: FWScanWifiResultEvent) {
        // Results for another box are ignored and do not schedule a rescan.
        if (event.gid != fwBox.gid) {
            return
        }

        // An invalid or empty result keeps the current list. replaceAll drops the Other row, so it
        // is appended again at the end.
        if (event.result.isValid && event.items.isNotEmpty()) {
            adapter.replaceAll(event.items)
            addOtherOption()
        }
        // The rescan is scheduled whether or not the result was valid, so the loop runs until
        // dismissal: a result at 0s leads to a scan request near 5s, then the next result, and so
        // on.
        wifiScanTickJob = CoroutinesUtil.coroutineIO {
            delay(5000)
            EventBus.getDefault().post(FWScanWifiEvent(fwBox))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWCreateWPASupplicantEvent(event: FWCreateWPASupplicantEvent) {
        network.phyNetwork?.let {
            // A fresh FWNetworkWWANData replaces any earlier Wi-Fi data, leaving the chosen
            // supplicant as the only, selected entry. If phyNetwork is null, no Wi-Fi data is set,
            // but the network is still added below.
            val wwanData = FWNetworkWWANData()
            event.supplicant.isSelected = true
            wwanData.wpaSupplicants.add(event.supplicant)
            it.wanWIFIData = wwanData
        }
        network.updatedTime = System.currentTimeMillis()

        val currentNetworkConfig = FWNetworkConfig.currentConfig
        // Kept as a lambda so the live config changes only on the paths below that run it; every
        // WAN interface is then flagged as changed.
        val addNetworkConfig = {
            currentNetworkConfig.addNetwork(network)
            currentNetworkConfig.wanInterfaces.forEach {
                it.configChanged = true
            }
        }
        if (NetworkConfigMode.create.supportSaveDirectly()) {
            // The warnings are checked on a duplicate, so the live config stays unchanged unless a
            // path below runs addNetworkConfig.
            val newNetworkConfig = currentNetworkConfig.duplicate()
            newNetworkConfig.addNetwork(network)
            val warningItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, newNetworkConfig, NetworkManagerDialog.mode)
            if (warningItems.hasIssue) {
                // If the box supports Wi-Fi SD and the new config has a LAN Wi-Fi phy, a fixed
                // LAN/WAN conflict message is shown; otherwise the first warning's description is
                // used.
                val one = fwBox.supportWifiSD && newNetworkConfig.lanWifiPhy != null
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.nm_edit_error_wifi_title),
                    if (one) {
                        LocalizationUtil.getString(R.string.nm_edit_intf_wlan_all_conflict_error_one_lan_wan_short)
                    } else {
                        warningItems.items[0].desc.toString()
                    },
                    LocalizationUtil.getString(R.string.nm_edit_error_continue),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // Continue adds the network but does not save; it switches to edit mode so
                        // the conflict can be resolved first.
                        addNetworkConfig()
                        EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
                        EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                        dismiss()
                    }
                ).show()
            } else {
                addNetworkConfig()
                // Saves the live config, which now holds the network; afterSaved runs only when
                // the save result allows it.
                NetworkConfigUtil.checkAndSaveNetworkConfig(mContext,
                    fwBox,
                    currentNetworkConfig) {
                    if (it.canAfterSaved()) {
                        afterSaved()
                    }
                }
            }
        } else {
            // In modes without direct save, the network is only added and marked as edited, and
            // nothing is saved here.
            addNetworkConfig()
            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            dismiss()
        }
    }

    private fun afterSaved() {
        // Ends the waiting state. The network is marked as not edited because its change has been
        // saved.
        DialogUtil.waitingForResponseDone()
        network.edited = false
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    /**
     * Each call appends a new item, so calling it twice without a replaceAll in between would give
     * duplicate Other rows.
     */
    private fun addOtherOption() {
        val otherWifi = WifiScanResultItem().apply {
            isOther = true
            ssid = "Other\u2026"
        }
        adapter.add(otherWifi)
    }
}
