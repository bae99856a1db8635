/*
 * A bottom dialog that lists the Wi-Fi networks a Bluetooth-connected device reports and rescans
 * them every five seconds. When the user picks a network, it builds a router network config and
 * hands off to the Bluetooth pairing flow. An open network posts an FWCreateWPASupplicantEvent
 * straight away, a secured network opens a password dialog, and the "Other…" row opens a
 * manual-entry dialog. The event handler builds a default config that uses wlan0 as its WAN port,
 * then closes the dialog. Dismissing the dialog cancels the scan loop.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWCreateWPASupplicantEvent
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWWANData
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.dialogs.network.WanSelectWifiOtherDialog
import com.zentelor.chancellor.dialogs.network.WanSelectWifiPasswordDialog
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.SearchingTitleView
import com.zentelor.chancellor.view.WifiOptionItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SetupSelectWifiDialog (context: Context, val model: String) : AbstractPairingBottomDialog(context), IPairingStickyDialog {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val networks_title get() = findViewById<SearchingTitleView>(R.id.networks_title)
    private val wifi_list get() = findViewById<RecyclerView>(R.id.wifi_list)
    /**
     * Each rescan overwrites this with its new job, so it always points at the latest scan for
     * cancellation.
     */
    private var wifiScanJob: Job? = null
    private lateinit var adapter: ListItemsAdapter<WifiScanResultItem>

    init {
        AnalyticsHelper.recordScreenEntered(SetupSelectWifiDialog::class.java)
        NavBarHelper.setTitle(this, navigator, "") {
            dismiss()
        }

        // Without this cancel, the scan loop would keep querying the device after the dialog
        // closes.
        setOnDismiss {
            wifiScanJob?.cancel()
        }

        networks_title.setTitle("Networks")
        adapter = ListViewHelper.createAdapter(mContext, wifi_list, { WifiOptionItemView(mContext, null) }, { view, i, list ->
            val row = view as WifiOptionItemView
            // Passes the list size and the row index so the view can style the first and last
            // rows.
            row.setFirstLastRow(list.size, i)

            val item = list[i]
            row.initView(item)
            row.setClickListener {
               if (item.isOther) {
                   WanSelectWifiOtherDialog(mContext, "", null, {
                   }).show()
               } else {
                   // Open networks need no credentials, so the supplicant is built with empty
                   // strings and posted at once, skipping the password dialog.
                   if (item.securityType == FWWifiSecurityType.None) {
                       EventBus.getDefault().post(FWCreateWPASupplicantEvent(item.getSupplicant("", "")))
                   } else {
                       WanSelectWifiPasswordDialog(mContext, "", item, {
                       }).show()
                   }
               }
            }
        })

        adapter.topMargin = 0
        // Adding the "Other…" row before the first scan means the list is never empty while the
        // device is queried.
        addOtherOption()
        initWifiList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWCreateWPASupplicantEvent(event: FWCreateWPASupplicantEvent) {
        // Starts from the default router-mode config for this model, then swaps eth0 for wlan0 on
        // the first WAN interface so the WAN runs over Wi-Fi.
        val config = FWNetworkConfig.createDefault(model, MonitorMode.router, false)
        val network = config.wanInterfaces[0] as FWWanNetwork
        network.phyNetwork?.removeEthernetPort(FWEthernetPort.eth0)
        network.phyNetwork?.addEthernetPort(FWEthernetPort.wlan0)
        val wwan = FWNetworkWWANData()
        wwan.wpaSupplicants.add(event.supplicant)
        network.phyNetwork?.wanWIFIData = wwan

        // IPv6 is enabled on every WAN interface, not only the Wi-Fi one.
        for (intf in config.wanInterfaces) {
            intf.intf.enableIPV6 = true
        }

        dismiss()
        ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
    }

    override fun getLayout(): Int = R.layout.dialog_setup_select_wifi


    private fun addOtherOption() {
        val wifi = WifiScanResultItem()
        wifi.isOther = true
        wifi.ssid = "Other…"
        val endItem = wifi
        adapter.add(endItem)
    }

    private fun initWifiList() {
        wifiScanJob = CoroutinesUtil.coroutineMain {
            val bluetoothService = FWServiceManager.getNewBluetoothService()!!
            val bluetoothDevice = bluetoothService.bluetoothDevice!!
            val wlanJson = CoroutinesUtil.withContextIO {
                val license = bluetoothService.license
                val wlanResult = bluetoothDevice.needWlanAvailableAsync(license)
                // If the device rejects the license request, null comes back and the current list
                // stays, but the rescan below still runs.
                if (!wlanResult.isValid) return@withContextIO null

                bluetoothDevice.readWlanAvailableAsync()
            }
            wlanJson?.let {
                val items = WifiScanResultItem.parseListFromJSON(it)
                // An empty scan result keeps the previous list, so one missed scan does not wipe
                // the networks on screen.
                if (items.isNotEmpty()) {
                    adapter.replaceAll(items)
                    // replaceAll drops the "Other…" row, so it is appended again to stay last.
                    addOtherOption()
                }
            }
            // Rescan every 5 seconds until the dialog is dismissed
            delay(5000)
            // Each call launches a new coroutine and stores it in wifiScanJob, so the cancel on
            // dismiss stops the latest one.
            initWifiList()
        }
    }
}
