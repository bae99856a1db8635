/*
 * Edits one WAN network inside the shared FWNetworkConfig.currentConfig, either creating it or
 * editing one that already exists, according to the NetworkConfigMode it is given. onCreate sets
 * up the nav bar and the delete button, then calls updateUI. updateUI initialises every sub-form
 * and gives each a callback that changes the network, sets edited and/or configChanged, and ends
 * in updateSubmitButton. The right-hand nav click runs a fixed chain: an MTU confirmation, input
 * and completeness checks, a conflict check on a copied config, and an optional prompt to pull
 * ports out of LAN bridges; done() then either saves commands or posts an edit event. Cancel
 * reverts through the snapshot taken when the dialog is constructed, and EventBus subscriptions
 * refresh the WiFi selection, collect extra edit items and dismiss on discard.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWEditViewItemAddedEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.common.FWWPASupplicantsChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogWanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigWanUtil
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
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * canDelete only gates the delete button; it is checked together with mode.isEditMode() in
 * initDelete.
 */
class WanDialog(context: Context,
                val network: FWWanNetwork,
                val mode: NetworkConfigMode,
                val canDelete: Boolean = true) : AbstractBottomDialog2(context) {

    /**
     * Assigned only in setBinding. Any read before that throws
     * UninitializedPropertyAccessException, so every binding-based setup waits for onCreate.
     */
    protected lateinit var binding: DialogWanBinding
    /**
     * Snapshot taken at construction, before any callback can change the network, so the left
     * click can pass the pre-dialog state to revert. It is null whenever mode.isEditMode() is
     * false.
     */
    val original: FWNetwork? = if (mode.isEditMode()) {
        network.duplicate()
    } else {
        null
    }

    /**
     * Filled through the advanced form's callback in bindAdvancedForm. While it is non-null, a
     * right click only arms the dialog's confirm callback and saves nothing.
     */
    var mtuConfirmDialog: ConfirmDialogVertical? = null

    /**
     * Buffer for the hardware address the user types. It reaches network.hwAddress only in
     * doneBefore, upper-cased, so "aa:bb:cc:dd:ee:ff" is stored as "AA:BB:CC:DD:EE:FF" and an
     * abandoned edit leaves the network's address alone.
     */
    var macAddress = ""

    /**
     * Inflates with the dialog's own layoutInflater and ignores both parameters; the same root
     * view is set as content and returned.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWPASupplicantsChangedEvent(event: FWWPASupplicantsChangedEvent) {
        // Events with isDone false are ignored. A finished supplicant change marks the network
        // edited, so Save becomes enabled even if no form field changed.
        if (!event.isDone) return
        binding.wanWifiForm.updateSelection(fwBox, network)
        binding.wanWifiForm.validate()
        network.edited = true
        updateSubmitButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEditViewItemAddedEvent(event: FWEditViewItemAddedEvent) {
        // Lets sub-views that build rows later join the list that onCreate fills.
        mEditViewItems.add(event.item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Dismisses directly, with no call to network.revert.
        dismiss()
    }

    fun updateSubmitButton() {
        // network.edited is the only input, so a callback that changes data must set edited before
        // calling this, or the button stays disabled.
        binding.navbar.enableRightClick(network.edited)
    }

    fun showErrorMessage() {
        // Of all the incomplete-field cases, only a missing ethernet port gets a visible message
        // from this method.
        if (network.ethernetPorts.isEmpty()) binding.ethernetPortEdit.checkPortMissing()
    }

    override fun onBackPressed() {
        // Sending Back through the left click makes it revert exactly like tapping cancel.
        binding.navbar.clickLeft()
    }

    private fun initNavBar(navBar: EditNavBar, title: String) {
        // Outside create mode the separate title is hidden and the nav bar carries the name, with
        // bridge WANs labelled as LAN bridge; in create mode only the title text changes, and only
        // for bridge WANs.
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
            navBar.onlyShowLeftIcon(true)
        }
        // "Save" when done() pushes commands straight away, "Done" when it only hands the edit
        // back through FWNetworkConfigEditedEvent.
        val rightTextId = if (mode.supportSaveDirectly()) R.string.save else R.string.done
        navBar.setRightText(LocalizationUtil.getString(rightTextId))
        // Gives the network the construction-time snapshot (null in create mode) before
        // dismissing.
        navBar.setLeftClick { clickLeft ->
            network.revert(original, mode)
            this.dismiss()
        }
        // Steps run in order and each early return leaves currentConfig unchanged: MTU
        // confirmation, input errors, incomplete fields, the conflict check, the LAN port prompt,
        // then done().
        navBar.setRightClick { clickRight ->
            beforeSave()
            if (mtuConfirmDialog != null) {
                // Confirming clears the pending dialog and writes the MTU parsed from the field
                // (empty or non-numeric text gives null). It then fires clickRight again, so the
                // whole chain runs once more with mtuConfirmDialog now null.
                mtuConfirmDialog?.setConfirmCallback {
                    mtuConfirmDialog = null
                    network.intf.mtu =
                        binding.advancedForm.binding.mtu.text.text?.toString()?.toIntOrNull()
                    AnalyticsHelper.recordEvent(this::class.java, "edit_mtu")
                    navBar.clickRight()
                }
                return@setRightClick
            }
            // Nothing has been written to currentConfig at this point, so stopping here loses only
            // the click.
            if (hasInputError()) return@setRightClick
            if (network.hasFieldsNotComplete()) {
                showErrorMessage()
                return@setRightClick
            }
            // Common finishing step for both save paths: timestamp, the buffered MAC, and IGMP
            // exclusivity. If this network has IGMP on, every other WAN, matched by key, is
            // switched off; with WAN A on and this WAN B on, A ends up off.
            val doneBefore = {
                network.updatedTime = System.currentTimeMillis()
                network.hwAddress = macAddress.uppercase()
                if (network.enableIGMP) {
                    FWNetworkConfig.currentConfig.wanInterfaces.forEach { wan ->
                        if (wan.key != network.key)
                            wan.enableIGMP = false
                    }
                }
            }
            // Runs only in create mode. It adds the network to the live config, then flags every
            // WAN in wanInterfaces as configChanged.
            val doCreate = {
                val currentConfig = FWNetworkConfig.currentConfig
                currentConfig.addNetwork(network)
                currentConfig.wanInterfaces.forEach {
                    it.configChanged = true
                }
            }
            // Order matters: doneBefore and doCreate must change currentConfig before
            // fixByMonitorMode adjusts it and before commands are built from it.
            val done = {
                doneBefore()
                if (mode == NetworkConfigMode.create) {
                    doCreate()
                }
                FWNetworkConfig.currentConfig.fixByMonitorMode(fwBox.monitorMode,
                    FWNetworkConfig.currentConfig.bridgeMode)
                if (mode.supportSaveDirectly()) {
                    // Commands are built for this network against the full config. afterSaved runs
                    // only when the save result reports canAfterSaved, so on other results the
                    // dialog stays open with edited still set.
                    val commands = NetworkConfigWanUtil.buildCommands(fwBox, FWNetworkConfig.currentConfig, this.network).toMutableList()
                    NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig, commands) {
                        if (it.canAfterSaved()) afterSaved()
                    }

                } else {
                    // Changes stay in currentConfig; clearing edited and posting the event lets
                    // the caller pick them up.
                    network.edited = false
                    EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                    this.dismiss()
                }
            }

            /**
             * run the interface conflict check on a copy of the current config
             */
            val config = FWNetworkConfig.currentConfig.duplicate().also {
                // In create mode the network is not yet in currentConfig, so it is added only to
                // the duplicate; the check sees it while the live config stays untouched.
                if (mode == NetworkConfigMode.create) {
                    it.addNetwork(network)
                }
            }
            // Checked only when this dialog saves directly. If warning bar items report an issue,
            // the user may continue: the changes are applied to currentConfig without building or
            // saving commands, the manager is switched to edit mode, and the dialog closes.
            if (mode.supportSaveDirectly() && NetworkManagerUtil.getWarningBarItems(mContext, fwBox, config,
                    NetworkManagerDialog.mode).hasIssue) {
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.nm_conflict_intf_title),
                    LocalizationUtil.getString(R.string.nm_edit_error_message),
                    LocalizationUtil.getString(R.string.nm_edit_error_continue),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // This path skips fixByMonitorMode and command building, and leaves saving
                        // to the edit-mode flow the event switches to.
                        doneBefore()
                        if (mode == NetworkConfigMode.create) {
                            doCreate()
                        }
                        network.edited = false
                        EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
                        EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                        this.dismiss()
                    }).show()
                return@setRightClick
            }

            // Maps each LAN network that would have to give up ports to those ports. The fold
            // joins them into one list without duplicates in first-seen order: {lan1:[p1,p2],
            // lan2:[p2,p3]} gives [p1,p2,p3].
            val portsToMergeLan =
                FWNetworkConfig.currentConfig.needReduceLanBridgePort(network)
            if (portsToMergeLan.isNotEmpty()) {
                val portList = portsToMergeLan.entries.fold(arrayListOf<FWEthernetPort>()) { acc, cur ->
                    acc.apply {
                        cur.value.forEach {
                            if (!this.contains(it)) this.add(it)
                        }
                    }
                }
                // If any wrapped port has a bond or a possible bond after enrichment, done() runs
                // at once and no port is removed from the LANs.
                val ports = portList.map { FWEthernetPortWrap(it) }.toSet()
                FWEthernetPort.enrichWithBondLags(ports,
                    FWNetworkConfig.currentConfig.bondLagsWithName)
                val allPossiblePortsCanBondWithSelected = ports.any { it.bond != null || it.possibleBond != null }
                if (allPossiblePortsCanBondWithSelected) {
                    done()
                    return@setRightClick
                }

                // Otherwise the user confirms the move. Title and message both list the ports
                // sorted by port number in short form, and the message also names the affected LAN
                // interfaces.
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getStringMustache(R.string.nm_edit_intf_merge_title,
                        "ports",
                        LocalizationUtil.getStringMustache(R.string.nm_parentInterfaces_localized,
                            "ports",
                            portList.sortedBy { it.getPortNumber(fwBox.model) }.joinToString(", ") { it.getShortPortDisplay(fwBox.model) })),
                    LocalizationUtil.getStringMustache(R.string.nm_edit_intf_merge_message,
                        "ports",
                        LocalizationUtil.getStringMustache(R.string.nm_parentInterfaces_localized,
                            "ports",
                            portList.sortedBy { it.getPortNumber(fwBox.model) }.joinToString(", ") { it.getShortPortDisplay(fwBox.model) }),
                        "lan",
                        portsToMergeLan.entries.map { it.key.intf.name }.joinToString(", ")),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // Ports leave their LANs only on confirm; cancel leaves both the LANs and
                        // this network unchanged.
                        portsToMergeLan.entries.forEach { portsToReduce ->
                            portsToReduce.value.forEach { port ->
                                portsToReduce.key.removeEthernetPort(port)
                            }
                        }
                        done()
                    }
                ).show()
                return@setRightClick
            }

            done()
        }

        this.setTwoLayerTheme()
    }

    private fun initDelete() {
        // Shown only in edit modes and only when the caller allowed deletion; otherwise the button
        // keeps its layout visibility and gets no listener.
        if (mode.isEditMode() && canDelete) {
            binding.deleteNetwork.visibility = View.VISIBLE
            binding.deleteNetwork.setButtonTextRed()
            binding.deleteNetwork.setClickListener {
                // Every WAN is flagged configChanged before this network is removed. Edit mode
                // only reports the change; singleEdit saves at once, but first checks that at
                // least one WAN remains.
                val deleteNetwork = {
                    val currentConfig = FWNetworkConfig.currentConfig
                    currentConfig.wanInterfaces.forEach { wan ->
                        wan.configChanged = true
                    }
                    currentConfig.removeNetwork(network)
                    if (mode == NetworkConfigMode.edit) {
                        EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                        this.dismiss()
                    } else if (mode == NetworkConfigMode.singleEdit) {
                        if (!FWNetworkConfig.currentConfig.hasWan()) {
                            // With no WAN left, continuing switches the manager to edit mode so
                            // another WAN can be created; the removal from currentConfig has
                            // already happened.
                            ConfirmDialogVertical(mContext,
                                "No WAN Connection",
                                "You need to continue to create at least one WAN connection.",
                                "Continue Editing",
                                LocalizationUtil.getString(R.string.cancel),
                                {
                                    EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
                                    this.dismiss()
                                }).show()
                        } else {
                            // The extra true argument marks these commands as built for the
                            // deleted network, not for an update.
                            val commands = NetworkConfigWanUtil.buildCommands(fwBox, FWNetworkConfig.currentConfig, this.network, true).toMutableList()
                            NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig, commands) {
                                if (it.canAfterSaved()) afterSaved()
                            }
                        }
                    }
                }

                // The warning text depends on whether the box reports the MULTI_WAN_PERF feature,
                // and the confirm button is highlighted.
                ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.warning),
                    LocalizationUtil.getString(
                        if (fwBox.hasFeature("MULTI_WAN_PERF")) R.string.nm_edit_wan_delete_message2
                        else R.string.nm_edit_wan_delete_message
                    ),
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        deleteNetwork()
                    }).apply { highlightConfirmButton() }.show()
            }
        }
    }

    /**
     * Ends the waiting state and clears isSelected on every WPA supplicant of the WAN WiFi phy, if
     * one exists. Posting the change event and dismissing are scheduled through coroutineMain.
     */
    private fun afterSaved() {
        DialogUtil.waitingForResponseDone()
        FWNetworkConfig.currentConfig.wanWifiPhy?.wanWIFIData?.wpaSupplicants?.forEach {
            it.isSelected = false
        }

        network.edited = false
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    private fun updateStp() {
        // STP applies only to bridges. It is hidden when a bridge has one port or none, or when
        // any bond lag shares a port with it: [eth1] hides it, [eth1, eth2] with no overlapping
        // lag shows it.
        if (network.intf is FWNetworkBridge) {
            val bridge = network.intf as FWNetworkBridge
            val conf = FWNetworkConfig.currentConfig
            binding.stp.apply {
                this.visibility = if (conf.bondLags.any { it.ethernetPorts.overlaps(bridge.ethernetPorts) }
                    || (bridge.ethernetPorts.size <= 1)) View.GONE else View.VISIBLE
            }
            binding.stp.initView(mContext, bridge) {
                updateSubmitButton()
            }
        } else {
            binding.stp.visibility = View.GONE
        }
    }

    private fun updateType() {

        // Switches sub-forms by allocation. DHCP shows DNS, and also DHCP options unless this is a
        // bridge WAN; PPPoE shows its form and DNS; static shows only the static IP form. Any
        // other value leaves visibility as it was.
        when (network.intf.ipAllocation) {
            FWNetworkIPAllocation.dhcp -> {
                binding.pppoeForm.visibility = View.GONE
                binding.staticIp.visibility = View.GONE
                if (network.isBridgeWAN) {
                    binding.dhcpOptionsSection.visibility = View.GONE
                } else {
                    binding.dhcpOptionsSection.visibility = View.VISIBLE
                }
                binding.dnsForm.visibility = View.VISIBLE
                binding.dnsForm.initView(network, { updateSubmitButton() }, false)
            }
            FWNetworkIPAllocation.pppoe -> {
                binding.pppoeForm.visibility = View.VISIBLE
                binding.staticIp.visibility = View.GONE
                binding.dhcpOptionsSection.visibility = View.GONE
                binding.dnsForm.visibility = View.VISIBLE
                binding.dnsForm.initView(network, { updateSubmitButton() }, false)
            }
            FWNetworkIPAllocation.static -> {
                binding.pppoeForm.visibility = View.GONE
                binding.staticIp.visibility = View.VISIBLE
                binding.dhcpOptionsSection.visibility = View.GONE
                binding.dnsForm.visibility = View.GONE
            }
            else -> {
            }
        }

        // Re-run on every type change, so the advanced form hands over a fresh MTU callback each
        // time.
        bindAdvancedForm()
        binding.ipv6Edit.initView(mContext, fwBox.deviceVersion, network)

        // The IPv6 form is initialised first and then hidden when the box is in DHCP mode.
        if (fwBox.isDHCPMode()) {
            binding.ipv6Edit.visibility = View.GONE
        }
        // A negative vlanID means the network is not on a VLAN, so leftover text in the field is
        // cleared to keep it in step.
        if (network.intf.vlanID < 0 && binding.vlanId.text.text.toString() != "") {
            binding.vlanId.setValueText("")
        }
        updateStp()
        // Re-initialised here because type changes can affect the port editor; updateUI
        // initialises it once more after this call.
        binding.ethernetPortEdit.initView(fwBox.model,
            NetworkConfigUtil.supportWiFi(fwBox),
            fwBox.isBridgeMode(),
            network)
        updateSubmitButton()
    }

    private fun initPingTest() {
        // A missing extraConf is read as a default FWExtra. The switch shows the inverse of
        // forceState, so forceState false means the switch is on and the ping test row is visible.
        val extra = network.intf.extraConf ?: FWExtra()

        // extraConf is created only when the user toggles, then forceState is set to !newValue.
        // Switching off sets forceState true, hides the ping test row and sets the last row value.
        binding.pingTestEnabler.setupSwitch(!extra.forceState) { _, newValue ->
            network.edited = true
            network.configChanged = true
            if (network.intf.extraConf == null) {
                network.intf.extraConf = FWExtra()
            }
            network.intf.extraConf?.forceState = !newValue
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
        }
        binding.pingTestEnabler.adjustLayout()
        binding.pingTest.setClickListener {
            // The targets dialog is always opened in edit mode, whatever this dialog's mode is.
            TestTargetsDialog(mContext, network, NetworkConfigMode.edit, {
                updateSubmitButton()
            }).show()
        }

        // Initial layout mirrors the toggle branches so the row matches the stored forceState
        // before any click.
        if (extra.forceState) {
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
        // Networks without WiFi hide both forms. A bridge WAN uses the LAN WiFi form; any other
        // WAN shows the WAN WiFi form only in router monitor mode. When the box supports WiFi SD
        // but has no WiFi hardware, the visible form is disabled and the unplug tip is shown.
        if (network.hasWifi()) {
            if (network.isBridgeWAN) {
                binding.lanWifiForm.visibility = View.VISIBLE
                binding.wanWifiForm.visibility = View.GONE
                if (fwBox.supportWifiSD && !FWBoxManager.getInstance().hasWiFiHardware) {
                    binding.lanWifiForm.disableView(
                    )
                    // Not Available
                    binding.tipsWifiNotAvailable.visibility = View.VISIBLE
                    binding.tipsWifiNotAvailable.text = LocalizationUtil.getString(R.string.nm_wifi_unplug_tips_title)
                }
            } else {
                if (fwBox.monitorMode == MonitorMode.router) {
                    binding.wanWifiForm.visibility = View.VISIBLE
                    if (fwBox.supportWifiSD && !FWBoxManager.getInstance().hasWiFiHardware) {
                        binding.wanWifiForm.disableView(
                        )
                        // Not Available
                        binding.tipsWifiNotAvailable.visibility = View.VISIBLE
                        binding.tipsWifiNotAvailable.text = LocalizationUtil.getString(R.string.nm_wifi_unplug_tips_title)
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

    private fun updateUI() {
        // Runs again wholesale whenever editType changes, so every listener here is reassigned and
        // every initView repeated.
        binding.editName.setValueText(network.intf.name)
        binding.editName.setHint(network.intf.name)
        // The name is written to the network only when the field loses focus, not on each
        // keystroke.
        binding.editName.onInputBlurred = {
            network.intf.name = it
            network.edited = true
            updateSubmitButton()
        }
        binding.editName.validate = setValidate@{
            return@setValidate arrayListOf<String>().apply {
                // One error for names over 32 characters: 33 characters fails, 32 passes. An empty
                // list means valid.
                if (it.length > 32) {
                    this.add(LocalizationUtil.getStringMustache(R.string.name_length_invalid,
                        "length",
                        32))
                }
            }
        }
        binding.editName.setRequired(true)

        binding.vlanId.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Prefilled only for VLAN networks with a non-negative ID, then validated at once so
        // conflicts appear on open.
        if (network.isOnVlan && network.intf.vlanID >= 0) {
            binding.vlanId.setValueText(network.intf.vlanID.toString())
            binding.vlanId.validateValue()
        }

        binding.ipv6Edit.changeCallback = {
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        }

        updateType()

        binding.dhcpOptionsSection.initView(mContext, network) {
            updateSubmitButton()
        }
        binding.ethernetPortEdit.initView(fwBox.model,
            NetworkConfigUtil.supportWiFi(fwBox),
            fwBox.isBridgeMode(),
            network)
        // Those two model strings hide the port hint. Otherwise the WiFi tip appears when the box
        // supports WiFi, has no WiFi hardware and this network uses no WiFi.
        if (setOf("purple", "pse").contains(fwBox.model)) {
            binding.ethernetPortEdit.hideHint()
        }
        else if (NetworkConfigUtil.supportWiFi(fwBox) && !FWBoxManager.getInstance().hasWiFiHardware) {
            if (!network.hasWifi()) binding.tipsWifiNotAvailable.visibility = View.VISIBLE
        }
        // After a port change the MAC buffer is refreshed from the network if it has one. For the
        // first previously selected port, its hwAddressMap entry is removed only when no other
        // WAN, compared by interface uuid, still uses that port.
        binding.ethernetPortEdit.selectCallback = { oldValue, newValue ->
            network.edited = true
            network.configChanged = true
            if (network.hwAddress.isNotEmpty()) {
                macAddress = network.hwAddress
                binding.hwAddressForm.update(macAddress)
            }
            if (oldValue.isNotEmpty()) {
                val hwAddressMap = FWNetworkConfig.currentConfig.hwAddressMap
                if (hwAddressMap.containsKey(oldValue.first().name)) {
                    val portInOthers = FWNetworkConfig.currentConfig.wanInterfaces.any { n ->
                        n.intf.uuid != network.intf.uuid && n.ethernetPorts.contains(oldValue.first())
                    }
                    if (!portInOthers) {
                        FWNetworkConfig.currentConfig.hwAddressMap.remove(
                            oldValue.first().name)
                    }
                }
            }
            updateWifiFormVisible()
            bindAdvancedForm()
            updateStp()
            updateSubmitButton()
        }
        binding.editType.initView(mContext, fwBox, network)
        binding.editType.onChanged = {
            updateUI()
        }
        binding.wanWifiForm.initView(mContext, fwBox, network)
        binding.lanWifiForm.initView(mContext, fwBox, network) { updateSubmitButton() }
        if (fwBox.hasFeature("MULTI_WAN_PERF")) {
            binding.internetSpeed.root.visibility = View.VISIBLE
            binding.internetSpeed.initView(fwBox, network) {
                updateSubmitButton()
            }
        } else {
            binding.internetSpeed.root.visibility = View.GONE
        }
        updateWifiFormVisible()
        binding.staticIp.initView(mContext, network) {
            updateSubmitButton()
        }

        initPingTest()

        binding.igmpEnabler.adjustLayout()
        // Turning IGMP on clears it on every WAN, this one included, before setting it here, so at
        // most one WAN keeps it. Turning it off touches only this network.
        binding.igmpEnabler.setupSwitch(network.enableIGMP) { btn, newValue ->
            // only one WAN can have IGMP enabled
            if (newValue) {
                FWNetworkConfig.currentConfig.wanInterfaces.forEach {
                    it.enableIGMP = false
                }
            }
            network.enableIGMP = newValue
            network.edited = true
            network.configChanged = true
            updateSubmitButton()
        }

        binding.vlanId.validate = setValidate@{
            return@setValidate arrayListOf<String>().apply {
                // An empty VLAN is accepted (null) unless bridge mode requires this network to be
                // a VLAN WAN. A malformed ID gives one error; a well-formed one gives one error
                // per WAN whose VLAN ID conflicts.
                if (it.isEmpty()) {
                    if (FWNetworkConfig.currentConfig.shouldBeVlanWanInBridgeMode(fwBox.isBridgeMode(),
                            network)) {
                        this.add(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
                    } else {
                        return@setValidate null
                    }
                } else if (!FWNetwork.isVlanIDValid(it)) {
                    this.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
                } else {
                    val conflictWans = FWNetworkConfig.currentConfig.hasVlanIDConflict(network)
                    conflictWans.forEach { wan ->
                        this.add(
                            LocalizationUtil.getStringMustache(R.string.nm_edit_vlan_conflict_error,
                                "src", network.name2,
                                "dest", wan.name,
                                "id", it))
                    }
                }
            }
        }
        // A non-empty value converts a physical network to VLAN or updates its ID; an empty one
        // turns a VLAN network back to physical. If parsing fails, for example a number too large
        // for Int, the network falls back to physical.
        binding.vlanId.onInputBlurred = {
            try {
                if (it.isNotEmpty()) {
                    if (!network.isOnVlan) {
                        network.convertToVlan(it.toInt())
                    } else {
                        network.intf.vlanID = it.toInt()
                    }
                } else if (network.isOnVlan) {
                    network.convertToPhy()
                }
            } catch (e: Exception) {
                network.convertToPhy()
            }
            binding.ethernetPortEdit.checkPortConflict()
            network.edited = true
            network.configChanged = true
            bindAdvancedForm()
            updateSubmitButton()
        }
        binding.vlanId.adjustLayout()
        binding.pppoeForm.initView(network) { updateSubmitButton() }

        // The buffer starts from the stored address; the form's callback changes only the buffer
        // until doneBefore copies it.
        macAddress = network.hwAddress
        binding.hwAddressForm.initView(fwBox, network) {
            macAddress = it
            updateSubmitButton()
        }

        // Marked optional only when the bridge-mode VLAN rule does not apply, matching the
        // validator's empty-value branch.
        if (!FWNetworkConfig.currentConfig.shouldBeVlanWanInBridgeMode(fwBox.isBridgeMode(),
                network)) {
            binding.vlanId.setHint(LocalizationUtil.getString(R.string.nm_create_optional))
        }
        if (network.isBridgeWAN) {
            binding.hwAddressForm.visibility = View.GONE
        }
        // IGMP settings are hidden for boxes in bridge mode.
        if (fwBox.isBridgeMode()) {
            binding.igmpSection.visibility = View.GONE
        }
    }

    /**
     * Setup order: nav bar and delete wiring, blur on keyboard change, the WiFi-unplugged warning,
     * updateUI, then relay and ICMP. Edit items are registered last, once the sub-forms have built
     * their rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        initNavBar(binding.navbar, LocalizationUtil.getString(R.string.nm_edit_wan_title))
        initDelete()

        onKeyboardChanged {
            blurAllInputs()
        }

        // The warning bar appears only when the box has the wifi feature, no WiFi hardware, and
        // this network's interface uses WiFi.
        if (fwBox.hasFeature("wifi") && !FWBoxManager.getInstance().hasWiFiHardware) {
            if (network.intf.hasWifi()) {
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
        }

        updateUI()
        // Relay settings show only when the box is in neither router nor bridge mode.
        if (!fwBox.isRouterMode && !fwBox.isBridgeMode()) {
            binding.relay.visibility = View.VISIBLE
            binding.relay.initView(fwBox, network) { updateSubmitButton() }
        } else {
            binding.relay.visibility = View.GONE
        }

        binding.icmp.initView(network) { updateSubmitButton() }

        mEditViewItems.add(binding.editName)
        mEditViewItems.add(binding.vlanId)
        mEditViewItems.add(binding.wanWifiForm)
        mEditViewItems.addAll(binding.pppoeForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.advancedForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.staticIp.getEditableValueRowItems())
        // LAN WiFi rows are added only for bridge WANs, the only case where that form is shown.
        if (network.isBridgeWAN) {
            mEditViewItems.addAll(binding.lanWifiForm.editableValueRowItems)
        }
        mEditViewItems.addAll(binding.hwAddressForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.ipv6Edit.getEditableValueRowItems())
        mEditViewItems.addAll(binding.dnsForm.getEditableValueRowItems())
        mEditViewItems.addAll(binding.internetSpeed.getEditableValueRowItems())
    }

    /**
     * Re-initialises the advanced form with two callbacks: one stores the MTU confirm dialog it
     * hands back, the other refreshes the submit button. The stored dialog is what the right click
     * checks before saving.
     */
    private fun bindAdvancedForm() {
        binding.advancedForm.initView(mContext, network,
            {
                mtuConfirmDialog = it
            }) { updateSubmitButton() }
    }
}
