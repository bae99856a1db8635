/*
 * Shows a bottom-sheet detail view for one WireGuard VPN peer on a box and keeps it current
 * through EventBus subscriptions on the main thread. onCreate wires pull-to-refresh to fetchStats,
 * builds the sections through updateUI and posts the first activity fetch. Activity and
 * box-refresh results come back as events that re-run updateUI. Each live-stats request gets a
 * fresh UUID and passes the previous one along, and the latest UUID is cancelled when focus is
 * lost or the dialog is dismissed. Peer deletion closes the dialog, while peer or policy changes
 * refresh only the sections they affect.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWDeviceInfoChangedEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesResultEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.WireGuardPeerDeletedEvent
import com.zentelor.chancellor.common.WireGuardPeerUpdatedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DialogVpnDeviceDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devicegroup.ApplyToTagDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardPeerDialog
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.getPolicyStatus2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupListItems
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.util.UUID

/**
 * mItem is replaced with the refreshed peer whenever the box data is reloaded. updateCallback runs
 * from the dismiss handler set in onCreate.
 */
class VPNDeviceDetailDialog(context: Context,
                            private var mItem: FWPolicyWireguardPeer,
                            val updateCallback: (() -> Unit)? = null
) : AbstractBottomDialog2(context) {
    private var isInitialized = false
    /**
     * Holds the ID of the most recent live-stats request. It is replaced before every new request
     * and is the ID sent when cancelling.
     */
    private var liveStatsUUID = ""
    private lateinit var binding: DialogVpnDeviceDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnDeviceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // The bus carries events for every box, so results for other gids are ignored.
        if (event.gid != fwBox.gid)
            return

        binding.swipeRefresh.finishRefresh()
        // Looks up the peer again by key in the reloaded list. If it is no longer there, the
        // dialog closes and returns before updateUI can read stale data.
        mItem = fwBox.getVPNDevices().firstOrNull { it.key == mItem.key } ?: run {
            dismiss()
            return
        }
        updateUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerDeletedEvent(event: WireGuardPeerDeletedEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        // Any peer deletion on this box closes the dialog; the deleted peer's key is not compared.
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerUpdatedEvent(event: WireGuardPeerUpdatedEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        // Only the name is copied from the event, so only the title and the device info rows are
        // redrawn instead of the whole UI.
        mItem.name = event.peer.name
        binding.navigator.updateTitle(mItem.name2)
        updateDeviceInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // There is no gid filter here. Live stats restart only when the changed keys include
        // "monitor"; a null key set counts as no match.
        updateWarningBar()
        binding.aclSwitch.initView(mContext, fwBox, mItem)
        if (event.keys?.contains("monitor") == true) {
            initLiveStats()
        }
        initDeviceControls()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
        binding.liveStats.update(mContext, event.result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
        // On regaining LAN access, live stats are requested again under a new UUID. Otherwise an
        // already initialized live-stats view is only refreshed.
        if (fwBox.isInLan()) {
            if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
                val previousUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(previousUUID, liveStatsUUID, fwBox, mItem))
            }
        } else {
            if (binding.liveStats.isInitialized)
                binding.liveStats.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchUserActivitiesResultEvent(event: FWFetchUserActivitiesResultEvent) {
        // Drops results that do not match this box gid, the empty string and this peer.
        if (!event.isSameKey(fwBox.gid, "", mItem)) return
        // The refresh spinner stops with the result's validity flag. Invalid results leave the
        // flow list and other sections unchanged.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        if (!event.result.isValid)
            return
        binding.activitiesFlows.updateView(mContext, fwBox, mItem, event.beginTs, event.list)
        updateUI()
    }

    /**
     * Live stats are requested when focus is gained and cancelled by the current UUID when focus
     * is lost. This pairs with the cancel posted on dismiss.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
                val previousUUID = liveStatsUUID
                liveStatsUUID = UUID.randomUUID().toString()
                EventBus.getDefault().post(FWFetchLiveStatsEvent(previousUUID, liveStatsUUID, fwBox, mItem))
            }
            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
        } else {
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
    }

    /**
     * Rebuilds every section from mItem and fwBox. The group row is filled in first and then
     * hidden when the box lacks the VPN_DEVICE_GROUP feature.
     */
    fun updateUI() {
        binding.navigator.setTitle(this, mItem.name2) {
            dismiss()
        }
        updateWarningBar()
        initLiveStats()
        initDeviceControls()
        updateGroupNameRow()
        updateDeviceInfo()
        binding.aclSwitch.initView(mContext, fwBox, mItem)
        initMainScreen()
        initViewProfileButton()
        if (!fwBox.hasFeature("VPN_DEVICE_GROUP")) {
            binding.groupName.visibility = View.GONE
        }
    }

    /**
     * includeInit is true for pull-to-refresh and false for the first fetch in onCreate.
     */
    private fun fetchStats(includeInit: Boolean) {
        // The window starts at the beginning of today in the box's zone. It is stored on the flow
        // view before the request is posted.
        val beginTs = DateHelper.getTodayBeginTs(fwBox.zoneId)
        binding.activitiesFlows.beginTs = beginTs
        EventBus.getDefault().post(
            FWFetchUserActivitiesEvent(
                fwBox,
                null,
                setOf(),
                beginTs,
                mItem,
                includeInit,
                true
            )
        )
    }

    private fun updateDeviceInfo() {
        ItemDetailUtil.buildVPNDeviceInfo(mContext, fwBox, mItem, binding.deviceInfo)
    }

    fun initDeviceControls() {
        // A value of 0 aligns the top divider of the "more" row with its left edge.
        val ITEM_PADDING_START = 0

        binding.deviceControlMore.setTopLineMarginStartValue(ITEM_PADDING_START)
        binding.deviceControlMore.showTopLine(true)
        binding.deviceControlMore.setClickListener {
            // updateUI is passed to the rules list so this dialog can redraw itself from it.
            RulesListDialog.openRulesList(mContext, fwBox, mItem) { updateUI() }
        }

        ItemDetailUtil.initRulesControls(mContext, fwBox, mItem, mStore, binding.deviceControlShortcut, binding.appBlockControlShortcut, VPNDeviceDetailDialog::class.java)
    }

    fun updateGroupNameRow() {
        // Reads the group from the updated policy. A group of type "user" gets the user label, and
        // any other type or a null group gets the device tag label. A null group shows an empty
        // value.
        val group = mItem.getUpdated().policy.getGroupOrUser(fwBox)
        binding.groupName.keyText = LocalizationUtil.getString(if (group?.type == "user") R.string.user else R.string.device_tag)
        binding.groupName.valueText = group?.name ?: ""
        binding.groupName.setClickListener {
            ApplyToTagDialog(mContext, mItem) {
                // After a tag is applied, the row and the rule shortcuts are redrawn and
                // FWDeviceInfoChangedEvent is posted for other listeners.
                updateGroupNameRow()
                initDeviceControls()
                EventBus.getDefault().post(FWDeviceInfoChangedEvent())
            }.show()
        }
    }

    private fun updateWarningBar() {
        val items = getWarningBarItems()
        binding.warningBars.replaceAll(items)
    }

    /**
     * Checks are made in priority order, and each of the first three returns with a single item.
     * Offline hides everything else, then monitoring off, then ACL off. The DNS-over-VPN warning
     * can appear together with the DNS caching warning. For example, an online, monitored,
     * ACL-enabled peer with a connected DNS-routing VPN client and dns_booster off gets two items.
     */
    private fun getWarningBarItems(): MutableList<WarningBarItem> {
        val warningBarItems = mutableListOf<WarningBarItem>()
        if (!mItem.isOnline(fwBox)) {
            warningBarItems.add(
                WarningBarItem(
                    R.string.device_status_offline_warning,
                    R.string.device_status_offline_warning_subtitle,
                )
            )
            return warningBarItems
        }

        if (!mItem.policy.monitor) {
            warningBarItems.add(
                WarningBarItem(
                    R.string.device_flow_warning_monitoring_off,
                    R.string.device_flow_warning_monitoring_off_subtitle,
                )
            )
            return warningBarItems
        }

        val network : FWNetwork? = mItem.getNetwork(fwBox)
        val isMACAclOffWarning = !mItem.policy.isAclEnabled(fwBox)
        // Warns only when the peer belongs to a network whose policy is not explicitly
        // ACL-enabled; a missing network policy counts as off.
        val isNetworkAclOffWarning: Boolean = network != null && network.getPolicy(fwBox)?.isAclEnabled(fwBox) != true
        if (isMACAclOffWarning || isNetworkAclOffWarning) {
            val title = LocalizationUtil.getString(R.string.device_status_acl_warning)
            // When the peer's own ACL is off, its own text is used. Otherwise the network policy's
            // text is used, or an empty string if there is none.
            val description =
                if (isMACAclOffWarning) mItem.policy.aclOffWarningDescription else network?.getPolicy(fwBox)?.aclOffWarningDescription ?: ""
            warningBarItems.add(
                WarningBarItem(title, description)
            )
            return warningBarItems
        }

        mItem.getPolicyStatus2(fwBox, "vpn_client")?.let { vpnClientStatus ->
            if (vpnClientStatus.status.isStateOn) {
                // The profile comes from the box-wide VPN client policy, not from the peer.
                val vpnP = fwBox.mPolicy.vpnClient.profile
                if (vpnP is VPNClientProfile) {
                    val p = vpnP

                    if (p.routeDNS && p.getConnectStatus(fwBox) == VPNClientConnectStatus.Connected) {
                        // Without DNS service UI the first description is used. With it, the third
                        // text is used when UNBOUND_DNS_OVER_VPN is present and the second text
                        // otherwise.
                        val descr = if (fwBox.hasDNSServiceUI()) {
                            if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN"))
                                R.string.dnsovervpn_warn_description_3
                            else
                                R.string.dnsovervpn_warn_description_2
                        } else
                            R.string.dnsovervpn_warn_description
                        warningBarItems.add(
                            WarningBarItem(
                                R.string.dnsovervpn_warn_title,
                                descr
                            )
                        )
                    }
                }
            }
        }

        if (!mItem.policy.dns_booster) {
            warningBarItems.add(
                WarningBarItem(
                    R.string.dnsCaching_warn_title,
                    R.string.dnsCaching_warn_description,
                )
            )
            return warningBarItems
        }

        return warningBarItems
    }

    private fun initMainScreen() {
        binding.mainScreen.initView(mContext, fwBox, mItem.favItemType, mItem.key)
    }

    private fun initLiveStats() {
        // Both the box and the peer must support live stats. Otherwise the view is hidden and no
        // request is posted.
        if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
            binding.liveStats.visibility = View.VISIBLE
            val previousUUID = liveStatsUUID
            liveStatsUUID = UUID.randomUUID().toString()
            // The request is posted before the view is initialized with the same peer.
            EventBus.getDefault().post(FWFetchLiveStatsEvent(previousUUID, liveStatsUUID, fwBox, mItem))
            binding.liveStats.initView(mContext, fwBox, mItem)
        } else {
            binding.liveStats.visibility = View.GONE
        }
    }

    private fun initViewProfileButton(){
        binding.viewProfile.setClickListener {
            // The WireGuard peer is found by matching its public key to mItem.key; if no peer
            // matches, the click does nothing.
            fwBox.wgPeers.firstOrNull{ it.publicKey == mItem.key }?.let {
                WireGuardPeerDialog(mContext, fwBox.getWireguard(it.intf)!!, it).showFromRight()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNDeviceDetailDialog::class.java)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Dismissal notifies the caller and cancels the live-stats request still running under the
        // latest UUID.
        setOnDismiss {
            updateCallback?.invoke()
            EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
        }
        binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
        binding.swipeRefresh.setOnRefreshListener {
            fetchStats(true)
        }
        binding.deviceInfo.setupListItems()
        binding.activitiesFlows.initView(mContext, fwBox, mItem)
        // The sections are built before the first activity fetch, so the flow view already has its
        // begin timestamp when the result event arrives.
        updateUI()
        fetchStats(false)
        isInitialized = true
    }
}
