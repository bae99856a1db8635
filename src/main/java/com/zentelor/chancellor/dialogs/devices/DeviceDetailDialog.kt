/*
 * Shows a detail sheet for one network host and keeps it current through EventBus traffic.
 * onCreate wires pull-to-refresh, builds the activity-flow view, calls updateUI and posts a
 * user-activities fetch. The replies come back to the subscriber methods, which filter by box gid,
 * request key or live-stats id before touching the view. updateUI rebuilds every section from
 * mItem, and the subscribers replace mItem after a box refresh. liveStatsUUID links each
 * live-stats request to its data events, and it is cancelled when focus is lost or the dialog is
 * dismissed.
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
import com.zentelor.chancellor.common.FWDeviceDeletedEvent
import com.zentelor.chancellor.common.FWDeviceInfoChangedEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchLiveStatsEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesResultEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.FWHostHolder
import com.zentelor.chancellor.databinding.DialogDeviceDetailBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.device.BridgeModeUnmonitorDialog
import com.zentelor.chancellor.dialogs.device.RandomMacGuideDialog
import com.zentelor.chancellor.dialogs.devicegroup.ApplyToTagDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupListItems
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.WarningBarItem

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * mItem is a var because onFWFetchBoxResultEvent swaps in the freshly fetched host object for the
 * same MAC. updateCallback runs once, from the dismiss handler set in onCreate.
 */
class DeviceDetailDialog(
    context: Context,
    var mItem: FWHosts.FWHost,
    val updateCallback: (() -> Unit)? = null,
) : AbstractBottomDialog2(context) {

	/**
	 * Assigned in setBinding; onCreate and every subscriber read it, so they rely on setBinding
	 * having run first.
	 */
	private lateinit var binding: DialogDeviceDetailBinding

	private var isInitialized = false

	/**
	 * Id of the live-stats request currently in flight, empty until the first request. Data events
	 * that carry any other id are dropped, and each new request passes the old id along with the
	 * new one.
	 */
	private var liveStatsUUID: String = ""

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		// Inflates with the dialog's own layoutInflater, not the inflater argument, and ignores
		// container.
		binding = DialogDeviceDetailBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
		// Replies for other boxes are ignored, so several open boxes cannot overwrite this sheet.
		if (event.gid != fwBox.gid) return
		binding.swipeRefresh.finishRefresh()
		// Looks the host up again by the MAC that gotoDetail stored. It uses an empty string when
		// that MAC is null. If the host is gone from the refreshed list, the sheet closes instead
		// of showing stale data.
		val host = fwBox.mHosts.searchByMac(FWHostHolder.getInstance().currentMac ?: "")
		if (host == null) dismiss()
		else {
			mItem = host
			updateUI()
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
		updateWarningBar()
		binding.aclSwitch.initView(mContext, fwBox, mItem as IFWPolicyHolder)
		// The monitor key restarts live stats, and an ipAllocation change only rebuilds the info
		// rows. If both keys are present, only the monitor branch runs.
		if (event.keys?.contains("monitor") == true) initLiveStats()
		else if (event.keys?.contains("ipAllocation") == true) updateDeviceInfo()
		initDeviceControls()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Throws(JSONException::class)
	fun onFWLiveStatsDataEvent(event: FWLiveStatsDataEvent) {
		// Data from a superseded or cancelled request is dropped.
		if (event.uuid != liveStatsUUID) return
		binding.liveStats.update(mContext, event.result)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWLANAvailabilityChangedEvent(event: FWLANAvailabilityChangedEvent) {
		// Back on the LAN, a fresh live-stats request is posted. Off the LAN, an already built
		// live-stats view is only refreshed.
		if (fwBox.isInLan()) {
			if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
				EventBus.getDefault().post(
					FWFetchLiveStatsEvent(
						liveStatsUUID,
						UUID.randomUUID().toString().also { liveStatsUUID = it },
						fwBox, mItem as ApplyItem
					)
				)
			}
		} else {
			if (binding.liveStats.isInitialized) {
				binding.liveStats.refresh()
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWFetchUserActivitiesResultEvent(event: FWFetchUserActivitiesResultEvent) {
		// isSameKey is called with an empty second key, matching the empty-string key this sheet's
		// requests use.
		if (!event.isSameKey(fwBox.gid, "", mItem as IDevice)) return
		// The refresh spinner stops with the validity flag. Only a valid result updates the flows
		// and triggers a full updateUI.
		binding.swipeRefresh.finishRefresh(event.result.isValid)
		if (event.result.isValid) {
			binding.activitiesFlows.updateView(mContext, fwBox, mItem as IFWPolicyHolder, event.beginTs, event.list)
			updateUI()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AnalyticsHelper.recordScreenEntered(DeviceDetailDialog::class.java)
		window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
		setOnDismiss {
			updateCallback?.invoke()
			// The current live-stats id is cancelled so the stream does not outlive the sheet.
			EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
		}
		binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
		// Pull-to-refresh passes init = true, which is the only way a router host gets refetched.
		binding.swipeRefresh.setOnRefreshListener { fetchStats(true) }

		binding.deviceInfo.setupListItems()

		// The flows view is initialised before updateUI and before the first fetch result arrives.
		binding.activitiesFlows.initView(mContext, fwBox, mItem as IFWPolicyHolder)

		updateUI()

		// Router hosts return immediately here, so their activities appear only after a manual
		// refresh.
		fetchStats(false)

		isInitialized = true
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		if (hasFocus) {
			// Regaining focus, for example after a child dialog closes, starts a new live-stats
			// request and checks channel availability. Losing focus cancels the current id.
			if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
				EventBus.getDefault().post(
					FWFetchLiveStatsEvent(
						liveStatsUUID,
						UUID.randomUUID().toString().also { liveStatsUUID = it },
						fwBox, mItem as ApplyItem
					)
				)
			}
			EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(fwBox.gid))
		} else {
			EventBus.getDefault().post(FWCancelFetchLiveStatsEvent(liveStatsUUID))
		}
	}

	/**
	 * Called at creation, after box refreshes, after valid activity results and when the rules
	 * list closes. The visibility pass at the end runs last so that it overrides what the earlier
	 * sections set.
	 */
	fun updateUI() {
		binding.navigator.setTitle(this, mItem.name2) { dismiss() }

		updateWarningBar()

		initLiveStats()

		updateGroupNameRow()

		initDeviceControls()

		binding.deviceInfo.setupListItems()
		updateDeviceInfo()

		binding.aclSwitch.initView(mContext, fwBox, mItem as IFWPolicyHolder)

		initMainScreen()

		initDeleteDevice()

		// For hosts that cannot take policy, controls, bottom area and group row are hidden. An
		// offline router is the exception: its bottom area comes back with only the delete button.
		// An online router keeps it hidden.
		if (!mItem.canApplyPolicy()) {
			binding.deviceControlContainer.visibility = View.GONE
			binding.bottomControlContainer.visibility = View.GONE
			if (mItem.isRouter()) {
				binding.activitiesFlows.visibility = View.GONE
				if (!mItem.isOnline(fwBox)) {
					binding.bottomControlContainer.visibility = View.VISIBLE
					binding.deleteDevice.visibility = View.VISIBLE
				}
			}
			binding.groupName.visibility = View.GONE
		}
	}

	private fun fetchStats(init: Boolean) {
		// Non-routers fetch on every call. Routers fetch only when init is true, and the final
		// flag passed is false for them.
		if (mItem.isRouter() && !init) return

		// Today's start is taken in the box's time zone and stored on the flows view so that it
		// matches the requested range.
		val beginTs = DateHelper.getTodayBeginTs(fwBox.zoneId)
		binding.activitiesFlows.beginTs = beginTs
		EventBus.getDefault().post(
			FWFetchUserActivitiesEvent(
				fwBox, null, setOf(), beginTs, mItem as IDevice, init, !mItem.isRouter()
			)
		)
	}

	private fun updateDeviceInfo() {
		// The edit callback updates the title and calls updateDeviceInfo again, which rebuilds the
		// rows and registers a fresh callback. It then announces the change to other screens.
		ItemDetailUtil.buildDeviceInfo(mContext, fwBox, mItem, {
			binding.navigator.updateTitle(mItem.name2)
			updateDeviceInfo()
			EventBus.getDefault().post(FWDeviceInfoChangedEvent())
		}, binding.deviceInfo)
	}

	fun initDeviceControls() {
		binding.deviceControlMore.setTopLineMarginStartValue(0)
		binding.deviceControlMore.showTopLine(true)
		binding.deviceControlMore.setClickListener {
			// Closing the rules list triggers a full updateUI, because rules can change warnings
			// and controls.
			RulesListDialog.openRulesList(mContext, fwBox, mItem as IFWPolicyHolder) {
				updateUI()
			}
		}
		ItemDetailUtil.initRulesControls(
			mContext, fwBox, mItem as IFWPolicyHolder, mStore,
			binding.deviceControlShortcut, binding.appBlockControlShortcut,
			DeviceDetailDialog::class.java
		)
	}

	fun updateGroupNameRow() {
		val policyHolder = mItem as IFWPolicyHolder
		// getUpdated reads the current policy state. A tag of type "user" gets the user label, and
		// every other type or null gets the device-tag label. A missing tag shows an empty value.
		val tag = policyHolder.getUpdated().policy.getGroupOrUser(fwBox)
		binding.groupName.setKeyText(
			LocalizationUtil.getString(
				if (tag?.type == "user") R.string.user
				else R.string.device_tag
			)
		)
		binding.groupName.setValueText(tag?.name ?: "")
		binding.groupName.setClickListener {
			// After a tag is applied, the row and the rule shortcuts are rebuilt, and the change
			// is posted for other screens.
			ApplyToTagDialog(mContext, mItem as IDevice) {
				updateGroupNameRow()
				initDeviceControls()
				EventBus.getDefault().post(FWDeviceInfoChangedEvent())
			}.show()
		}
	}

	fun updateWarningBar() {
		binding.warningBars.replaceAll(getWarningBarItems())
	}

	/**
	 * Checks run in priority order. Offline, bridge-mode uplink, monitoring off and ACL off each
	 * return a single bar. Otherwise at most one bar is added from the random-MAC, VPN overlay,
	 * DHCP rejoin and VPN client chain. The DNS caching bar is then added on its own. Hosts that
	 * cannot take policy get an empty list.
	 */
	private fun getWarningBarItems(): List<WarningBarItem> {
		val list = ArrayList<WarningBarItem>()
		if (!mItem.canApplyPolicy()) return list

		if (!mItem.isOnline(fwBox)) {
			list.add(WarningBarItem(R.string.device_status_offline_warning, R.string.device_status_offline_warning_subtitle))
			return list
		}
		if (fwBox.isBridgeMode() && mItem.isWanDevice(fwBox)) {
			list.add(WarningBarItem(
				LocalizationUtil.getString(R.string.device_status_bridge_mode_uplink_warning),
				LocalizationUtil.getString(R.string.device_status_bridge_mode_uplink_warning_subtitle),
				R.color.primary_yellow,
				clickCallback = {
					BridgeModeUnmonitorDialog(mContext).showFromRight()
				}, setActionButtons = {button0, button1, item ->
					button0.visibility = View.GONE
					button1.text = LocalizationUtil.getString(R.string.device_monitor_uplink_monitor_tips_bold)
					button1.setOnClickListener {
						AnalyticsHelper.recordBannerClickAction(item.title.toString(), button1.text.toString())
						BridgeModeUnmonitorDialog(mContext).showFromRight()
					}
				}
			))
			return list
		}
		// When a leave-DHCP rejoin is pending, the monitoring-off bar is skipped and the later
		// leave-DHCP branch reports it instead.
		if (!mItem.getMonitorStatus(fwBox).isMonitoring && !mItem.needReJoinForLeaveDHCP) {
			list.add(WarningBarItem(R.string.device_flow_warning_monitoring_off, R.string.device_flow_warning_monitoring_off_subtitle))
			return list
		}
		// The ACL check runs only when no DHCP rejoin is pending. The device's own ACL-off text
		// wins over the network's, and a null network gives an empty description.
		if (!mItem.needReJoinForLeaveDHCP && !mItem.needReJoinForDHCP) {
			val network = mItem.getNetwork(fwBox)
			val isAclOff = !mItem.policy.isAclEnabled(fwBox)
			if (isAclOff || network?.getPolicy(fwBox)?.isAclEnabled(fwBox) == false) {
				list.add(WarningBarItem(
					LocalizationUtil.getString(R.string.device_status_acl_warning),
					if (isAclOff) {
						mItem.policy.aclOffWarningDescription
					} else {
						network?.getPolicy(fwBox)?.aclOffWarningDescription ?: ""
					}
				))
				return list
			}
		}
		val vpnClientProfile = (mItem as IFWPolicyHolder).getSelectedVPNClientProfile(fwBox)
		// Dismissed random-MAC warnings are kept per box gid as a set of MACs.
		val randomMacDismissed = SP.getInstance().getRandomMacDismissed(fwBox.gid)
		if (
			mItem.hasRandomMac && !randomMacDismissed.contains(mItem.mac)
		) {
			list.add(WarningBarItem(
				LocalizationUtil.getString(R.string.device_status_randomMac_warning),
				LocalizationUtil.getString(R.string.device_status_randomMac_warning_subtitle),
				R.color.primary_yellow,
				clickCallback = {
					RandomMacGuideDialog(mContext).showFromRight()
				}, setActionButtons = { button0, button1, item ->
				button0.text = LocalizationUtil.getString(R.string.dismiss)
				button0.setSafeOnClickListener {
					AnalyticsHelper.recordBannerClickDismiss(item.title.toString(), button0.text.toString())
					// A copy of the captured set gets this MAC, is saved, and the bar list is
					// rebuilt so that the banner disappears at once.
					SP.getInstance().saveRandomMacDismissed(fwBox.gid, randomMacDismissed.toMutableSet().also {
						it.add(mItem.mac)
					})
					updateWarningBar()
				}
				button1.text = LocalizationUtil.getString(R.string.device_status_randomMac_warning_action)
				button1.setSafeOnClickListener {
					AnalyticsHelper.recordBannerClickAction(item.title.toString(), button1.text.toString())
					RandomMacGuideDialog(mContext).showFromRight()
				}
			}))
		} else if (
			mItem.needJoinOverlayForVPN
			&& !fwBox.isBridgeMode()
		) {
			// With multiple network interfaces, the message names the host's network through the
			// "wan" placeholder. Otherwise a generic VPN warning is used, and both open the
			// join-network dialog.
			if (fwBox.hasFeature("multiple_network_interfaces")) {
				list.add(WarningBarItem(
					LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_title),
					LocalizationUtil.getStringMustache(
						R.string.device_control_vpnClient_notavaible_message,
						"wan", mItem.getNetwork(fwBox)?.name
					),
					clickCallback = { fwBox.showVPNJoinNetworkDialog(mContext) }
				))
			} else {
				list.add(WarningBarItem(
					R.string.device_status_vpn_client_warning,
					R.string.device_status_vpn_client_warning_subtitle
				) { fwBox.showVPNJoinNetworkDialog(mContext) })
			}

		} else if (mItem.needReJoinForDHCP) {
			list.add(WarningBarItem(
				R.string.device_status_dhcp_reconnect_warning,
				R.string.device_status_dhcp_reconnect_warning_subtitle
			))

		} else if (mItem.needReJoinForLeaveDHCP) {
			list.add(WarningBarItem(
				R.string.device_status_dhcp_reconnect2_warning,
				R.string.device_status_dhcp_reconnect2_warning_subtitle
			))

		} else if (vpnClientProfile != null && !fwBox.isBridgeMode()) {
			// A VPN client in Error state gives a red bar. Its text is chosen in order: direct
			// access, then strict mode, then non-strict.
			if (vpnClientProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Error) {
				list.add(WarningBarItem(
					LocalizationUtil.getString(R.string.device_status_vpnClient_strict_warning_title),
					if (vpnClientProfile.isDirectAccess()) {
						"VPN access on this device is paused. It will be resumed automatically when the VPN connection restores."
					} else if(vpnClientProfile.strictVPN) {
						LocalizationUtil.getString(R.string.device_status_vpnClient_strict_on_warning)
					} else {
						LocalizationUtil.getString(R.string.device_status_vpnClient_strict_off_warning)
					},
					R.color.primary_red
				))
			} else {
				// A healthy client gets a notice only when DNS is routed through a connected VPN.
				// The description depends on DNS service UI support and the UNBOUND_DNS_OVER_VPN
				// feature.
				if (vpnClientProfile.routeDNS && vpnClientProfile.getConnectStatus(fwBox) == VPNClientConnectStatus.Connected) {
					list.add(WarningBarItem(
						R.string.dnsovervpn_warn_title,
						if(fwBox.hasDNSServiceUI()) {
							if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN")) {
								R.string.dnsovervpn_warn_description_3
							} else R.string.dnsovervpn_warn_description_2
						} else R.string.dnsovervpn_warn_description
					))
				}
			}
		}

		// Reached only when no early return fired, so this bar can appear next to one of the bars
		// from the chain above.
		if (!mItem.policy.dns_booster) {
			list.add(WarningBarItem(
				R.string.dnsCaching_warn_title,
					if(fwBox.hasDNSServiceUI()) R.string.dnsCaching_warn_description_2
					else R.string.dnsCaching_warn_description
			))
		}
		return list
	}

	private fun initMainScreen() {
		// The favourites entry is keyed by the item's type and key.
		binding.mainScreen.initView(
			mContext,
			fwBox,
			(mItem as IFWPolicyHolder).favItemType,
			mItem.key
		)
	}

	private fun initLiveStats() {
		// A new live-stats request is posted before the view is initialised. Hosts or boxes
		// without per-item stats just hide the section.
		if (fwBox.hasLiveStatsPerItem() && mItem.hasLiveStats(fwBox)) {
			binding.liveStats.visibility = View.VISIBLE
			EventBus.getDefault().post(
				FWFetchLiveStatsEvent(
					liveStatsUUID,
					UUID.randomUUID().toString().also { liveStatsUUID = it },
					fwBox, mItem as ApplyItem
				)
			)
			binding.liveStats.initView(mContext, fwBox, mItem as ApplyItem)
		} else {
			binding.liveStats.visibility = View.GONE
		}
	}

	private fun initDeleteDevice() {
		binding.deleteDevice.setButtonTextRed()
		binding.deleteDevice.setClickListener {
			ConfirmDialogVertical(
				mContext,
				LocalizationUtil.getString(R.string.device_delete_confirm_title),
				LocalizationUtil.getString(R.string.device_delete_confirm_message),
				LocalizationUtil.getString(R.string.delete),
				LocalizationUtil.getString(R.string.cancel)
			) {
				// The request runs on the IO dispatcher. On success, local state is cleaned up on
				// the main thread before the deleted event is posted and the sheet closes.
				DialogUtil.waitingForResponseStart()
				CoroutinesUtil.coroutineIO {
					val ret = FWHostApi.deleteHostAsync(fwBox, mItem)
					if (ret.isValid) {
						CoroutinesUtil.coroutineMain {
							DialogUtil.waitingForResponseDone()
							fwBox.mHosts.removeHost(mItem)
							// toList snapshots the matching rules, so the loop does not iterate
							// the collection it removes from. Port mappings are handled the same
							// way below.
							for (rule in fwBox.mPolicyRules.getRulesByScope(fwBox, mItem.mac).toList()) {
								fwBox.mPolicyRules.removeRule(rule.id)
							}
							for (pm in fwBox.portMappings.getPortMappingsByMac(mItem.mac).toList()) {
								fwBox.portMappings.removePortMapping(pm)
							}
							EventBus.getDefault().post(FWDeviceDeletedEvent(mItem))
							dismiss()
						}
					} else {
						// On failure the error from the API result is shown and the sheet stays
						// open.
						DialogUtil.showErrorMessage(ret)
					}
				}

			}.apply { highlightConfirmButton() }.show()
		}
	}

	companion object {
		/**
		 * Entry point for opening a host. It records the MAC and picks the dialog class based on
		 * the host type.
		 */
		fun gotoDetail(
			context: Context,
			host: FWHosts.FWHost,
			updateCallback: (() -> Unit)? = null
		) {
			// Must be set before the dialog is built, because refreshes look the host up by this
			// MAC. Zentelor hosts get their own detail dialog.
			FWHostHolder.getInstance().currentMac = host.mac
			if (host.isZentelor()) {
				DeviceZentelorDetailDialog(context, host, updateCallback).showFromRight()
			} else {
				DeviceDetailDialog(context, host, updateCallback).showFromRight()
			}
		}
	}
}
