/*
 * Shows a bottom-sheet detail view for one network: warning bars, device count, live stats, rule
 * shortcuts, network info, ACL switch, main-screen pin and 24-hour flows. onCreate builds every
 * section through updateUI, and EventBus subscribers later refresh parts of it when the policy,
 * live-stats data or LAN availability changes. Live-stats requests are tracked through
 * liveStatsUUID. Each new fetch sends the previous id together with a freshly generated one.
 * Losing window focus or dismissing the dialog posts a cancel carrying the newest id.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.databinding.DialogNetworkDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devicegroup.TagDeviceListDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView

import java.util.ArrayList
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * mItem is the network being shown. hideViewNetwork removes the button that opens its network
 * configuration, and updateCallback runs each time the dialog is dismissed.
 */
class NetworkDetailDialog(
    context: Context,
    private var mItem: FWNetwork,
    private val hideViewNetwork: Boolean = false,
    val updateCallback: (() -> Unit)? = null
) : AbstractBottomDialog2(context) {

    /**
     * Set to true only as the last step of onCreate, after the first full UI build.
     */
    private var isInitialized = false
    lateinit var binding: DialogNetworkDetailBinding

    /**
     * Holds the id of the newest live-stats fetch; it starts empty before any fetch is posted, and
     * cancel events always use this current value.
     */
    private var liveStatsUUID = ""
    /**
     * Inflates with the dialog's own layoutInflater rather than the given inflater, ignores
     * container, and sets the content view here as well as returning the root.
     */
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogNetworkDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    /**
     * The warning bar and ACL switch are refreshed on every policy change, but live stats are
     * re-initialised only when the changed keys include "monitor"; null keys skip that step.
     * Device controls are rebuilt every time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        updateWarningBar()
        updateAclControls()
        event.keys?.let {
            if (it.contains("monitor")) {
                initLiveStats()
            }
        }
        initDeviceControls()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        // Passes the raw result straight to the live-stats view; a JSONException raised while
        // reading it propagates out of this handler.
        binding.liveStats.update(mContext, event.result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        // Back on the LAN, a fetch is re-posted with a rotated id without touching visibility or
        // initView. Off the LAN, the existing view is only refreshed, and only if it was already
        // initialised.
        if (fwBox.isInLan()) {
            if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
                val uid = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(
                    FWFetchLiveStatsEvent(
                        uid,
                        liveStatsUUID,
                        fwBox,
                        mItem
                    )
                )
            }
        } else {
            if (binding.liveStats.isInitialized) {
                binding.liveStats.refresh()
            }
        }
    }

    /**
     * Gaining focus restarts the live-stats fetch and requests a channel availability check for
     * this box's gid. Losing focus cancels the fetch that is currently tracked.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
                val uid = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(
                    FWFetchLiveStatsEvent(
                        uid,
                        liveStatsUUID,
                        fwBox,
                        mItem
                    )
                )
            }
            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
        } else {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    /**
     * At most one warning is built, chosen by priority: monitoring off, then ACL disabled, then,
     * if a VPN client profile is selected, a connection error, or DNS over VPN while routeDNS is
     * on and the profile is connected.
     */
    private fun updateWarningBar() {
        val items: MutableList<WarningBarItem> = ArrayList()
        val vpnProfile: VPNClientProfile? = mItem.getSelectedVPNClientProfile(fwBox)
        if (!mItem.intf.policy.monitor) {
            items.add(
                WarningBarItem(
                    R.string.device_flow_warning_monitoring_off,
                    R.string.device_flow_warning_monitoring_off_subtitle
                )
            )
        } else if (!mItem.getPolicy(fwBox).isAclEnabled(fwBox)) {
            items.add(
                WarningBarItem(
                    LocalizationUtil.getString(R.string.device_status_acl_warning),
                    mItem.getPolicy(fwBox).aclOffWarningDescription
                )
            )

        } else if (vpnProfile != null) {
            // The subtitle depends on the profile: direct access uses a fixed English message,
            // strictVPN uses the strict-on text, and anything else uses the strict-off text. All
            // three are drawn with the red colour.
            if (vpnProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Error) {
                val item = WarningBarItem(
                    LocalizationUtil.getString(R.string.device_status_vpnClient_strict_warning_title),
                    if (vpnProfile.isDirectAccess())
                        "VPN access on this network is paused. It will be resumed automatically when the VPN connection restores."
                    else if (vpnProfile.strictVPN)
                        LocalizationUtil.getString(R.string.network_status_vpnClient_strict_on_warning)
                    else
                        LocalizationUtil.getString(R.string.network_status_vpnClient_strict_off_warning),
                    R.color.primary_red
                )
                items.add(item)
            } else if (vpnProfile.routeDNS && vpnProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Connected) {
                val item = WarningBarItem(
                    R.string.dnsovervpn_warn_title,
                    when {
                        // For example, a box with DNS service UI and the UNBOUND_DNS_OVER_VPN
                        // feature gets the _3 text, one with DNS service UI but without that
                        // feature gets _2, and one without DNS service UI gets the base
                        // description.
                        fwBox.hasDNSServiceUI() -> if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN")) {
                            R.string.dnsovervpn_warn_description_network_3
                        } else {
                            R.string.dnsovervpn_warn_description_network_2
                        }
                        else -> R.string.dnsovervpn_warn_description_network
                    },
                )
                items.add(item)
            }
        }
        // Replacing the whole list, even with an empty one, removes any warning that no longer
        // applies.
        binding.warningBars.replaceAll(items)
    }

    /**
     * Rebuilds every section from mItem and fwBox. It runs from onCreate and again whenever the
     * rules list reports back.
     */
    private fun updateUI() {
        binding.navigator.setTitle(this, mItem.name2) {
            dismiss()
        }

        updateWarningBar()

        binding.viewDevices.setClickListener {
            TagDeviceListDialog(mContext, mItem, true, false).showFromRight()
        }

        // OpenVPN networks hide the device row; for other networks it shows the count of devices
        // returned by getDevices.
        if (mItem.intf is FWNetworkOpenVPN) {
            binding.viewDevices.visibility = View.GONE
        } else {
            binding.viewDevices.setValueText(mItem.getDevices(fwBox).size.toString())
        }
        initLiveStats()
        initDeviceControls()
        // network info
        ItemDetailUtil.buildNetworkInfo(mContext,mItem, binding.networkInfoContainer)
        updateAclControls()
        initMainScreen()
        initEditNetwork()
        loadFlows()
    }

    private fun loadFlows() {
        // The request runs on the IO coroutine and views are touched only on the main one. An
        // invalid response leaves the previous flow data and view unchanged.
        CoroutinesUtil.coroutineIO {
            val group = fwBox.group
            val intfId = mItem.intf.uuid
            // Asks for 24-hour flows of type "intf", keyed by the interface uuid of this network
            // within the box's group.
            val response = FWFlowApi.get24HourFlows(group, "intf", intfId)

            CoroutinesUtil.coroutineMain {
                if (response.isValid) {
                    mItem.flowData.parseFromJson(response.dataJSON)
                    binding.activitiesFlows.updateView(
                        mContext,
                        fwBox,
                        mItem,
                        0L,
                        emptyList()
                    )
                }
            }

        }
    }

    private fun updateAclControls() {
        binding.aclSwitch.initView(mContext, fwBox, mItem)
    }

    private fun initDeviceControls() {
        binding.deviceControlMore.setTopLineMarginStartValue(0)
        binding.deviceControlMore.showTopLine(true)

        // When the rules list finishes, the whole UI is rebuilt and flows are loaded again so that
        // rule changes show up.
        binding.deviceControlMore.setClickListener {
            RulesListDialog.openRulesList(mContext, fwBox, mItem) {
                updateUI()
                loadFlows()
            }
        }
        val deviceControlShortcut: DeviceControlShortcutView = binding.deviceControlShortcut
        val appBlockControlShortcut: AppBlockControlShortcutView = binding.appBlockControlShortcut

        ItemDetailUtil.initRulesControls(
            mContext,
            fwBox,
            mItem,
            mStore,
            deviceControlShortcut,
            appBlockControlShortcut,
            NetworkDetailDialog::class.java
        )

        // The app-block shortcut is hidden when the store has no normal apps for this box gid;
        // otherwise it is refreshed after the shared helper has set it up.
        if (mStore.getNormalApps(fwBox.gid).isEmpty()) {
            binding.appBlockControlShortcut.visibility = View.GONE
        } else {
            binding.appBlockControlShortcut.updateView()
        }
    }

    private fun initMainScreen() {
        binding.mainScreen.initView(mContext, fwBox, mItem.favItemType, mItem.key)
    }

    private fun initLiveStats() {
        // Live stats appear only when both the box supports per-item stats and this network has
        // them; otherwise the view is hidden and no fetch is posted.
        if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
            binding.liveStats.visibility = View.VISIBLE
            // The old id travels with the new one in the fetch event, and liveStatsUUID then holds
            // the new id, which later cancels use.
            val uid = liveStatsUUID
            liveStatsUUID = UUID.randomUUID().toString()
            EventBus.getDefault().post(
                FWFetchLiveStatsEvent(
                    uid,
                    liveStatsUUID,
                    fwBox,
                    mItem
                )
            )
            binding.liveStats.initView(
                mContext, fwBox, mItem
            )
        } else {
            binding.liveStats.visibility = View.GONE
        }
    }


    private fun initEditNetwork() {
        if (hideViewNetwork) {
            binding.viewNetwork.visibility = View.GONE

        } else {
            binding.viewNetwork.visibility = View.VISIBLE
            binding.viewNetwork.setClickListener {
                // The current network config is initialised before the lookup by key; if no
                // network matches, the click does nothing.
                fwBox.initCurrentNetworkConfig()
                val network = FWNetworkConfig.currentConfig.networks.find {
                    it.key == mItem.key
                }
                if (network != null) {
                    NetworkManagerUtil.openNetworkViewDialog(mContext, network)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records entry into this screen with analytics before anything is built.
        AnalyticsHelper.recordScreenEntered(NetworkDetailDialog::class.java)
        // On dismiss, the caller's callback runs first, then the tracked live-stats fetch is
        // cancelled.
        setOnDismiss {
            updateCallback?.invoke()
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
        // The flows view is initialised before updateUI, so it is set up before loadFlows results
        // call updateView on it.
        binding.activitiesFlows.initView(mContext, fwBox, mItem)
        updateUI()
        loadFlows()
        isInitialized = true
    }

}
