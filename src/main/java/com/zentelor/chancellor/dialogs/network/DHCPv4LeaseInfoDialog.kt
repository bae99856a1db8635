/*
 * Shows one WAN interface's DHCPv4 lease in a bottom dialog and lets the user renew it. When the
 * dialog is created, an automatic swipe refresh fetches the lease on an IO coroutine, and the
 * renew button sends a renew request. Either successful JSON response goes to updateUI. updateUI
 * fills the server, obtained and expiry rows, writes the address, gateway, mask and DNS list back
 * into the shared network object, then posts FWLeaseInfoUpdatedEvent. Dismissing the dialog
 * cancels the pending fetch job.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWLeaseInfoUpdatedEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogDhcpv4LeaseInfoBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DHCPv4LeaseInfoDialog(context: Context, val network: FWWanNetwork)
    : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding, and onCreate reads it, so setBinding must run first.
     */
    lateinit var binding: DialogDhcpv4LeaseInfoBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDhcpv4LeaseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Each refresh overwrites this, so dismissing cancels only the latest fetch; the renew
     * coroutine is never stored here.
     */
    private var fetchJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DHCPv4LeaseInfoDialog::class.java)
        this.setTwoLayerTheme()

        binding.navigator.setTitle(mContext, "DHCPv4 Lease Info") { dismiss() }
        onDismiss = {
            fetchJob?.cancel()
        }

        // These placeholders stay visible until a lease is received, including when the fetch
        // fails.
        binding.server.setValueText("-")
        binding.obtained.setValueText("-")
        binding.expire.setValueText("-")

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            fetchJob = CoroutinesUtil.coroutineIO {
                val dhcpLeaseAsync = NetworkConfigUtil.getDhcpLeaseAsync(fwBox, network.intf.keyName, 4)

                // On failure the error is shown and finishRefresh gets false, so the refresh ends
                // without touching the rows.
                if (dhcpLeaseAsync.isValid) {
                    updateUI(dhcpLeaseAsync.dataJSON!!)
                } else {
                    DialogUtil.showErrorMessage(dhcpLeaseAsync)
                }
                binding.swipeRefresh.finishRefresh(dhcpLeaseAsync.isValid)
            }
        }

        binding.renew.setClickListener {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                // The main coroutine suspends while the request runs on IO, and the waiting
                // indicator clears only after the analytics call also returns.
                val response = CoroutinesUtil.withContextIO { NetworkConfigUtil.renewDhcpLeaseAsync(fwBox, network.intf.keyName, 4)}
                CoroutinesUtil.withContextIO { AnalyticsHelper.recordEvent(DHCPv4LeaseInfoDialog::class.java, "renew_dhcp_lease", "") }
                DialogUtil.waitingForResponseDone()
                if (response.isValid) {
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.dhcp_renew_succ))
                    updateUI(response.dataJSON!!)
                } else {
                    // A rejection whose message contains "too frequently" shows a localized
                    // message; any other failure shows the response's own error.
                    if (response.errorMessage.contains("too frequently")) {
                        DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.dhcp_renew_error))
                    } else {
                        DialogUtil.showErrorMessage(response)
                    }
                }
            }
        }

        // Starts a refresh at creation, which runs the listener above so the lease loads on open.
        binding.swipeRefresh.autoRefresh()
    }

    /**
     * Switches to the main thread because the fetch calls this from IO. Missing keys read as 0 or
     * "". An expiry is ts plus leaseTime, so ts 1000 with leaseTime 3600 is formatted as 4600.
     */
    private fun updateUI(json: JSONObject) {
        CoroutinesUtil.coroutineMain {
            binding.server.setValueText(json.optString("dhcpServer"))
            binding.obtained.setValueText(FormatUtil.formatDateTimeWithTs(json.optLong("ts")))
            binding.expire.setValueText(FormatUtil.formatDateTimeWithTs(json.optLong("ts") + json.optLong("leaseTime")))
            network.intf.ipv4Pack.ipv4 = json.optString("ip")
            network.intf.ipv4Pack.gateway = json.optString("gateway")
            network.intf.ipv4Pack.mask = json.optString("mask")

            // A space-separated value such as "a b" becomes two entries; splitting "" would give
            // one empty entry, hence the explicit empty list.
            val dns = json.optString("dns")
            if (dns.isNotEmpty()) {
                network.intf.ipv4Pack.dnsFromWAN = dns.split(" ")
            } else {
                network.intf.ipv4Pack.dnsFromWAN = arrayListOf()
            }

            // Posted after the fields are written, so subscribers read the updated ipv4Pack.
            EventBus.getDefault().post(FWLeaseInfoUpdatedEvent())
        }
    }
}
