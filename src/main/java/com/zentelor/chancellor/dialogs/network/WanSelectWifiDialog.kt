/*
 * A bottom dialog for choosing and editing the saved Wi-Fi networks (WPA supplicants) of a WAN
 * network while it keeps polling the box for nearby networks over EventBus. The constructor copies
 * the supplicant list, builds adapters for scan results and saved networks, draws the UI and posts
 * the first scan request. Each scan result for this box refreshes the lists and schedules another
 * scan five seconds later; dismissing the dialog cancels that chain. Create, update and delete
 * events change network.wpaSupplicants and then post FWWPASupplicantsChangedEvent, whose handler
 * marks the network edited and redraws all three sections.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWCancelScanWifiEvent
import com.zentelor.chancellor.common.FWCreateWPASupplicantEvent
import com.zentelor.chancellor.common.FWDeleteWPASupplicantEvent
import com.zentelor.chancellor.common.FWScanWifiEvent
import com.zentelor.chancellor.common.FWScanWifiResultEvent
import com.zentelor.chancellor.common.FWUpdateWPASupplicantEvent
import com.zentelor.chancellor.common.FWWPASupplicantsChangedEvent
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWNetworkWWANData
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.SearchingTitleView
import com.zentelor.chancellor.view.WifiOptionItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WanSelectWifiDialog(context: Context,
    val source: String, val network: FWWanNetwork) : AbstractBottomDialog(context) {

    /**
     * Built with duplicate() from each supplicant at construction; the left nav button puts these
     * back in place of the live list.
     */
    val original: List<WPASupplicant>
    /**
     * Only the latest delayed rescan is kept here, and stopScan cancels that one.
     */
    private var wifiScanTickJob: Job? = null
    private val scanListAdapter: ListItemsAdapter<WifiScanResultItem>
    private val myNetworksAdapter: ListItemsAdapter<WPASupplicant>
    /**
     * Keeps the last non-empty valid scan, so an empty or failed scan does not blank the list;
     * saved networks are matched to it by SSID.
     */
    private val scanResultItems = ArrayList<WifiScanResultItem>()

    init {
        original = network.wpaSupplicants.map { it.duplicate() }.toList()

        scanListAdapter = ListViewHelper.createAdapter(mContext, findViewById<RecyclerView>(R.id.wifi_list), {
            WifiOptionItemView(mContext, null)
        }, { holder, i, list ->
            val item = list[i]
            val view = holder as WifiOptionItemView
            view.setFirstLastRow(list.size, i)
            view.initView(mContext, fwBox, network, item)
            // Manual entry opens for the "Other" row, an open network becomes a supplicant at once
            // with empty credentials, and a secured one asks for a password first.
            view.setClickListener {
                if (item.isOther) {
                    WanSelectWifiOtherDialog(mContext, source, network, { }).show()
                } else if (item.securityType == FWWifiSecurityType.None) {
                    EventBus.getDefault().post(FWCreateWPASupplicantEvent(
                        item.getSupplicant("", "")
                    ))
                } else {
                    WanSelectWifiPasswordDialog(mContext, source, item, {
                    }).show()
                }
            }
        })

        myNetworksAdapter = ListViewHelper.createAdapter(mContext, findViewById<RecyclerView>(R.id.my_networks), {
            WifiOptionItemView(mContext, null)
        }, { holder, i, list ->
            val item = list[i]
            val view = holder as WifiOptionItemView
            view.setFirstLastRow(list.size, i)
            // Uses the live scan entry with the same SSID when there is one, else the scan data
            // stored on the supplicant.
            view.initView(mContext, fwBox, network,
                scanResultItems.find { item.ssid == it.ssid } ?: item.wifiScanResultItem
            )
            // A tap only moves the selection flag; the posted event runs updateUI, which moves
            // this network into the selected section.
            view.setClickListener {
                setSelected(item)
                EventBus.getDefault().post(FWWPASupplicantsChangedEvent())
            }
        })

        AnalyticsHelper.recordScreenEntered(WanSelectWifiDialog::class.java)
        alwaysHideKeyboard()
        setTwoLayerStatusBar()

        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            // Clear and addAll keep the list object that network holds, restoring its contents
            // from the copies.
            network.wpaSupplicants.clear()
            network.wpaSupplicants.addAll(original)
            dismiss()
        }
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            // The true flag marks a save; this dialog's own handler treats it like any other
            // change.
            EventBus.getDefault().post(FWWPASupplicantsChangedEvent(true))
            dismiss()
        }
        // Runs on every dismissal, from either nav button, so polling never outlives the dialog.
        onDismiss = {
            stopScan()
        }
        scanListAdapter.topMargin = 0
        myNetworksAdapter.topMargin = 0
        myNetworksAdapter.bottomMargin = 0
        updateUI()
        startScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWPASupplicantsChangedEvent(event: FWWPASupplicantsChangedEvent) {
        network.edited = true
        network.configChanged = true
        updateUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWScanWifiResultEvent(event: FWScanWifiResultEvent) {
        // Results for another box are ignored and schedule no rescan.
        if (event.gid != fwBox.gid) return

        // An invalid or empty result leaves the previous items shown.
        if (event.result.isValid) {
            if (event.items.isNotEmpty()) {
                scanResultItems.clear()
                scanResultItems.addAll(event.items)
                updateUI()
            }
        }

        // Scan again after a short pause
        wifiScanTickJob = CoroutinesUtil.coroutineIO {
            delay(5000)
            startScan()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWCreateWPASupplicantEvent(event: FWCreateWPASupplicantEvent) {
        // Gives the physical network a wanWIFIData holder before its first supplicant is added.
        network.phyNetwork?.also {
            if (it.wanWIFIData == null) it.wanWIFIData = FWNetworkWWANData()
        }
        // Nothing checks for an existing entry with the same SSID here, unlike the update handler,
        // which removes it first.
        network.wpaSupplicants.add(event.supplicant)
        setSelected(event.supplicant)
        // Scrolls up so the newly selected network, shown in the top section, is visible.
        findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, 0)
        EventBus.getDefault().post(FWWPASupplicantsChangedEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDeleteWPASupplicantEvent(event: FWDeleteWPASupplicantEvent) {
        // Removes every supplicant with that SSID, not just the first.
        network.wpaSupplicants.removeAll { it.ssid == event.ssid }
        EventBus.getDefault().post(FWWPASupplicantsChangedEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWUpdateWPASupplicantEvent(event: FWUpdateWPASupplicantEvent) {
        network.wpaSupplicants.removeAll { it.ssid == event.ssid }
        network.wpaSupplicants.add(event.supplicant)
        setSelected(event.supplicant)
        findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, 0)
        EventBus.getDefault().post(FWWPASupplicantsChangedEvent())
    }

    override fun getLayout(): Int {
        return R.layout.dialog_wan_select_wifi
    }

    private fun startScan() {
        EventBus.getDefault().post(FWScanWifiEvent(fwBox))
    }

    private fun stopScan() {
        wifiScanTickJob?.cancel()
        EventBus.getDefault().post(FWCancelScanWifiEvent(fwBox.gid))
    }

    fun setSelected(item: WPASupplicant) {
        // Clearing every flag first leaves at most one selected entry in the list.
        network.wpaSupplicants.forEach { it.isSelected = false }
        item.isSelected = true
    }

    private fun updateWifiList() {
        // Scan results already saved as supplicants are left out of the scan list.
        scanListAdapter.replaceAll(scanResultItems.filter {
            !it.isMyNetwork(network)
        }.toList())
        // Appended after replaceAll, so "Other" is always the last row.
        addOtherOption()
    }

    private fun updateMyNetworks() {
        val sel = getSelectedNetwork()
        // The selected network has its own section, so it is left out here; with A selected and B
        // saved only B is listed, and with only A saved the container is hidden.
        val myNetworks = network.wpaSupplicants.filter {
            it.ssid != sel?.ssid
        }.toList()
        if (myNetworks.isEmpty()) {
            findViewById<LinearLayout>(R.id.my_networks_container).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.my_networks_container).visibility = View.VISIBLE
            // When the list is empty the adapter keeps its old rows, but the container is hidden.
            myNetworksAdapter.replaceAll(myNetworks)
        }
    }

    private fun getSelectedNetwork(): WPASupplicant? {
        // With no entry flagged, falls back to the supplicant the box is currently connected to.
        var item = network.wpaSupplicants.firstOrNull { it.isSelected }
        if (item == null) {
            item = network.wpaSupplicants.firstOrNull {
                WPASupplicant.isConnected(fwBox, it.ssid)
            }
        }
        return item
    }

    private fun updateSelectedNetwork() {
        val item = getSelectedNetwork()
        if (item != null) {
            findViewById<LinearLayout>(R.id.selected_network_container).visibility = View.VISIBLE
            val sel = findViewById<WifiOptionItemView>(R.id.selected_network)
            sel.initView(mContext, fwBox, network,
                scanResultItems.find { item.ssid == it.ssid } ?: item.wifiScanResultItem
            )
            sel.setAsSelected()
            // The hint depends on the live connection state, not on the selection flag.
            if (WPASupplicant.isConnected(fwBox, item.ssid)) {
                findViewById<TextView>(R.id.selected_network_tips).text = "Wi-Fi is connected to “${item.ssid}”. You can select any network below to connect to."
            } else {
                findViewById<TextView>(R.id.selected_network_tips).text = "Wi-Fi will try to connect to “${item.ssid}” after the change is saved."
            }
        } else {
            findViewById<LinearLayout>(R.id.selected_network_container).visibility = View.GONE
        }
    }

    private fun addOtherOption() {
        val item = WifiScanResultItem()
        item.isOther = true
        item.ssid = LocalizationUtil.getString(R.string.other)
        scanListAdapter.add(item)
    }

    /**
     * Sections are rebuilt from network.wpaSupplicants and scanResultItems each time; the title
     * changes to "Other Networks" once any supplicant is saved.
     */
    private fun updateUI() {
        updateSelectedNetwork()
        updateMyNetworks()
        updateWifiList()
        findViewById<SearchingTitleView>(R.id.networks_title).setTitle(
            if (network.wpaSupplicants.isEmpty()) "Networks"
            else "Other Networks"
        )
    }
}
