/*
 * A bottom-sheet dialog that edits a triple-play WAN network: the main WAN interface plus an IPTV
 * bridge and an IP-phone bridge, each with its own VLAN ID and ethernet ports. onCreate builds the
 * screen through initNavBar, initDelete, updateUI, setupIpTv and setupIpPhone. Widget callbacks
 * write straight into `network`, set its edited flag and call updateSubmitButton, so the right nav
 * button follows unsaved changes. The right button runs validation, warning and port-merge
 * confirmations, then afterSaved, which posts FWNetworkConfigChangedEvent and dismisses. The left
 * button reverts `network` against the `original` snapshot, and the save, delete and port
 * callbacks change FWNetworkConfig.currentConfig directly.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.common.FWEditViewItemAddedEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWWPASupplicantsChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogTriplePlayBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.dialogs.network.views.getEditableValueRowItems
import com.zentelor.chancellor.dialogs.network.views.initView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.overlaps
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.WarningBarItem

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The dialog edits the passed `network` object in place, with no working copy. `mode` decides
 * between creating and editing, the Save/Done label and whether deleting is possible. `canDelete`
 * can hide the delete button even in edit mode.
 */
class TriplePlayDialog(
    context: Context,
    val network: FWNetworkTriplePlay,
    val mode: NetworkConfigMode,
    val canDelete: Boolean = true
) :
    AbstractBottomDialog2(context) {
    /**
     * Filled in setBinding. Every other method reads it, so setBinding must run before onCreate
     * and the event handlers.
     */
    lateinit var binding: DialogTriplePlayBinding

    /**
     * Set by the advanced form through bindAdvancedForm's callback when it needs an MTU
     * confirmation. While it is non-null, the right button only attaches a callback to it and
     * stops. Confirming clears it and clicks the right button again, so the whole save sequence
     * reruns.
     */
    internal var mtuConfirmDialog: ConfirmDialogVertical? = null

    /**
     * A snapshot taken once at construction, and only in edit mode; in create mode it is null. The
     * left button passes it to network.revert to undo in-place edits.
     */
    val original: FWNetwork? = if (mode.isEditMode()) network.duplicate() else null

    /**
     * The MAC address picked in the hardware-address form. An empty string means no override, and
     * on save the entry for the first port is then removed from hwAddressMap instead of written.
     */
    internal var macAddress = ""


    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and sets the root as content before
        // returning it.
        binding = DialogTriplePlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWPASupplicantsChangedEvent(event: FWWPASupplicantsChangedEvent) {
        // Events sent before the supplicant change finishes are ignored, so the form is refreshed
        // only once, with the final list.
        if (!event.isDone) return
        binding.wanWifiForm.updateSelection(fwBox, (network as FWWanNetwork))
        binding.wanWifiForm.validate()

        // A supplicant change counts as an edit, so the right button becomes enabled.
        network.edited = true
        updateSubmitButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEditViewItemAddedEvent(event: FWEditViewItemAddedEvent) {
        // Rows announced by child views join the rows collected in onCreate, so they are handled
        // with all the others.
        mEditViewItems.add(event.item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Closes without calling network.revert, unlike the left nav button, so in-place edits
        // stay on `network`.
        dismiss()
    }


    fun updateSubmitButton() {
        // The right button is enabled only while network.edited is true; afterSaved resets the
        // flag.
        binding.navbar.enableRightClick(network.edited)
    }

    /**
     * Called from the save path when network.hasFieldsNotComplete() is true. It marks every
     * incomplete part instead of stopping at the first one.
     */
    fun showErrorMessage() {
        if (network.ethernetPorts.isEmpty()) {
            binding.ethernetPortEdit.checkPortMissing()
        }

        // When neither service is enabled, both switches show the same error. Turning either
        // switch on clears both errors in setupIpTv/setupIpPhone.
        if (!network.enableIpTV && !network.enableIpPhone) {
            binding.iptvEnabler.showError(
                LocalizationUtil.getString(
                    R.string.nm_edit_passthrought_enable_error
                )
            )
            binding.ipPhoneEnabler.showError(
                LocalizationUtil.getString(
                    R.string.nm_edit_passthrought_enable_error
                )
            )
        }

        if (network.enableIpTV) {
            binding.iptvVlanId.validateValue()
            // The port-conflict check runs only when checkPortMissing returns false, so a row
            // shows a missing-port error or a conflict error, not both.
            if (!binding.iptvEthernetPortEdit.checkPortMissing()) binding.iptvEthernetPortEdit.checkPortConflict()
        }
        if (network.enableIpPhone) {
            binding.ipPhoneVlanId.validateValue()
            if (!binding.ipPhoneEthernetPortEdit.checkPortMissing()) binding.ipPhoneEthernetPortEdit.checkPortConflict()
        }
    }

    override fun onBackPressed() {
        // Back goes through the left nav action, so it reverts and dismisses just like tapping the
        // left button.
        binding.navbar.clickLeft()
    }

    private fun initNavBar(navBar: EditNavBar, title: String) {

        // Outside create mode, the large title is hidden and the nav bar carries the title.
        // Bridge-WAN networks use the LAN-bridge label instead of the passed title.
        if (mode != NetworkConfigMode.create) {
            binding.title.visibility = View.GONE

            if (network.isBridgeWAN) {
                navBar.setCenterText(LocalizationUtil.getString(R.string.tagDevice_lan_bridge))
            } else {
                navBar.setCenterText(title)
            }

            navBar.onlyShowLeftIcon(false)
        } else {
            if (network.isBridgeWAN) {
                binding.title.text = LocalizationUtil.getString(R.string.nm_network_add_bridge)
            }

            // Create mode keeps the big title, changed to the add-bridge text for bridge WAN, and
            // shows only the left icon.
            navBar.onlyShowLeftIcon(true)

        }

        // Modes that save directly read "Save"; the others read "Done".
        navBar.setRightText(
            LocalizationUtil.getString(
                if (mode.supportSaveDirectly()) R.string.save else R.string.done
            )
        )

        navBar.setLeftClick {
            // `original` is null in create mode; revert receives the mode as well, so it can tell
            // the cases apart.
            network.revert(original, mode)
            dismiss()
        }

        // The save sequence, in order: beforeSave, the pending MTU confirmation, row input errors,
        // incomplete fields, the configuration warning check, the LAN-bridge port merge, and
        // finally actionFinish. Each gate returns early.
        navBar.setRightClick {
            beforeSave()

            // A pending MTU dialog takes priority. The save resumes only through its confirm
            // callback, which re-clicks this button.
            if (mtuConfirmDialog != null) {
                mtuConfirmDialog?.setConfirmCallback {
                    mtuConfirmDialog = null
                    navBar.clickRight()
                }
                return@setRightClick
            }

            // Stops on any validation error already reported by the edit rows, without showing the
            // incomplete-field messages.
            if (hasInputError()) {
                return@setRightClick
            }

            // Required parts are still missing, such as ports, an enabled service or the service
            // VLANs. The missing fields are highlighted and the save stops.
            if (network.hasFieldsNotComplete()) {
                showErrorMessage()
                return@setRightClick
            }

            // store the chosen MAC address for the first port of this network
            val actionBeforeNetworkReload = {
                network.ethernetPorts.firstOrNull()?.let { port ->
                    val hwAddressMap = FWNetworkConfig.currentConfig.hwAddressMap
                    // Only the first port carries the MAC override. A network with no ports skips
                    // this entirely, because of firstOrNull.
                    if (macAddress.isNotEmpty()) {
                        hwAddressMap[port.name] = macAddress
                    } else {
                        hwAddressMap.remove(port.name)
                    }
                }
            }

            // In create mode the network enters the live config only here, when the save finishes.
            // Cancelling therefore never leaves a half-made network in currentConfig.
            val actionReloadNetwork = {
                if (mode == NetworkConfigMode.create) {
                    FWNetworkConfig.currentConfig.addNetwork(network)
                }
                afterSaved()
            }

            // Writes the MAC map first, so the config that afterSaved announces already holds the
            // address.
            val actionFinish = {
                actionBeforeNetworkReload()
                actionReloadNetwork()
            }

            val originalConfig = FWNetworkConfig.currentConfig

            // The warning check below runs against a duplicate. Adding the new network for the
            // check leaves currentConfig untouched until the user confirms.
            val conf = originalConfig.duplicate()

            if (mode == NetworkConfigMode.create) {
                conf.addNetwork(network)
            }

            // Only modes that save directly are checked. If the warning items for the would-be
            // config report an issue, the user must confirm. Confirming runs the same two steps as
            // actionFinish but returns before the LAN-bridge port merge below.
            if (mode.supportSaveDirectly()
                && NetworkManagerUtil.getWarningBarItems(
                    mContext,
                    fwBox,
                    conf,
                    NetworkManagerDialog.mode
                ).hasIssue
            ) {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.nm_conflict_intf_title),
                    LocalizationUtil.getString(R.string.nm_edit_error_message),
                    LocalizationUtil.getString(R.string.nm_edit_error_continue),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    actionBeforeNetworkReload()
                    actionReloadNetwork()
                }.show()
                return@setRightClick
            }

            // Keyed by LAN network, with the ports that the confirm handler later removes from
            // that LAN as values. When it is empty, the save finishes at once.
            val needRecycle = originalConfig.needReduceLanBridgePort(network)
            if (needRecycle.isNotEmpty()) {
                // Merges the port lists without duplicates, keeping first-seen order. For example,
                // lists [A, B] and [B, C] give [A, B, C].
                val ports = ArrayList<FWEthernetPort>()
                for (i in needRecycle.values) {
                    for (port in i) {
                        if (!ports.contains(port)) {
                            ports.add(port)
                        }
                    }
                }

                val bonds = ports.mapTo(mutableSetOf()) { FWEthernetPortWrap(it) }
                // Adds each port's bond information from the current config's bond LAGs to its
                // wrapper.
                FWEthernetPort.enrichWithBondLags(bonds, originalConfig.bondLagsWithName)

                val hasBondedPort = bonds.any { it.bond != null || it.possibleBond != null }

                // If any affected port has a bond or a possible bond, the save finishes without
                // asking and without removing ports from the LANs.
                if (hasBondedPort) {
                    actionFinish()
                } else {
                    // Port labels are sorted and comma-joined by their display text for this box
                    // model, then placed into the localized "ports" template.
                    val portsStr = LocalizationUtil.getStringMustache(
                        R.string.nm_parentInterfaces_localized, "ports",
                        ports.sortedBy { it.getPortDisplay(fwBox.model) }
                            .joinToString(", ") { it.getPortDisplay(fwBox.model) }
                    )
                    // The title names the ports; the message names them and lists each affected
                    // LAN interface, joined with commas.
                    ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_intf_merge_title, "ports", portsStr
                        ),
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_intf_merge_message, "ports", portsStr,
                            "lan", needRecycle.entries.map { it.key.intf.name }
                                .joinToString(", ")
                        ),
                        LocalizationUtil.getString(R.string.confirm),
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        // Runs only on confirm: each port is taken out of its LAN before the
                        // network is saved, so no port stays in both.
                        needRecycle.forEach { (lan, lanPorts) ->
                            lanPorts.forEach { lan.removeEthernetPort(it) }
                        }
                        actionFinish()
                    }.show()
                    return@setRightClick
                }
            } else {
                actionFinish()
            }
        }

        setTwoLayerTheme()
    }

    private fun initDelete() {
        // Deleting is offered only when editing an existing network and the caller allows it.
        if (!mode.isEditMode() || !canDelete) return

        binding.deleteNetwork.visibility = View.VISIBLE
        binding.deleteNetwork.setButtonTextRed()
        binding.deleteNetwork.setClickListener {
            // Removes the network from the live config, then goes through the same close path as a
            // save.
            val deleteNetwork = {
                FWNetworkConfig.currentConfig.removeNetwork(network)
                afterSaved()
            }
            val dialog = ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.warning),
                LocalizationUtil.getString(if (fwBox.hasFeature("MULTI_WAN_PERF")) R.string.nm_edit_wan_delete_message2 else R.string.nm_edit_wan_delete_message),
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel)
            ) { deleteNetwork() }

            dialog.highlightConfirmButton()
            dialog.show()
        }
    }

    fun afterSaved() {
        DialogUtil.waitingForResponseDone()

        // Clears the selection mark on every WPA supplicant of the WAN Wi-Fi radio. Any null link
        // in the chain skips this step.
        FWNetworkConfig.currentConfig.wanWifiPhy?.wanWIFIData?.wpaSupplicants?.forEach {
            it.isSelected = false
        }

        // Reset so the right button would be disabled if the dialog were reused.
        network.edited = false

        // Posted on the main coroutine, and the dismiss follows the post, so listeners see the
        // changed config before the dialog is gone.
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    /**
     * Only bridge interfaces have STP; any other interface hides the section.
     */
    private fun updateStp() {
        (network.intf as? FWNetworkBridge)?.let { intf ->
            val currentConfig = FWNetworkConfig.currentConfig
            // Hidden when any bond LAG shares a port with the bridge, or the bridge has at most
            // one port. For example, two ports with no LAG overlap make it visible.
            binding.stp.visibility =
                if (currentConfig.bondLags.any {
                    it.ethernetPorts.overlaps(intf.ethernetPorts)
                } || (intf.ethernetPorts.size <= 1)) View.GONE else View.VISIBLE

            // Initialized even when hidden, so its callback and state stay current for later
            // visibility changes.
            binding.stp.initView(mContext, intf) { updateSubmitButton() }
        } ?: run {
            binding.stp.visibility = View.GONE
        }
    }

    private fun updateType() {
        // Each allocation shows its own form. DHCP shows DNS, plus DHCP options unless it is a
        // bridge WAN; PPPoE shows its form and DNS; static shows the static form and hides DNS.
        // Any other value leaves visibility as it was.
        when (network.intf.ipAllocation) {
            FWNetworkIPAllocation.dhcp -> {
                binding.pppoeForm.visibility = View.GONE
                binding.staticIp.visibility = View.GONE
                binding.dhcpOptionsSection.visibility =
                    if (
                        network.isBridgeWAN
                    ) View.GONE else View.VISIBLE
                binding.dnsForm.visibility = View.VISIBLE

                binding.dnsForm.initView(
                    network as FWNetwork,
                    { updateSubmitButton() },
                    false
                )
            }

            FWNetworkIPAllocation.pppoe -> {
                binding.pppoeForm.visibility = View.VISIBLE
                binding.staticIp.visibility = View.GONE
                binding.dhcpOptionsSection.visibility = View.GONE
                binding.dnsForm.visibility = View.VISIBLE

                binding.dnsForm.initView(
                    network as FWNetwork,
                    { updateSubmitButton() },
                    false
                )
            }

            FWNetworkIPAllocation.static -> {
                binding.pppoeForm.visibility = View.GONE
                binding.staticIp.visibility = View.VISIBLE
                binding.dhcpOptionsSection.visibility = View.GONE
                binding.dnsForm.visibility = View.GONE
            }

            else -> {}
        }

        // The rest runs for every allocation type. The advanced form is rebound so it reflects the
        // current network.
        bindAdvancedForm()
        binding.ipv6Edit.initView(mContext, fwBox.deviceVersion, network as FWWanNetwork)

        if (fwBox.isDHCPMode()) {
            // In the box's DHCP mode, IPv6 is hidden. Nothing here sets it visible again.
            binding.ipv6Edit.visibility = View.GONE
        }

        // A negative VLAN ID means the interface is not on a VLAN, so leftover text in the field
        // is cleared.
        if (network.intf.vlanID < 0 && binding.vlanId.text.text.toString() != "") {
            binding.vlanId.setValueText("")
        }

        updateStp()

        binding.ethernetPortEdit.initView(
            fwBox.model,
            NetworkConfigUtil.supportWiFi(fwBox),
            fwBox.isBridgeMode(),
            network as FWNetwork
        )

        // Brings the right button in line with the edited flag after the forms are rebuilt.
        updateSubmitButton()
    }

    private fun initPingTest() {

        // If extraConf is null, a temporary FWExtra supplies the initial state, so only a toggle
        // attaches a real FWExtra to the interface.
        val schedules = network.intf.extraConf ?: FWExtra()
        // The switch shows the inverse of forceState. Switching it off stores forceState = true,
        // which hides the ping-test row and makes the enabler the last row.
        binding.pingTestEnabler.setupSwitch(!(schedules.forceState), { _, isChecked ->
            network.edited = true
            network.configChanged = true
            if (network.intf.extraConf == null) {
                network.intf.extraConf = FWExtra()
            }
            network.intf.extraConf?.forceState = !isChecked
            if (network.intf.extraConf?.forceState == true) {
                binding.pingTestEnabler.setLastRowValue(true)
                binding.pingTestEnabler.adjustLayout()
                binding.pingTest.visibility = View.GONE
            } else {
                binding.pingTestEnabler.setLastRowValue(false)
                binding.pingTestEnabler.adjustLayout()
                binding.pingTest.visibility = View.VISIBLE
            }
            updateSubmitButton()
        })
        binding.pingTestEnabler.adjustLayout()
        // Opens the test-target editor for this network; its callback only refreshes the right
        // button.
        binding.pingTest.setClickListener {
            TestTargetsDialog(
                mContext, network as FWWanNetwork,
                NetworkConfigMode.edit
            ) { updateSubmitButton() }.show()
        }
        // Applies the same layout rule as the toggle handler, based on the stored state.
        if (schedules.forceState) {
            binding.pingTestEnabler.setLastRowValue(true)
            binding.pingTestEnabler.adjustLayout()
            binding.pingTest.visibility = View.GONE
        } else {
            binding.pingTestEnabler.setLastRowValue(false)
            binding.pingTestEnabler.adjustLayout()
            binding.pingTest.visibility = View.VISIBLE

        }
    }

    private fun updateWifiFormVisible() {
        // Without Wi-Fi, both forms are hidden. A bridge WAN uses the LAN Wi-Fi form. Otherwise
        // the WAN Wi-Fi form appears only in router monitor mode.
        if (network.hasWifi()) {
            if (network.isBridgeWAN) {
                binding.lanWifiForm.visibility = View.VISIBLE
                binding.wanWifiForm.visibility = View.GONE
                // When the box supports removable Wi-Fi but no Wi-Fi hardware is present, the form
                // is disabled and the unplug tip is shown.
                if (fwBox.supportWifiSD && !FWBoxManager.getInstance().hasWiFiHardware) {
                    binding.lanWifiForm.disableView()
                    binding.tipsWifiNotAvailable.visibility = View.VISIBLE
                    binding.tipsWifiNotAvailable.text =
                        LocalizationUtil.getString(R.string.nm_wifi_unplug_tips_title)
                }
            } else {
                if (fwBox.monitorMode == MonitorMode.router) {
                    binding.wanWifiForm.visibility = View.VISIBLE
                    if (fwBox.supportWifiSD && !FWBoxManager.getInstance().hasWiFiHardware) {
                        binding.wanWifiForm.disableView()
                        binding.tipsWifiNotAvailable.visibility = View.VISIBLE
                        binding.tipsWifiNotAvailable.text =
                            LocalizationUtil.getString(R.string.nm_wifi_unplug_tips_title)
                    }
                } else {
                    binding.wanWifiForm.visibility = View.GONE
                }
                binding.lanWifiForm.visibility = View.GONE
            }
        } else {
            binding.lanWifiForm.visibility = View.GONE
            binding.wanWifiForm.visibility = View.GONE
        }
    }

    /**
     * Runs from onCreate and again on every type change, through editType.onChanged. Callbacks are
     * assigned rather than added, so each run replaces the previous ones.
     */
    private fun updateUI() {
        binding.editName.setValueText(network.intf.name)
        binding.editName.setHint(network.intf.name)
        // The name is committed only when the field loses focus, not on every keystroke.
        binding.editName.onInputBlurred = {
            network.intf.name = it
            network.edited = true
            updateSubmitButton()
        }

        // A null result means the value is valid; an empty name yields the missing-value error.
        binding.editName.validate = {
            if (it.isEmpty()) listOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2)) else null
        }
        binding.editName.isRequired = true

        binding.vlanId.setInputType(InputType.TYPE_CLASS_NUMBER)
        // The VLAN field is filled only when the network is on a VLAN with a non-negative ID.
        if (network.isOnVlan && network.intf.vlanID >= 0) {
            binding.vlanId.setValueText("${network.intf.vlanID}")
            binding.vlanId.validateValue()
        }

        binding.ipv6Edit.changeCallback = {
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        }

        updateType()

        binding.dhcpOptionsSection.initView(mContext, network as FWNetwork) { updateSubmitButton() }

        binding.ethernetPortEdit.initView(
            fwBox.model,
            NetworkConfigUtil.supportWiFi(fwBox),
            fwBox.isBridgeMode(),
            network as FWNetwork
        )

        if (fwBox.model in arrayOf("purple", "pse")) {
            binding.ethernetPortEdit.hideHint()
        } else if (NetworkConfigUtil.supportWiFi(fwBox) && !FWBoxManager.getInstance().hasWiFiHardware && !network.hasWifi()) {
            binding.tipsWifiNotAvailable.visibility = View.VISIBLE
        }
        // `portBeforeChange` is the selection before the change. Changing ports copies a non-empty
        // network.hwAddress into the MAC form.
        binding.ethernetPortEdit.selectCallback = { portBeforeChange, _ ->
            network.edited = true
            network.configChanged = true
            if (network.hwAddress.isNotEmpty()) {
                macAddress = network.hwAddress
                binding.hwAddressForm.update(macAddress)
            }
            if (portBeforeChange.isNotEmpty()) {
                // The old first port's MAC override is dropped only if no other WAN interface,
                // with a different uuid, still uses that port.
                if (FWNetworkConfig.currentConfig.hwAddressMap.containsKey(portBeforeChange.first().name)) {
                    val hasSameInterfaceConfig =
                        FWNetworkConfig.currentConfig.wanInterfaces.any { net ->
                            net.intf.uuid != network.intf.uuid && net.ethernetPorts.contains(
                                portBeforeChange.first()
                            )
                        }
                    if (!hasSameInterfaceConfig) {
                        FWNetworkConfig.currentConfig.hwAddressMap.remove(portBeforeChange.first().name)
                    }
                }
            }

            binding.iptvEthernetPortEdit.checkPortConflict()
            binding.ipPhoneEthernetPortEdit.checkPortConflict()
            bindAdvancedForm()
            updateStp()
            updateSubmitButton()
        }

        binding.editType.initView(mContext, fwBox, network as FWWanNetwork)
        // A type change rebuilds the whole form, then the IPTV and IP-phone sections, so
        // everything reflects the new type.
        binding.editType.onChanged = {
            updateUI()
            // IPTV
            setupIpTv()
            // IP-Phone
            setupIpPhone()
        }

        binding.wanWifiForm.initView(mContext, fwBox, network as FWWanNetwork)

        binding.lanWifiForm.initView(mContext, fwBox, network as FWNetwork) { updateSubmitButton() }

        // The internet-speed section exists only on boxes with the MULTI_WAN_PERF feature.
        if (fwBox.hasFeature("MULTI_WAN_PERF")) {
            binding.internetSpeed.root.visibility = View.VISIBLE
            binding.internetSpeed.initView(fwBox, network as FWWanNetwork) { updateSubmitButton() }
        } else {
            binding.internetSpeed.root.visibility = View.GONE
        }

        updateWifiFormVisible()

        binding.staticIp.initView(mContext, network as FWNetwork) { updateSubmitButton() }
        initPingTest()

        binding.igmpEnabler.adjustLayout()
        // Turning IGMP on first clears it on every WAN interface in the current config, then sets
        // it on this network.
        binding.igmpEnabler.setupSwitch(network.enableIGMP, { _, isChecked ->
            if (isChecked) {
                FWNetworkConfig.currentConfig.wanInterfaces.forEach {
                    it.enableIGMP = false
                }
            }
            network.enableIGMP = isChecked
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        })

        // Returns null (valid) for an empty value unless bridge mode requires a VLAN WAN.
        // Otherwise it collects every error in turn: format, config conflicts, and a match with an
        // enabled IPTV or IP-phone VLAN. For example, "10" with IPTV also on "10" gives one error.
        binding.vlanId.validate = setValidate@{ value ->
            val errors = mutableListOf<String>()
            if (value.isEmpty()) {
                if (FWNetworkConfig.currentConfig
                        .shouldBeVlanWanInBridgeMode(fwBox.isBridgeMode(), (network as FWWanNetwork))
                ) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                } else {
                    return@setValidate null
                }
            } else {
                if (!FWNetwork.isVlanIDValid(value)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                } else {
                    val conflictInterfaces =
                        FWNetworkConfig.currentConfig.hasVlanIDConflict(network as FWNetwork)
                    conflictInterfaces.forEach {
                        errors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_vlan_conflict_error,
                                "src", network.name2, "dest", it.name, "id", value
                            )
                        )
                    }

                    if (network.enableIpTV && binding.iptvVlanId.value == value) {
                        errors.add("Can not be using the same VLAN ID as IPTV.")
                    }

                    if (network.enableIpPhone && binding.ipPhoneVlanId.value == value) {
                        errors.add("Can not be using the same VLAN ID as IP-Phone.")
                    }
                }
            }
            errors
        }

        // Non-empty input turns the interface into a VLAN or updates its ID. Empty input turns a
        // VLAN back into a physical interface. Any parse failure, such as non-digits or a value
        // beyond Int range, also falls back to convertToPhy.
        binding.vlanId.onInputBlurred = {
            try {
                if (it.isNotEmpty()) {
                    if (!network.isOnVlan) {
                        network.convertToVlan(it.toInt())
                    } else {
                        network.intf.vlanID = it.toInt()
                    }
                } else {
                    if (network.isOnVlan) {
                        network.convertToPhy()
                    }
                }
            } catch (e: Exception) {
                network.convertToPhy()
            }

            binding.ethernetPortEdit.checkPortConflict()
            network.edited = true
            network.configChanged = true
            if (network.enableIpPhone && network.ipPhoneBridge.intf.vlanID != -1) {
                binding.ipPhoneVlanId.validateValue()
            }

            if (network.enableIpTV && network.ipTVBridge.intf.vlanID != -1) {
                binding.iptvVlanId.validateValue()
            }

            bindAdvancedForm()
            updateSubmitButton()
        }

        binding.vlanId.adjustLayout()

        binding.pppoeForm.initView((network as FWNetwork)) { updateSubmitButton() }

        // Starts from the network's stored address; the form callback replaces it on every change.
        macAddress = network.hwAddress
        binding.hwAddressForm.initView(fwBox, (network as FWWanNetwork)) {
            this.macAddress = it
            updateSubmitButton()
        }

        // set hints text
        if (!FWNetworkConfig.currentConfig
                .shouldBeVlanWanInBridgeMode(fwBox.isBridgeMode(), (network as FWWanNetwork))
        ) {
            binding.vlanId.setHint(
                LocalizationUtil.getString(R.string.nm_create_optional)
            )
        }

        // A bridge WAN has no MAC override or IGMP section.
        if (network.isBridgeWAN) {
            binding.hwAddressForm.visibility = View.GONE

            binding.igmpSection.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TriplePlayDialog::class.java)
        // binding must already be set by setBinding; the nav bar and the delete button are wired
        // before the form content.
        initNavBar(binding.navbar, LocalizationUtil.getString(R.string.nm_edit_wan_title))
        initDelete()

        // When the keyboard changes, all inputs are blurred, which fires their onInputBlurred
        // handlers and commits the typed values into `network`.
        onKeyboardChanged {
            blurAllInputs()
        }

        // Warns when the box has the "wifi" feature and the interface uses Wi-Fi but no Wi-Fi
        // hardware is present.
        if (fwBox.hasFeature("wifi") && !FWBoxManager.getInstance().hasWiFiHardware && network.intf.hasWifi()) {
            binding.warningBars.visibility = View.VISIBLE
            binding.warningBars.replaceAll(
                arrayListOf(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title),
                        "",
                        R.color.primary_yellow,
                        null
                    )
                )
            )
        }

        updateUI()

        // relay
        if (fwBox.isRouterMode) {
            binding.relay.visibility = View.GONE
        } else {
            binding.relay.visibility = View.VISIBLE
            binding.relay.initView(fwBox, (network as FWNetwork)) {
                updateSubmitButton()
            }
        }

        // icmp
        binding.icmp.initView((network as FWNetwork)) { updateSubmitButton() }

        // Collects the edit rows that make up mEditViewItems, together with any rows posted later
        // through FWEditViewItemAddedEvent. LAN Wi-Fi rows are included only for a bridge WAN.
        mEditViewItems.add(binding.editName)
        mEditViewItems.add(binding.vlanId)
        mEditViewItems.add(binding.wanWifiForm)
        mEditViewItems.addAll(binding.pppoeForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.advancedForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.staticIp.getEditableValueRowItems())

        mEditViewItems.add(binding.iptvVlanId)
        mEditViewItems.add(binding.ipPhoneVlanId)

        if (network.isBridgeWAN) {
            mEditViewItems.addAll(binding.lanWifiForm.editableValueRowItems)
        }

        mEditViewItems.addAll(binding.hwAddressForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.ipv6Edit.getEditableValueRowItems())
        mEditViewItems.addAll(binding.dnsForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.internetSpeed.getEditableValueRowItems())
        // A separate config holding the current networks plus both service bridges and this
        // network. The three port editors share it for conflict checks, so each sees the other two
        // parts, even in create mode before `network` is in currentConfig.
        val netConf = FWNetworkConfig()
        netConf.addNetworks(FWNetworkConfig.currentConfig.networks)
        netConf.addNetwork(network.ipTVBridge)
        netConf.addNetwork(network.ipPhoneBridge)
        netConf.addNetwork(network)
        binding.ethernetPortEdit.testNetworkConfig = netConf
        binding.ipPhoneEthernetPortEdit.testNetworkConfig = netConf
        binding.iptvEthernetPortEdit.testNetworkConfig = netConf
        // For these box models, shows a triple-play banner. Its second button records an analytics
        // event and opens the guide page by URL key; the first button's text is cleared.
        if (fwBox.model in arrayOf("purple", "pse")) {
            binding.warningBars.apply {
                visibility = View.VISIBLE
                val item = WarningBarItem(
                    LocalizationUtil.getString(R.string.nm_type_triple),
                    LocalizationUtil.getString(R.string.nm_triple_warning_message),
                    R.color.primary_yellow,
                    null
                ) { button1, button2, item ->
                    button1.text = ""
                    button2.text =
                        LocalizationUtil.getString(R.string.nm_triple_warning_message_ok)
                    button2.setOnClickListener {
                        // android analytics
                        AnalyticsHelper.recordBannerClickAction(
                            item.title.toString(),
                            button2.text.toString()
                        )
                        WebViewActivity.openWithUrlKey(
                            mContext,
                            "VIEW_TRIPLE_PLAY_GUIDE_URL"
                        )
                    }
                }
                replaceAll(arrayListOf(item))
            }
        }

        // IPTV
        setupIpTv()
        // IP-Phone
        setupIpPhone()
    }

    private fun setupIpTv() {

        // When IPTV is off, the enabler is the last visible row because the details are hidden.
        if (network.enableIpTV) {
            binding.iptvEnabler.setLastRowValue(false)
        } else {
            binding.iptvEnabler.setLastRowValue(true)
        }
        binding.iptvEnabler.adjustLayout()
        // Toggling stores enableIpTV. Turning it on clears the "enable one service" error on both
        // switches.
        binding.iptvEnabler.setupSwitch(network.enableIpTV, { _, isChecked ->
            network.edited = true
            network.enableIpTV = isChecked
            if (isChecked) {
                binding.iptvEnabler.cleanError()
                binding.ipPhoneEnabler.cleanError()
                binding.iptvDetails.visibility = View.VISIBLE
                ClickableRowItemListView.makeList(
                    binding.iptvEnabler,
                    binding.iptvVlanId
                )
                binding.iptvVlanId.setLastRowValue(false)
                binding.iptvVlanId.adjustLayout()
            } else {
                binding.iptvDetails.visibility = View.GONE
                binding.iptvEnabler.setLastRowValue(true)
                binding.iptvEnabler.adjustLayout()
            }
            // All three port editors are rechecked, because IPTV ports count toward conflicts only
            // while IPTV is enabled.
            binding.ipPhoneEthernetPortEdit.checkPortConflict()
            binding.iptvEthernetPortEdit.checkPortConflict()
            binding.ethernetPortEdit.checkPortConflict()

            // The main and IP-phone VLAN validators compare against the IPTV VLAN, so they rerun
            // when it has a value.
            if (binding.iptvVlanId.value.isNotEmpty()) {
                if (binding.vlanId.value.isNotEmpty()) {
                    binding.vlanId.validateValue()
                }
                if (binding.ipPhoneVlanId.value.isNotEmpty()) {
                    binding.ipPhoneVlanId.validateValue()
                }
            }
            updateSubmitButton()
        })

        // Initial visibility for the stored state; the switch handler keeps it in sync afterwards.
        if (network.enableIpTV) {
            binding.iptvDetails.visibility = View.VISIBLE
        } else {
            binding.iptvDetails.visibility = View.GONE
        }
        val iptvBridge = network.ipTVBridge.intf

        // This row is validated through the explicit validateValue calls in this dialog, such as
        // the switch, port, main VLAN and showErrorMessage paths.
        binding.iptvVlanId.disableAutoValidate = true
        binding.iptvVlanId.setValueText(
            if (iptvBridge.vlanID == -1) "" else "${iptvBridge.vlanID}"
        )
        binding.iptvVlanId.setInputType(InputType.TYPE_CLASS_NUMBER)

        // Empty or non-numeric input is stored as -1, which the rest of the dialog treats as "no
        // VLAN".
        binding.iptvVlanId.onInputBlurred = {
            iptvBridge.vlanID = it.toIntOrNull() ?: -1
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        }

        binding.iptvVlanId.validate = setValidate@{
            val errors = mutableListOf<String>()
            // Returns an empty list (no errors) while IPTV is off, so a stale value cannot block
            // saving.
            if (!network.enableIpTV) return@setValidate errors

            if (it.isEmpty()) {
                errors.add(LocalizationUtil.getString(R.string.nm_passthrought_vlan_miss_error))
            } else {
                if (!FWNetwork.isVlanIDValid(it)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                } else {
                    val conflictInterfaces =
                        FWNetworkConfig.currentConfig
                            .hasVlanIDConflict(network.ipTVBridge)

                    // Conflicts with the IP-phone bridge are skipped here, because the same-VLAN
                    // check below reports that case with its own message.
                    conflictInterfaces.forEach { net ->
                        if (net.checkNetwork != network.ipPhoneBridge) {
                            errors.add(
                                LocalizationUtil.getStringMustache(
                                    R.string.nm_edit_vlan_conflict_error2,
                                    "src", network.name2, "dest", net.name, "id", it
                                )
                            )
                        }
                    }

                    if (network.enableIpPhone && binding.ipPhoneVlanId.value == it) {
                        errors.add(
                            LocalizationUtil.getString(
                                R.string.nm_edit_passthrought_vlan_same_error
                            )
                        )
                    }

                    // The IPTV VLAN may not equal the main WAN VLAN.
                    if (binding.vlanId.value == it) {
                        errors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_vlan_conflict_error2,
                                "dest", network.name2, "id", it
                            )
                        )
                    }
                }
            }

            return@setValidate errors
        }

        // IPTV may span several ethernet ports but never Wi-Fi. The bridge is passed with its
        // parent network.
        binding.iptvEthernetPortEdit.allowSelectWifi = false
        binding.iptvEthernetPortEdit.allowMultiplePorts = true

        binding.iptvEthernetPortEdit.initView(
            fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network.ipTVBridge,
            network
        )

        // A port change rechecks the other two editors and revalidates a filled IPTV VLAN.
        binding.iptvEthernetPortEdit.selectCallback = { _, _ ->
            network.edited = true
            network.configChanged = true

            binding.ipPhoneEthernetPortEdit.checkPortConflict()
            binding.ethernetPortEdit.checkPortConflict()

            if (binding.iptvVlanId.value.isNotEmpty()) {
                binding.iptvVlanId.validateValue()
            }

            updateSubmitButton()
        }
    }

    private fun setupIpPhone() {

        // Mirrors setupIpTv for the IP-phone bridge. The enabler is the last row while the service
        // is off.
        if (network.enableIpPhone) {
            binding.ipPhoneEnabler.setLastRowValue(false)
        } else {
            binding.ipPhoneEnabler.setLastRowValue(true)
        }
        binding.ipPhoneEnabler.adjustLayout()
        // Stores enableIpPhone and clears both service switch errors when it is turned on.
        binding.ipPhoneEnabler.setupSwitch(network.enableIpPhone, { _, isChecked ->
            network.edited = true
            network.enableIpPhone = isChecked
            if (isChecked) {
                binding.iptvEnabler.cleanError()
                binding.ipPhoneEnabler.cleanError()
                binding.ipPhoneDetails.visibility = View.VISIBLE
                ClickableRowItemListView.makeList(
                    binding.ipPhoneEnabler,
                    binding.ipPhoneVlanId
                )
                binding.ipPhoneVlanId.setLastRowValue(false)
                binding.ipPhoneVlanId.adjustLayout()
            } else {
                binding.ipPhoneDetails.visibility = View.GONE
                binding.ipPhoneEnabler.setLastRowValue(true)
                binding.ipPhoneEnabler.adjustLayout()

            }
            // All three editors are rechecked, because IP-phone ports count toward conflicts only
            // while the service is enabled.
            binding.ipPhoneEthernetPortEdit.checkPortConflict()
            binding.iptvEthernetPortEdit.checkPortConflict()
            binding.ethernetPortEdit.checkPortConflict()
            // The main and IPTV validators compare against this VLAN, so they rerun when it has a
            // value.
            if (binding.ipPhoneVlanId.value.isNotEmpty()) {
                if (binding.vlanId.value.isNotEmpty()) {
                    binding.vlanId.validateValue()
                }
                if (binding.iptvVlanId.value.isNotEmpty()) {
                    binding.iptvVlanId.validateValue()
                }
            }
            updateSubmitButton()
        })

        if (network.enableIpPhone) {
            binding.ipPhoneDetails.visibility = View.VISIBLE
        } else {
            binding.ipPhoneDetails.visibility = View.GONE
        }

        val ipPhoneBridge = network.ipPhoneBridge.intf
        binding.ipPhoneVlanId.disableAutoValidate = true
        binding.ipPhoneVlanId.setValueText(
            if (ipPhoneBridge.vlanID == -1) "" else "${ipPhoneBridge.vlanID}"
        )
        binding.ipPhoneVlanId.setInputType(InputType.TYPE_CLASS_NUMBER)

        // Empty or non-numeric input becomes -1, meaning no VLAN.
        binding.ipPhoneVlanId.onInputBlurred = {
            ipPhoneBridge.vlanID = it.toIntOrNull() ?: -1
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        }

        binding.ipPhoneVlanId.validate = setValidate@{
            val errors = mutableListOf<String>()
            // Returns no errors while the IP-phone service is off.
            if (!network.enableIpPhone) return@setValidate errors

            if (it.isEmpty()) {
                errors.add(LocalizationUtil.getString(R.string.nm_passthrought_vlan_miss_error))
            } else {
                if (!FWNetwork.isVlanIDValid(it)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                } else {
                    val conflictInterfaces =
                        FWNetworkConfig.currentConfig
                            .hasVlanIDConflict(network.ipPhoneBridge)

                    // Conflicts with the IPTV bridge are left to the same-VLAN check below.
                    conflictInterfaces.forEach { net ->
                        if (net.checkNetwork != network.ipTVBridge) {
                            errors.add(
                                LocalizationUtil.getStringMustache(
                                    R.string.nm_edit_vlan_conflict_error2,
                                    "dest", net.name, "id", it
                                )
                            )
                        }
                    }

                    if (network.enableIpTV && binding.iptvVlanId.value == it) {
                        errors.add(
                            LocalizationUtil.getString(
                                R.string.nm_edit_passthrought_vlan_same_error
                            )
                        )
                    }
                    // The IP-phone VLAN may not equal the main WAN VLAN.
                    if (binding.vlanId.value == it) {
                        errors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_vlan_conflict_error2,
                                "dest", network.name2, "id", it
                            )
                        )
                    }
                }
            }
            return@setValidate errors
        }

        // Like IPTV, it may use several ethernet ports but not Wi-Fi.
        binding.ipPhoneEthernetPortEdit.allowSelectWifi = false
        binding.ipPhoneEthernetPortEdit.allowMultiplePorts = true

        binding.ipPhoneEthernetPortEdit.initView(
            fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network.ipPhoneBridge,
            network
        )

        // A port change rechecks the IPTV and main port editors and revalidates a filled IP-phone
        // VLAN.
        binding.ipPhoneEthernetPortEdit.selectCallback = { _, _ ->
            network.edited = true
            network.configChanged = true

            binding.iptvEthernetPortEdit.checkPortConflict()
            binding.ethernetPortEdit.checkPortConflict()

            if (binding.ipPhoneVlanId.value.isNotEmpty()) {
                binding.ipPhoneVlanId.validateValue()
            }

            updateSubmitButton()
        }
    }

    /**
     * Rebinds the advanced form from updateType, port selection and VLAN blur, so it reflects the
     * current network. Its dialog callback stores the pending MTU confirmation that the right
     * button checks.
     */
    private fun bindAdvancedForm() {
        binding.advancedForm.initView(
            mContext,
            (network as FWWanNetwork),
            { dialog ->
                mtuConfirmDialog = dialog
            },
            { updateSubmitButton() }
        )
    }

}
