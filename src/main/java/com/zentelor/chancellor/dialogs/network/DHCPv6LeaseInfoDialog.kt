/*
 * Shows the DHCPv6 lease for one WAN network in a bottom dialog. Data is fetched from the box when
 * the dialog opens or the user pulls to refresh, and the renew button asks for a new lease. Both
 * paths pass the returned JSON to updateUI, which fills the formatted rows and the raw list,
 * writes the gateway, delegated prefixes and address back into the network's ipv6Pack, and posts a
 * lease-updated event. In developer mode, a nav selector switches between the formatted and raw
 * views.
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
import com.zentelor.chancellor.databinding.DialogDhcpv6LeaseInfoBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DHCPv6LeaseInfoDialog(context: Context, val network: FWWanNetwork) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDhcpv6LeaseInfoBinding
    /**
     * Holds only the latest refresh coroutine, since each pull-to-refresh overwrites it, so
     * onDismiss cancels just the most recent fetch.
     */
    private var fetchJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {

        binding = DialogDhcpv6LeaseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DHCPv6LeaseInfoDialog::class.java)
        setTwoLayerTheme()

        binding.navigator.setTitle(mContext, "DHCPv6 Lease Info")
        { dismiss() }

        onDismiss = { fetchJob?.cancel() }

        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(
                binding.navigator.root, "Formatted", "Raw", {
                    binding.formattedContainer.visibility = View.VISIBLE
                    binding.rawRecycler.visibility = View.GONE

                }, {
                    binding.rawRecycler.visibility = View.VISIBLE
                    binding.formattedContainer.visibility = View.GONE

                })
        }

        binding.server.supportMultiLines()
        // These placeholders stay until a fetch fills them, because updateUI overwrites the
        // obtained, expiry and lifetime rows only when the matching JSON keys exist.
        binding.server.valueText = "-"
        binding.obtained.valueText = "-"
        binding.expire.valueText = "-"
        binding.validLifetime.valueText = "-"
        binding.prefixLifetime.valueText = "-"

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            fetchJob = CoroutinesUtil.coroutineIO {

                val result = NetworkConfigUtil.getDhcpLeaseAsync(fwBox, network.intf.keyName, 6)
                if (result.isValid) {
                    // dataJSON is asserted non-null whenever the result is valid. updateUI
                    // switches to a main coroutine itself, so it can be called from this IO block.
                    updateUI(result.dataJSON!!)
                } else {
                    DialogUtil.showErrorMessage(result)
                }
                // Runs after both branches, so the refresh spinner stops whether the fetch
                // succeeded or failed.
                binding.swipeRefresh.finishRefresh(result.isValid)
            }
        }

        binding.renew.setClickListener {
            // The waiting indicator starts before launch, and waitingForResponseDone runs after
            // both IO calls whatever the result.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {

                val result = CoroutinesUtil.withContextIO { NetworkConfigUtil.renewDhcpLeaseAsync(fwBox, network.intf.keyName, 6) }

                CoroutinesUtil.withContextIO { AnalyticsHelper.recordEvent(DHCPv6LeaseInfoDialog::class.java, "renew_dhcp_lease", "") }

                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.dhcp_renew_succ))
                    updateUI(result.dataJSON!!)
                } else {
                    // An error whose message contains "too frequently" gets a localized text, and
                    // every other error shows the result's own message.
                    if (result.errorMessage.contains("too frequently")) DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.dhcp_renew_error))
                    else DialogUtil.showErrorMessage(result)
                }
            }
        }

        // Fires the refresh listener for the first load, so the listener has to be set before this
        // call.
        binding.swipeRefresh.autoRefresh()
    }

    private fun updateUI(json: JSONObject) {
        CoroutinesUtil.coroutineMain {

            ListViewHelper.renderRawData(mContext, binding.rawRecycler, json)

            val ipv6Pack = network.intf.ipv6Pack
            ipv6Pack.gateway = json.optString("gw6")
            binding.server.valueText = ipv6Pack.gateway

            // The lease start is "ts", falling back to "ra_ts" when ts is missing or zero. If both
            // are absent it stays 0, the obtained row keeps "-", and any expiry below is computed
            // from 0 plus the lifetime.
            var leaseTimestamp = json.optLong("ts")
            if (leaseTimestamp == 0L) leaseTimestamp = json.optLong("ra_ts")
            if (leaseTimestamp > 0L) {
                binding.obtained.valueText = FormatUtil.formatDateTimeWithTs(leaseTimestamp)
            }
            if (json.has("ia_na")) {
                val iaJson = json.optJSONObject("ia_na")
                val addressArray = iaJson?.optJSONArray("addresses")
                if (addressArray != null) {
                    // only the first address entry is shown
                    for (i in 0 until addressArray.length()) {
                        // Non-object entries are skipped, so the first object entry is the one
                        // shown. For example, ts 1000 and lifetime 3600 give an expiry formatted
                        // from 4600.
                        val addressJson = addressArray.optJSONObject(i) ?: continue
                        val lifetime = addressJson.optLong("lifetime")
                        binding.expire.valueText = FormatUtil.formatDateTimeWithTs(leaseTimestamp + lifetime)
                        binding.validLifetime.valueText = lifetime.toString()
                        break
                    }
                }
            }

            // Because this runs after the ia_na block, a present ra_lifetime replaces both the
            // expiry and the valid lifetime set there.
            if (json.has("ra_lifetime")) {
                val lifetime = json.optLong("ra_lifetime")
                binding.expire.valueText = FormatUtil.formatDateTimeWithTs(leaseTimestamp + lifetime)
                binding.validLifetime.valueText = lifetime.toString()
            }

            val pdList = mutableListOf<String>()
            if (json.has("ia_pd")) {
                val pdJson = json.optJSONObject("ia_pd")
                val addressArray = pdJson?.optJSONArray("addresses")
                if (addressArray != null) {
                    // Every prefix address is collected, but prefixLifetime ends up with the
                    // lifetime of the last object entry.
                    for (i in 0 until addressArray.length()) {
                        val addressJson = addressArray.optJSONObject(i) ?: continue
                        val lifetime = addressJson.optString("lifetime")
                        pdList.add(addressJson.optString("address"))
                        binding.prefixLifetime.valueText = lifetime
                    }
                }
            }

            // pds is replaced, not merged. When ia_pd is absent, the list becomes empty.
            ipv6Pack.pds.clear()
            ipv6Pack.pds.addAll(pdList)

            val ipv6s = json.getStringList("ip6")
            if (ipv6s.isNotEmpty()) {
                // Only the first ip6 entry is used, and it must be in "addr/len" form. For
                // example, "2001:db8::1/64" gives ipv6 "2001:db8::1" and prefixLength 64. Without
                // a slash, the old values are kept.
                val ipv6 = ipv6s.get(0).split("/")
                if (ipv6.size > 1) {
                    ipv6Pack.ipv6 = ipv6[0]
                    ipv6Pack.prefixLength = ipv6[1].toInt()
                }
            }

            // Posted after ipv6Pack has been updated, so subscribers read the new gateway,
            // prefixes and address.
            EventBus.getDefault().post(FWLeaseInfoUpdatedEvent())
        }
    }

}
