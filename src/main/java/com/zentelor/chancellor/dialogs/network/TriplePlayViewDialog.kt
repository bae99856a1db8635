/*
 * Shows a read-only bottom-sheet summary of one triple-play WAN network, filling its sections from
 * the network and from the box's mode and feature flags. EventBus handlers keep it in sync: a
 * config change looks the network up again by interface uuid and redraws through updateView, a
 * lease update redraws only the rows that depend on the connection type, and a discard or a switch
 * of this box into edit mode closes the dialog. onCreate wires the nav bar and draws the view
 * once. Every drawing method reads the lateinit binding, so setBinding must have assigned it
 * first.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWLeaseInfoUpdatedEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogTriplePlayViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.views.initView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * network is a var because onFWNetworkConfigChangedEvent swaps in the fresh instance;
 * editModeCanDelete is only passed on to TriplePlayDialog when the edit action is tapped.
 */
class TriplePlayViewDialog(context: Context, var network: FWNetworkTriplePlay, private val editModeCanDelete:Boolean = true): AbstractBottomDialog2(context) {

	private lateinit var binding: DialogTriplePlayViewBinding

	/**
	 * Assigns the binding that every other method reads, sets its root as the content view and
	 * returns that same root.
	 */
	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogTriplePlayViewBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
		dismiss()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWLeaseInfoUpdatedEvent(event: FWLeaseInfoUpdatedEvent) {
		updateType()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
		// The lookup is by interface uuid because the config object is rebuilt on change; no match
		// means the network was removed, so the dialog closes instead of showing stale data.
		val network =
			FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull { it.intf.uuid == this.network.intf.uuid }

		if (network != null) {
			this.network = network as FWNetworkTriplePlay
			updateView()
		} else
			dismiss()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWNChangeNetworkConfigModeEvent(event: FWNChangeNetworkConfigModeEvent) {
		// Mode changes for other boxes are ignored, so only an edit on this box closes the view.
		if (event.gid != fwBox.gid)
			return

		if (event.mode == NetworkConfigMode.edit) {
			dismiss()
		}
	}

	/**
	 * Fills the DHCP area and appends the lease-info row to list, so that row joins the
	 * grouped-row styling that updateType applies. The DHCP section shows only when the interface
	 * has IPv4 entries, and the lease row shows only when the box reports RENEW_DHCPv4_LEASE.
	 */
	private fun setDHCPSection(list:ArrayList<ClickableRowItemView>) {

		if (network.intf.ipv4Pack.ipv4.isNotEmpty()) {
			binding.dhcpSection.visibility = View.VISIBLE
			binding.dhcpSection.initView (fwBox, network as FWWanNetwork, list)
		}
		else
			binding.dhcpSection.visibility = View.GONE

		if (fwBox.hasFeature("RENEW_DHCPv4_LEASE")) {
			binding.dhcpv4LeaseInfo.visibility = View.VISIBLE
			binding.dhcpv4LeaseInfo.setClickListener {
				DHCPv4LeaseInfoDialog(mContext, network as FWWanNetwork).showFromRight()
			}

			list.add(binding.dhcpv4LeaseInfo)
		} else {
			binding.dhcpv4LeaseInfo.visibility = View.GONE
		}
	}

	/**
	 * Builds rowItems in display order, starting with type and adding the VLAN row and then the
	 * lease row when they are visible, and then styles them as one list. This is the part a lease
	 * update redraws.
	 */
	private fun updateType() {

		binding.type.setValueText(network.localizedConnectionType)

		val rowItems = ArrayList<ClickableRowItemView>()
		rowItems.add(binding.type)

		if (network.isOnVlan) {
			rowItems.add(binding.vlanId)
			// A negative vlanID means unset, so no value is written here; the check near the end
			// of this method clears any text left from an earlier draw.
			if (network.intf.vlanID >= 0)
				binding.vlanId.setValueText(network.intf.vlanID.toString())

			binding.vlanId.visibility = View.VISIBLE
		} else
			binding.vlanId.visibility = View.GONE

		when(network.intf.ipAllocation) {
			FWNetworkIPAllocation.dhcp -> {
				binding.ipv6Edit.visibility = View.VISIBLE
				binding.pppoeSection.visibility = View.GONE
				binding.staticIpSection.visibility = View.GONE
				binding.dhcpOptionsSection.visibility = View.VISIBLE
				binding.dhcpOptionsSection.initView(mContext, network as FWNetwork)
				setDHCPSection(rowItems)

			}
			FWNetworkIPAllocation.pppoe -> {
				binding.ipv6Edit.visibility = View.VISIBLE
				binding.pppoeSection.visibility = View.VISIBLE
				binding.pppoeSection.initView(network as FWNetwork)
				binding.staticIpSection.visibility = View.GONE
				binding.dhcpOptionsSection.visibility = View.GONE
				setDHCPSection(rowItems)
			}
			// The static branch skips setDHCPSection, so it hides the DHCP and lease rows itself;
			// any other allocation leaves every visibility as it was.
			FWNetworkIPAllocation.static -> {
				binding.ipv6Edit.visibility = View.VISIBLE
				binding.pppoeSection.visibility = View.GONE
				binding.staticIpSection.visibility = View.VISIBLE
				binding.staticIpSection.initView(mContext, network as FWNetwork)
				binding.dhcpSection.visibility = View.GONE
				binding.dhcpv4LeaseInfo.visibility = View.GONE
				binding.dhcpOptionsSection.visibility = View.GONE
			}
			else -> {}
		}

		ClickableRowItemListView.makeList(rowItems)
		// rowItems always holds at least the type row, so last() cannot be empty; the last row
		// here is not marked as last, since the IPTV and IP-phone rows follow it.
		rowItems.last().apply {
			setLastRowValue(false)
			adjustLayout()
		}
		binding.ipv6Edit.setupView(mContext, fwBox, network as FWWanNetwork)

		//remove vlanId if it is not set
		if (network.intf.vlanID < 0 && binding.vlanId.valueTextView.text.toString() != "") {
			binding.vlanId.setValueText("")
		}

		binding.advanced.initView(network as FWWanNetwork)
		if (network.hwAddress.isNotEmpty()) {
			binding.hwAddressSection.root.visibility = View.VISIBLE
			binding.hwAddressSection.initView(network as FWWanNetwork)
		} else {
			binding.hwAddressSection.root.visibility = View.GONE
		}

		binding.ethernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network as FWNetwork)

		setupIpTv()
		setupIpPhone()
	}

	private fun setupIpTv() {
		// The enabler is styled as the last row only when the details below it are hidden.
		binding.iptvEnabler.setLastRowValue(!network.enableIpTV)
		binding.iptvDetails.visibility = if (network.enableIpTV) View.VISIBLE else View.GONE
		binding.iptvEnabler.setValueText(network.enableIpTV.toText())
		binding.iptvVlanId.setValueText(network.ipTVBridge.intf.vlanID.toString())
		binding.iptvEthernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network.ipTVBridge as FWNetwork)
		binding.iptvEthernetPortEdit.enableEdit = false
	}

	private fun setupIpPhone() {
		binding.ipPhoneEnabler.setLastRowValue(!network.enableIpPhone)
		binding.ipPhoneDetails.visibility = if (network.enableIpPhone) View.VISIBLE else View.GONE
		binding.ipPhoneEnabler.setValueText(network.enableIpPhone.toText())
		binding.ipPhoneVlanId.setValueText(network.ipPhoneBridge.intf.vlanID.toString())
		binding.ipPhoneEthernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network.ipPhoneBridge as FWNetwork)
		binding.ipPhoneEthernetPortEdit.enableEdit = false

	}

	private fun initPingTest() {
		// A missing extraConf falls back to a default FWExtra, so the !! below does not fail.
		val extraConf = if (network.intf.extraConf != null) network.intf.extraConf else FWExtra()

		if (extraConf!!.forceState == true) {
			binding.pingTestEnabler.setLastRowValue(true)
			binding.pingTest.visibility = View.GONE
		} else {
			binding.pingTestEnabler.setLastRowValue(false)
			binding.pingTest.visibility = View.VISIBLE
		}
		// The shown value is the inverse of forceState: true gives false, and false or null gives
		// true, matching the ping-test row being hidden only when forceState is true.
		binding.pingTestEnabler.setValueText((extraConf.forceState != true).toText())

		binding.pingTest.setClickListener {
			TestTargetsViewDialog(mContext, network as FWWanNetwork).showFromRight()
		}
	}

	/**
	 * Redraws the whole view: the type-dependent rows first, then the fields that updateType does
	 * not touch.
	 */
	private fun updateView() {
		updateType()

		binding.ethernetPortEdit.enableEdit = false
		binding.ethernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network as FWNetwork)

		binding.name.setValueText(network.intf.name)
		binding.type.setValueText(network.localizedConnectionType)

		initPingTest()

		binding.igmpEnabler.setValueText(network.enableIGMP.toText())

		// This row is only ever made visible, never hidden here, so outside router mode it keeps
		// whatever visibility it already had.
		if (fwBox.isRouterMode == false) {
			binding.networkDetail.visibility = View.VISIBLE
			binding.networkDetail.setClickListener {
				NetworkDetailDialog(mContext, network as FWNetwork, true).showFromRight()
			}
		}

		val speed = network.internetSpeed
		// Elvis binds tighter than >, so a null upload or download counts as 0. With upload null
		// and download 50 the section shows; with both 0 or null it hides.
		if (fwBox.hasFeature("MULTI_WAN_PERF")
			&& speed != null
			&& (speed.upload ?: 0 > 0 || speed.download ?: 0 > 0)) {
			binding.internetSpeed.root.visibility = View.VISIBLE
			binding.internetSpeed.initView(speed)
		} else
			binding.internetSpeed.root.visibility = View.GONE

		// A new config holding the current networks plus the IPTV and IP-phone bridges, shared by
		// all three port editors.
		val testNetworkConfig = FWNetworkConfig().apply {
			addNetworks(FWNetworkConfig.currentConfig.networks)
			addNetwork(network.ipTVBridge as FWNetwork)
			addNetwork(network.ipPhoneBridge as FWNetwork)
		}
		binding.ethernetPortEdit.testNetworkConfig = testNetworkConfig
		binding.ipPhoneEthernetPortEdit.testNetworkConfig = testNetworkConfig
		binding.iptvEthernetPortEdit.testNetworkConfig = testNetworkConfig
		// These run again after testNetworkConfig is assigned, so the bridge port editors are set
		// up a second time with it in place.
		setupIpTv()
		setupIpPhone()

		// Relay settings appear only when the box is in neither router nor bridge mode.
		if (!fwBox.isRouterMode && !fwBox.isBridgeMode()) {
			binding.relay.visibility = View.VISIBLE
			binding.relay.initView(fwBox, network as FWNetwork)
		} else
			binding.relay.visibility = View.GONE

		binding.icmp.initView(network as FWNetwork)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AnalyticsHelper.recordScreenEntered(TriplePlayViewDialog::class.java)

		//attach click listeners
		binding.navbar.apply {
			enableRightClick(true)
			onlyShowLeftIcon(true)

			// The right action opens the editable TriplePlayDialog in singleEdit mode for the same
			// network; this view then refreshes through the config events.
			setRightClick {
				TriplePlayDialog(mContext, network, NetworkConfigMode.singleEdit, editModeCanDelete).show()
			}
			setLeftClick {
				dismiss()
			}
		}

		setTwoLayerTheme()

		updateView()
	}
}
