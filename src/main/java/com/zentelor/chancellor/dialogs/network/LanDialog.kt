/*
 * Shows a bottom-sheet dialog that creates or edits one LAN network: it binds name, type, VLAN,
 * ports, IPv4, DHCP, Wi-Fi, IPv6, STP, relay and ICMP views to a FWLanNetwork. Most change
 * handlers write into `network`, set `network.edited` and then call updateSubmitButton, so the
 * right nav button is enabled only while `network.edited` is true. Saving runs through the
 * right-click handler: validation, a warning check against a copy of the shared
 * FWNetworkConfig.currentConfig, an optional prompt to take ports away from other LANs, and then
 * either a direct save or an EventBus post. Cancelling reverts `network` to the snapshot taken in
 * the constructor.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogLanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigLANUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.overlaps
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LanDialog: AbstractBottomDialog2 {
	private lateinit var binding: DialogLanBinding

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		// `binding` is assigned here, and the onCreate code below depends on it; the same root is
		// both set as content and returned.
		binding = DialogLanBinding.inflate(layoutInflater)
		setContentView(binding.root)

		return binding.root
	}

	val network: FWLanNetwork
	private val originalEditNetwork: FWLanNetwork?
	val mode: NetworkConfigMode
	constructor(context: Context, network: FWLanNetwork, mode: NetworkConfigMode): super(context) {
		this.network = network
		this.mode = mode

		// The snapshot is taken only in edit modes and is passed to revert on cancel; in create
		// mode it is null.
		originalEditNetwork = if (mode.isEditMode()) network.duplicate() else null
	}

	/**
	 * A discard event posted elsewhere closes this dialog on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
		dismiss()
	}

	/**
	 * Runs once a direct save is accepted: it clears the waiting indicator, marks the network
	 * clean, then posts the changed event and dismisses inside CoroutinesUtil.coroutineMain.
	 */
	private fun afterSaved() {
		DialogUtil.waitingForResponseDone()
		network.edited = false
		CoroutinesUtil.coroutineMain {
			EventBus.getDefault().post(FWNetworkConfigChangedEvent())
			dismiss()
		}
	}

	private fun updateSubmitButton() {
		binding.navbar.enableRightClick(network.edited)
	}

	/**
	 * Only the port and VLAN views are prompted here; other incomplete fields get no message from
	 * this method.
	 */
	private fun showErrorMessage() {
		if (network.ethernetPorts.isEmpty()) {
			binding.ethernetPortEdit.checkPortMissing()
		}

		if (network.isOnVlan) {
			binding.vlanId.validateValue()
		}
	}

	/**
	 * Rebuilds the type-dependent views when the type changes. The IPv6 visibility is set before
	 * updateStp runs, because updateStp reads it to decide whether the advanced title shows.
	 */
	private fun updateType() {
		binding.type.setValueText(network.localizedType)

		if (network.isOnVlan) {
			binding.vlanId.visibility = View.VISIBLE
		} else {
			binding.vlanId.setValueText("")
			binding.vlanId.visibility = View.GONE
		}

		binding.ipv6Edit.initView(mContext, network)
		binding.ipv6Edit.visibility = if (!fwBox.isDHCPMode()) { View.VISIBLE } else { View.GONE }

		binding.ethernetPortEdit.initView(
			fwBox.model,
			NetworkConfigUtil.supportWiFi(fwBox),
			false,
			network
		)

		updateStp()
		updateSubmitButton()
	}

	private fun updateStp() {
		val intf = network.intf
		if (intf is FWNetworkBridge) {
			// STP is shown only for a bridge with at least two ports that shares no port with any
			// bond/LAG; for example, bridge ports [1,2] and a bond on [2,3] overlap, so STP stays
			// hidden.
			val hasBondWithSameParentPort = FWNetworkConfig.currentConfig.bondLags.any {
				it.ethernetPorts.overlaps(intf.ethernetPorts)
			}

			if (hasBondWithSameParentPort || intf.ethernetPorts.size <= 1)
				binding.stp.visibility = View.GONE
			else
				binding.stp.visibility = View.VISIBLE

			binding.stp.initView(mContext, intf) { updateSubmitButton() }

		} else {
			binding.stp.visibility = View.GONE
		}

		binding.advancedTitle.visibility = if (binding.stp.visibility == View.VISIBLE || binding.ipv6Edit.visibility == View.VISIBLE) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}

	/**
	 * Back behaves like the left nav button, so it also reverts unsaved edits.
	 */
	override fun onBackPressed() {
		binding.navbar.clickLeft()
	}

	private fun initNavBar(title: String) {
		// In create mode the large page title stays visible; other modes move the title into the
		// navbar.
		if (mode != NetworkConfigMode.create) {
			binding.pageTitle.visibility = View.GONE

			binding.navbar.setCenterText(title)
			binding.navbar.onlyShowLeftIcon(false)
		} else {
			binding.navbar.onlyShowLeftIcon(true)
		}

		binding.navbar.setRightText(LocalizationUtil.getString(if (mode.supportSaveDirectly()) R.string.save else R.string.done))
		// Cancel dismisses the dialog and restores the fields from originalEditNetwork.
		binding.navbar.setLeftClick {
			dismiss()
			network.revert(originalEditNetwork, mode)
		}

		// Save runs its checks in this order: input errors, incomplete fields, config warnings,
		// then port reassignment. Each check that stops the save returns before done() runs.
		binding.navbar.setRightClick {
			beforeSave()
			if (hasInputError()) {
				return@setRightClick
			}

			if (network.hasFieldsNotComplete()) {
				showErrorMessage()
				return@setRightClick
			}

			// Adds the network to the shared config; it is called only in create mode, either from
			// done or from the warning dialog's continue action.
			val doCreate = {
				FWNetworkConfig.currentConfig.addNetwork(network)
			}

			// Stamps the edit time and then either saves the whole config now or marks the network
			// clean and posts FWNetworkConfigEditedEvent, so another screen can save the
			// accumulated edits later.
			val done = {
				network.updatedTime = System.currentTimeMillis()
				if (mode == NetworkConfigMode.create) {
					doCreate()
				}

				if (mode.supportSaveDirectly()) {
					NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig) { r ->
						if (r.canAfterSaved()) {
							afterSaved()
						}
					}
				} else {
					network.edited = false
					EventBus.getDefault().post(FWNetworkConfigEditedEvent())
					dismiss()
				}
			}

			val currentConfig = FWNetworkConfig.currentConfig
			// The warning check runs on a duplicate, so the shared config is not changed until the
			// user proceeds.
			val config = currentConfig.duplicate()
			if (mode == NetworkConfigMode.create) {
				config.addNetwork(network)
			}

			if (mode.supportSaveDirectly()) {
				// The warning mode comes from NetworkManagerDialog.mode, not from this dialog's
				// own mode.
				val warningBarItems = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, config, NetworkManagerDialog.mode)
				if (warningBarItems.hasIssue) {
					// On continue, the network is added and marked clean but not saved; the posted
					// mode change switches to edit mode so that the conflicts can be resolved
					// there.
					ConfirmDialogVertical(mContext, LocalizationUtil.getString(
						R.string.nm_conflict_intf_title), LocalizationUtil.getString(
						R.string.nm_edit_error_message),
						LocalizationUtil.getString(R.string.nm_edit_error_continue), LocalizationUtil.getString(
						R.string.cancel), {
						if (mode == NetworkConfigMode.create) {
							doCreate()
						}
						network.updatedTime = System.currentTimeMillis()
						network.edited = false
						// switch to edit mode
						EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
						EventBus.getDefault().post(FWNetworkConfigEditedEvent())
						dismiss()
					}).show()

					// Cancelling the warning dialog leaves both the config and the network
					// untouched.
					return@setRightClick
				}
			}

			// needReduce maps other LANs to the ports that this network would take from them. The
			// loop flattens it without duplicates: {lanA:[p1,p2], lanB:[p2]} gives [p1,p2].
			val needReduce = currentConfig.needReduceLanBridgePort(network)
			if (needReduce.isNotEmpty()) {
				val affectedPorts = mutableListOf<FWEthernetPort>().also {
					for ((_, v) in needReduce) {
						for (p in v) {
							if (!it.contains(p)) {
								it.add(p)
							}
						}
					}
				}

				val ports = affectedPorts.map { p ->
					FWEthernetPortWrap(port = p)
				}.toSet()
				// If any affected port is in a bond or possible bond, done() runs with no prompt
				// and no ports are removed from the other LANs.
				FWEthernetPort.enrichWithBondLags(ports, currentConfig.bondLagsWithName)
				if (ports.any {
					it.bond != null || it.possibleBond != null
				}) {
					// ports that belong to a bond are saved without prompting
					done()
					return@setRightClick
				}

				// Ports are listed in descending ordinal order in the title and message.
				val lanPorts = LocalizationUtil.getStringMustache(R.string.nm_parentInterfaces_localized, "ports",
					affectedPorts.sortedByDescending { it.ordinal }.joinToString(", ") { p -> p.getShortPortDisplay(currentConfig.boxModel) })
				val lanTitle = LocalizationUtil.getStringMustache(R.string.nm_edit_intf_merge_title,
					"ports", lanPorts)
				val lanNames = needReduce.entries.joinToString(", ") { it.key.intf.name }
				val lanMessage = LocalizationUtil.getStringMustache(R.string.nm_edit_intf_merge_message,
					"ports", lanPorts,
					"lan", lanNames)

				ConfirmDialogVertical(
					mContext,
					lanTitle, lanMessage,
					LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel),
					{
						// Ports are removed from the other LANs only after the user confirms, and
						// then the normal done path runs.
						for ((lan, ports) in needReduce) {
							for (p in ports) {
								lan.removeEthernetPort(p)
							}
						}

						done()
					}).show()

				return@setRightClick
			}

			done()
		}

		setTwoLayerTheme()
	}

	/**
	 * Delete appears only in edit modes. removeNetwork runs before either branch: edit just
	 * notifies the parent, while singleEdit asks for confirmation and then saves the config
	 * directly.
	 */
	private fun initDelete() {
		if (mode.isEditMode()) {
			binding.deleteNetwork.visibility = View.VISIBLE

			binding.deleteNetwork.setButtonTextRed()
			binding.deleteNetwork.setClickListener {
				FWNetworkConfig.currentConfig.removeNetwork(network)
				if (mode == NetworkConfigMode.edit) {
					EventBus.getDefault().post(FWNetworkConfigEditedEvent())
					dismiss()
				} else if (mode == NetworkConfigMode.singleEdit) {
					ConfirmDialogVertical(
						mContext,
						LocalizationUtil.getString(
							R.string.nm_edit_lan_delete_title
						),
						LocalizationUtil.getString(
							R.string.nm_edit_lan_delete_message
						),
						LocalizationUtil.getString(
							R.string.delete
						),
						LocalizationUtil.getString(
							R.string.cancel
						),
						{
							NetworkConfigUtil.checkAndSaveNetworkConfig(
								mContext,
								fwBox,
								FWNetworkConfig.currentConfig
							) { r ->
								if (r.canAfterSaved()) {
									afterSaved()
								}
							}
						}
					).apply {
						highlightConfirmButton()
						show()
					}
				}
			}
		}
	}

	/**
	 * Copies the model's IPv4 values into the fields and revalidates them together with the DHCP
	 * form.
	 */
	private fun updateView() {
		binding.ipv4.setValueText(network.intf.ipv4Pack.ipv4)
		binding.subnetMask.setValueText(network.intf.ipv4Pack.mask)
		binding.dhcpServerForm.update(network)
		binding.ipv4.validateValue()
		binding.subnetMask.validateValue()
		binding.dhcpServerForm.validate()
	}

	private fun updateDHCPSection() {
		// The DHCP switch row is always in the list; the form's rows are added only while the
		// server is enabled, so makeList groups just the visible rows.
		val list = mutableListOf<BaseClickableRowItemView>(binding.dhcpServer)
		if (network.intf.enableDHCPServer) {
			binding.dhcpServerForm.visibility = View.VISIBLE
			list.addAll(binding.dhcpServerForm.editableValueRowItems)
		} else {
			binding.dhcpServerForm.visibility = View.GONE
		}
		ClickableRowItemListView.makeList(list)
	}

	private fun updateRelatedIpInfo(needChangeDns: Boolean = false) {
		// Does nothing while either IPv4 field shows an error, so an invalid subnet is never
		// pushed into the DHCP server.
		if (binding.ipv4.hasError || binding.subnetMask.hasError) return

		val server = network.intf.dhcpServer
		val pack = network.intf.ipv4Pack
		// update dhcp range
		server.updateIPRange(pack.ipWithSubnet)

		// change dns if it is a private ip
		if (NetworkUtil.isValidPrivateIP(server.ipv4Pack.dns1) && needChangeDns) {
			server.ipv4Pack.dns1 = pack.ipv4
		}

		server.ipv4Pack.mask = pack.mask
		server.ipv4Pack.gateway = pack.ipv4

		binding.dhcpServerForm.updateRelatedInfo(server, pack)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AnalyticsHelper.recordScreenEntered(LanDialog::class.java)

		initNavBar(LocalizationUtil.getString(R.string.nm_edit_lan_title))
		initDelete()

		onKeyboardChanged {
			blurAllInputs()
		}

		// The unplug warning shows when the box supports Wi-Fi but no Wi-Fi hardware is present
		// and this network uses Wi-Fi.
		if (fwBox.hasFeature("wifi") && !FWBoxManager.instance.hasWiFiHardware && network.intf.hasWifi()) {
			binding.warningBars.visibility = View.VISIBLE
			binding.warningBars.replaceAll(arrayListOf(
				WarningBarItem(
					LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title),
					"",
					R.color.primary_yellow,
					null
				)
			))
		}

		binding.name.setValueText(network.intf.name)
		binding.name.setHint(network.intf.name)

		// The name is committed to the model only when the field loses focus.
		binding.name.onInputBlurred = {
			network.intf.name = it
			network.edited = true

			updateSubmitButton()
		}

		// Returns the error strings: an empty name gives the missing error, and more than 32
		// characters, counted as String.length, gives the length error.
		binding.name.validate = {
			val result = mutableListOf<String>()

			if (it.isEmpty()) {
				result.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
			} else {
				if (it.length > 32) {
					// TODO Test multibyte characters
					result.add(LocalizationUtil.getStringMustache(R.string.name_length_invalid, "length", 32))
				}
			}

			result.toList()
		}

		binding.type.setValueText(network.localizedType)
		// The template chooser is shown only when the network has a known template type; its
		// change handler does not set edited itself.
		if (network.templateType != LanTemplateType.UNKNOWN) {
			binding.chooseTemplate.visibility = View.VISIBLE
			binding.chooseTemplate.initView(mContext, network)
			binding.chooseTemplate.onChanged = {
				updateSubmitButton()
			}
		} else {
			binding.chooseTemplate.visibility = View.GONE
		}

		binding.ipv6Edit.changeCallback = {
			network.edited = true
			updateSubmitButton()
		}

		updateType()

		binding.ethernetPortEdit.initView(
			fwBox.model,
			NetworkConfigUtil.supportWiFi(fwBox),
			false,
			network
		)

		// The purple and pse models hide the port hint; on other models the Wi-Fi tip shows when
		// Wi-Fi is supported but has no hardware and this network has no Wi-Fi.
		if (setOf("purple", "pse").contains(fwBox.model)) {
			binding.ethernetPortEdit.hideHint()
		} else if (NetworkConfigUtil.supportWiFi(fwBox) && !FWBoxManager.instance.hasWiFiHardware && !network.hasWifi()) {
			binding.tipsWifiNotAvailable.visibility = View.VISIBLE
		}
		// A port change can add or remove Wi-Fi and change the bridge port count, so the Wi-Fi
		// form and STP are refreshed.
		binding.ethernetPortEdit.selectCallback = { oldSelected, newSelected ->
			network.edited = true

			if (network.hasWifi()) {
				binding.wifiForm.visibility = View.VISIBLE
			} else {
				binding.wifiForm.visibility = View.GONE
			}

			updateStp()
			updateSubmitButton()
		}

		binding.type.initView(mContext, network)
		binding.type.onChanged = {
			updateType()
		}

		binding.vlanId.initView(network)
		// VLAN and ports together decide conflicts, so the ports are rechecked after each VLAN
		// edit.
		binding.vlanId.onBlur = {
			binding.ethernetPortEdit.checkPortConflict()
			updateSubmitButton()
		}

		updateView()

		// Replaces the addressing with generated values and refreshes the fields from the model.
		binding.resetIp.setOnClickListener {
			network.generateRandomData()
			network.edited = true
			updateView()

			updateSubmitButton()
		}

		binding.dhcpServer.setupSwitch(network.intf.enableDHCPServer) { _, isChecked ->
			network.edited = true

			// Enabling DHCP seeds the server from the LAN subnet, then aligns range, DNS, mask and
			// gateway.
			if (isChecked) {
				network.intf.enableDHCPServer = true
				network.intf.dhcpServer.setWithIpv4Subnet(network.intf.ipv4Pack.ipWithSubnet)

				updateDHCPSection()
				updateRelatedIpInfo(true)
			} else {
				network.intf.enableDHCPServer = false
				updateDHCPSection()
			}

			updateSubmitButton()
		}

		ClickableRowItemListView.makeList(*arrayOf(binding.ipv4, binding.subnetMask))

		NetworkConfigLANUtil.initIPValidator(network, binding.ipv4, binding.subnetMask)

		// `changed` is read before the model is overwritten, so DNS is rewritten only when the IP
		// really differs. The mask is revalidated because its validity depends on the IP.
		binding.ipv4.onInputBlurred = { ipv4 ->
			network.edited = true

			val changed = network.intf.ipv4Pack.ipv4 != ipv4
			network.intf.ipv4Pack.ipv4 = ipv4
			network.intf.dhcpServer.ipv4Pack.gateway = ipv4

			binding.subnetMask.validateValue()

			if (InputValidator.isIPv4(ipv4)) {
				updateRelatedIpInfo(changed)
			}

			updateSubmitButton()
		}

		binding.subnetMask.onInputBlurred = { mask ->
			network.edited = true

			val changed = mask != network.intf.ipv4Pack.mask

			binding.subnetMask.validateValue()
			if (!binding.subnetMask.hasError) {
				// The mask reaches the model only when it validates. The DHCP range is recomputed
				// only on a real change to a valid mask.
				network.intf.ipv4Pack.mask = mask
				network.intf.dhcpServer.ipv4Pack.mask = mask
				if (changed && NetworkUtil.isMaskValid(mask)) {
					network.intf.dhcpServer.updateIPRange(network.intf.ipv4Pack.ipWithSubnet)
				}

			}

			binding.ipv4.validateValue()
			updateRelatedIpInfo()
			updateSubmitButton()
		}

		binding.dhcpServerForm.initView(mContext, network, {
			updateSubmitButton()
		})

		binding.ipv4.setHint("e.g. 192.168.1.1")
		binding.subnetMask.setHint("e.g. 255.255.255.0")
		updateDHCPSection()

		binding.wifiForm.initView(mContext, fwBox, network, {
			updateSubmitButton()
		})

		// With an SD-card Wi-Fi box and no hardware present, the Wi-Fi form stays visible but
		// disabled, and the unplug tip replaces the default text.
		if (network.hasWifi()) {
			if (fwBox.supportWifiSD && !FWBoxManager.instance.hasWiFiHardware) {
				binding.wifiForm.disableView()
				binding.tipsWifiNotAvailable.visibility = View.VISIBLE
				binding.tipsWifiNotAvailable.text = LocalizationUtil.getString(R.string.nm_wifi_unplug_tips_title)
			}
		} else {
			binding.wifiForm.visibility = View.GONE
		}

		binding.relay.initView(
			fwBox, network
		) {
			updateSubmitButton()
		}

		binding.icmp.initView(
			network
		) {
			updateSubmitButton()
		}

		// Register close keyboard callbacks
		mEditViewItems.add(binding.name)
		mEditViewItems.add(binding.vlanId)
		mEditViewItems.add(binding.ipv4)
		mEditViewItems.add(binding.subnetMask)
		mEditViewItems.addAll(binding.dhcpServerForm.editableValueRowItems)
		mEditViewItems.addAll(binding.wifiForm.editableValueRowItems)
		mEditViewItems.addAll(binding.ipv6Edit.getEditableValueRowItems())
	}
}
