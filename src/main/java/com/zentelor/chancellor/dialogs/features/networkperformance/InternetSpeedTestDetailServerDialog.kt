/*
 * Shows the provider and location of the server from one speed-test result, and lets the user
 * always use or never use that server for the given WAN. Both buttons check a cap of 20 entries
 * and ask for confirmation. They then edit two policy sections in memory: the app-level server
 * list and the speed-test config. Only the "app" and "internet_speedtest" keys are committed. A
 * valid commit refreshes the box cache, posts a server-changed event and re-runs updateUI, which
 * hides both buttons once the server is selected or banned.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWInternetSpeedTestSelectServerChangedEvent
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestDetailServerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.greenrobot.eventbus.EventBus

/**
 * wan may be null and is passed unchanged to every getConfig and setConfig call. result supplies
 * the server (id, sponsor, location) and the vendor written into the policy.
 */
class InternetSpeedTestDetailServerDialog(context: Context, val wan: FWWanNetwork?, val result: FWInternetSpeedTestResult): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogInternetSpeedTestDetailServerBinding

    /**
     * binding is lateinit and first assigned here, so any access to it before this runs throws.
     * The inflater and container parameters are ignored in favour of the dialog's own
     * layoutInflater.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestDetailServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Reads the speed-test config for this WAN, the primary WAN interface and the routing type,
     * then picks one of three states. The selected check comes first, so a server that is both
     * selected and banned shows the selected tip.
     */
    fun updateUI() {
        val type = fwBox.networkConfig?.routing?.type
        val eth = fwBox.networkConfig?.primaryWanInterface
        val config = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, eth, type)
        // Example: serverId 5 and result server id 5 hide both buttons and show the add tip. If
        // both the config and the server are null, null == null also takes this branch.
        if (config?.serverId == result.server?.id) {
            binding.useThisServer.visibility = View.GONE
            binding.neverUseThisServer.visibility = View.GONE
            binding.tips.visibility = View.VISIBLE
            binding.tips.text =
                LocalizationUtil.getString(R.string.network_perf_internet_speed_test_server_add_tips)
        } else if (config?.ban?.contains(result.server!!.id) == true) {
            binding.useThisServer.visibility = View.GONE
            binding.neverUseThisServer.visibility = View.GONE
            binding.tips.visibility = View.VISIBLE
            binding.tips.text =
                LocalizationUtil.getString(R.string.network_perf_internet_speed_test_server_add_never_tips)
        } else {
            // Only the tip is hidden here and button visibility is left alone, so a never-use
            // button hidden by the feature check stays hidden.
            binding.tips.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(InternetSpeedTestDetailServerDialog::class.java)

        binding.navigator.setTitle(this, "Server") { dismiss() }

        // A missing server shows empty text rather than "null".
        binding.viewProvider.setValueText(result.server?.sponsor ?: "")
        binding.viewLocation.setValueText(result.server?.locationText ?: "")

        binding.useThisServer.setClickListener {
            val eth = fwBox.networkConfig?.primaryWanInterface
            // This count comes from the app section and omits the routing type, unlike the ban
            // count below. With 19 entries the user may add one more; at 20 the add is refused.
            val usedCount = fwBox.mPolicy.app?.internetSpeedTest?.getConfig(wan, eth)?.use?.size ?: 0
            if (usedCount >= 20) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.network_perf_internet_speed_test_server_add_use_max))
                return@setClickListener
            }
            ConfirmDialogVertical(mContext, StringBuilder().append("Always Use Server “").append(result.server?.sponsor).append("” for Testing?").toString(), "", LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel)) {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // Creates the app section if it is absent so that the setConfig below has a
                    // target.
                    fwBox.mPolicy.ensureFWAppInternetSpeedTest()
                    fwBox.mPolicy.app?.internetSpeedTest?.setConfig(fwBox, wan) {
                        // Adds the server entry only when its id is not already listed. The id is
                        // then appended to use without a membership check.
                        if(it.servers.none { it.id == result.server?.id}) {
                            it.servers.add(result.server!!)
                        }
                        it.use.add(result.server!!.id)
                    }
                    // Creates the speed-test section when it is absent, so that the vendor and
                    // serverId assignment below is not skipped by the safe call.
                    if (fwBox.mPolicy.internetSpeedTest == null) {
                        fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                    }
                    fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, wan) {
                        it.vendor = result.vendor
                        it.serverId = result.server!!.id
                    }
                    // This result shadows the constructor property, so from here on it is the
                    // commit response. The commit runs on the IO context and sends only these two
                    // policy keys.
                    val result = CoroutinesUtil.withContextIO { FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, setOf("app", "internet_speedtest")) }
                    DialogUtil.waitingForResponseDone()
                    // On success, cached state and listeners are updated before updateUI re-reads
                    // the new config.
                    if (result.isValid) {
                        fwBox.updateCache()
                        EventBus.getDefault().post(FWInternetSpeedTestSelectServerChangedEvent())
                        updateUI()
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }.show()
        }

        binding.neverUseThisServer.setClickListener {
            val type = fwBox.networkConfig?.routing?.type
            val eth = fwBox.networkConfig?.primaryWanInterface
            val config = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, eth, type)
            // The ban cap uses the speed-test section with the routing type, the same lookup that
            // updateUI uses.
            val neverUseCount = config?.ban?.size ?: 0
            if (neverUseCount >= 20) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.network_perf_internet_speed_test_server_add_never_use_max))
                return@setClickListener
            }
            ConfirmDialogVertical(mContext, StringBuilder().append("Never Use Server “").append(result.server?.sponsor).append("” for Testing?").toString(), "", LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel)) {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // The section returned by ensureFWAppInternetSpeedTest is used directly, so
                    // the server entry is stored even on first use.
                    fwBox.mPolicy.ensureFWAppInternetSpeedTest()
                        .setConfig(fwBox, wan) {
                        if(it.servers.none { it.id == result.server?.id}) {
                            it.servers.add(result.server!!)
                        }
                    }
                    if (fwBox.mPolicy.internetSpeedTest == null) {
                        fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                    }
                    fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, wan) {
                        // Only the ban list grows; serverId and the use list are not touched.
                        it.ban.add(result.server!!.id)
                    }
                    val result = CoroutinesUtil.withContextIO { FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, setOf("app", "internet_speedtest")) }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        fwBox.updateCache()
                        EventBus.getDefault().post(FWInternetSpeedTestSelectServerChangedEvent())
                        updateUI()
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }.show()
        }

        // Runs before updateUI, which never shows the button again, so without this feature the
        // never-use option stays hidden.
        if (!fwBox.hasFeature("SPEED_TEST_BAND")) {
            binding.neverUseThisServer.visibility = View.GONE
        }

        updateUI()
    }
}
