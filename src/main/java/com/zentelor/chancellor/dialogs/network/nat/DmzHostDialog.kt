/*
 * Edits the box's DMZ host: it toggles it, picks the target device and WAN address, chooses which
 * sources may reach it, and saves through two batches of commands. onCreate seeds the _old*
 * snapshot and the _new* working copy from the first cached DMZ host and its allow rules. The
 * switch, the device picker, the WAN picker and the allow-source event each change only the _new*
 * fields, then call updateButtons, so save is enabled only when canSave finds a real change. On
 * save, the first batch removes DMZ mappings that differ from the edited one, along with their
 * rules and unused VIP profiles, and creates a VIP profile if one is needed. The second batch sets
 * the DMZ host and changes its allow rules, and on success it replaces the cached DMZ list.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWChangeAllowSourceEvent
import com.zentelor.chancellor.data.AllowSourceSelectData
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.databinding.DialogDmzHostBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.PortForwardInterfaceDialog
import com.zentelor.chancellor.dialogs.network.helpers.DmzEditHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.sameStringListAs
import com.zentelor.chancellor.model.DMZHost
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback runs only after the second batch succeeds, just before the dialog closes.
 */
class DmzHostDialog(context: Context, val updateCallback: () -> Unit): AbstractBottomDialog2(context) {
    /**
     * Snapshot taken in onCreate that canSave compares the working copy against; it is never
     * edited afterwards.
     */
    private var _oldDMZ: DMZHost = DMZHost()
    internal var _newDMZ: DMZHost = DMZHost()
    internal var _device: IDevice? = null
    internal var _newRules: List<FWPolicyRule> = listOf()
    private var _oldAllowType = AllowSourceType.ANY_SOURCES
    private var _oldRules: List<FWPolicyRule> = listOf()
    internal var _newAllowType: AllowSourceType = AllowSourceType.ANY_SOURCES

    lateinit var binding: DialogDmzHostBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDmzHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Receives the allow-source choice; a SELECTED_SOURCES choice with no rules is stored as NONE,
     * so save never sends an empty selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWChangeAllowSourceEvent(event: FWChangeAllowSourceEvent) {
        _newAllowType = event.type
        _newRules = event.rules
        if ((_newAllowType == AllowSourceType.SELECTED_SOURCES) && _newRules.isEmpty())
            _newAllowType = AllowSourceType.NONE
        updateAllowSelect()
        updateButtons()
    }

    /**
     * Returns false when nothing changed. For SELECTED_SOURCES the rule pids are also compared,
     * with a null pid read as "", so old [a,b] against new [a] counts as a change.
     */
    private fun canSave(): Boolean {
        if ((_newDMZ.toJSON().toString() == _oldDMZ.toJSON().toString()) && (_newAllowType == _oldAllowType)) {
            if (_newAllowType != AllowSourceType.SELECTED_SOURCES)
                return false
            val pids1 = _newRules.map { it.pid ?: "" }
            val pids2 = _oldRules.map { it.pid ?: "" }
            if (pids1.sameStringListAs(pids2))
                return false
        }

        // An enabled DMZ host needs a target device
        return !_newDMZ.state || (_device != null)
    }

    internal fun updateButtons() {
        binding.navbar.enableRightClick(canSave())
    }

    /**
     * Passes both the old and the new rules to the selector so it can show the current selection
     * against the saved one.
     */
    private fun updateAllowSelect() {
        binding.allowSelect.initView(mContext, AllowSourceSelectData(_newAllowType, _oldRules, _newRules, "dmz", ""))
        binding.allowTips.text = _newAllowType.getDescription("dmz")
    }

    private fun updateUIVisible() {
        if (_newDMZ.state)
            binding.container.visibility = View.VISIBLE
        else
            binding.container.visibility = View.GONE

        // Build the row list from the visible items only
        listOf(binding.dmzEnabler, binding.wanIpAddress, binding.applyTo).filter {
            // dmzEnabler and wanIpAddress count only while the container is shown; applyTo counts
            // whenever it is itself visible.
            if (it.id == R.id.dmz_enabler || it.id == R.id.wan_ip_address)
                (binding.container.visibility == View.VISIBLE && (it.visibility == View.VISIBLE))
            else
                (it.visibility == View.VISIBLE)
        }.let {
            ClickableRowItemListView.makeList(it)
        }
    }

    /**
     * A FWHost target is stored by MAC and any other device by targetKey, and the other field is
     * cleared so only one identity is set. With no device this does nothing.
     */
    internal fun updateDMZ() {
        if (_device != null) {
            if (_device is FWHosts.FWHost) {
                _newDMZ.toMac = (_device as FWHosts.FWHost).mac
                _newDMZ.toGuid = ""
            } else {
                _newDMZ.toMac = ""
                _newDMZ.toGuid = _device!!.targetKey
            }
            _newDMZ.toIP = _device!!.ip

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DmzHostDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }
        binding.navbar.setRightClick {
            // The button may be enabled, but this guard still rechecks, so a press with nothing
            // changed sends no commands.
            if (!canSave())
                return@setRightClick

            DialogUtil.waitingForResponseStart()

            val commands = arrayListOf<FWCommand>()

            // The selected device changed, delete the old rules
            var oldRulesDeleted = false
            var deletingVIPId = ""

            val oldRules = arrayListOf<FWPolicyRule>()
            // A cached mapping matching the edit on key, toIP, wanUUID and extIP keeps its rules
            // in oldRules for the second batch. Every other mapping is deleted along with its
            // "dmz" rules.
            for (portMapping in fwBox.portMappings.dmzHosts) {
                var sameDMZ = false
                val rules = fwBox.mPolicyRules.getDMZHostAllowRules(fwBox, portMapping)
                if ((_newDMZ.key == portMapping.key)
                    && (_newDMZ.toIP == portMapping.toIP)
                    && (_newDMZ.wanUUID == portMapping.wanUUID)
                    && (_newDMZ.extIP == portMapping.extIP)) {
                    sameDMZ = true
                }

                if (sameDMZ) {
                    oldRules.addAll(rules)
                } else {
                    // Cleared on the cached object itself, so it also reads as disabled before the
                    // cache is replaced.
                    portMapping.state = false
                    commands.add(portMapping.deleteCommand)
                    rules.forEach { policyRule ->
                        if (policyRule.purpose == "dmz")
                            commands.addAll(FWPolicyApi.buildDeletePolicyCommands(policyRule))
                    }
                    oldRulesDeleted = true

                    // Delete the VIP Profile if it's not used and new selected device is not it
                    val oldDevice = portMapping.getToDevice(fwBox)
                    // An old VIP profile is deleted only when it is not the new target and is not
                    // used by port forwarding.
                    if (oldDevice is FWVIPProfile && oldDevice.targetKey != _device?.targetKey) {
                        if (!oldDevice.isUsedInPortForwarding(fwBox, "")) {
                            deletingVIPId = oldDevice.uid
                            commands.add(FWBoxApi.buildDeleteVIPProfileCommand(oldDevice.uid))
                        }
                    }
                }
            }

            // Create VIP Profile if it's needed
            val newDevice = _device
            if (newDevice is FWVIPProfile) {
                // An empty uid means the profile exists only locally, so it must be created before
                // the DMZ host can point at it.
                if (newDevice.uid.isEmpty())
                    commands.add(FWBoxApi.buildCreateVIPProfileCommand(newDevice.name, newDevice.ip))
            }

            CoroutinesUtil.coroutineMain {
                if (commands.isNotEmpty()) {
                    // If the first batch fails, the DMZ set command is never sent and the dialog
                    // stays open.
                    val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(commands) }
                    if (!result.isBatchValid()) {
                        DialogUtil.waitingForResponseDone()
                        DialogUtil.showErrorMessage(result)
                        return@coroutineMain
                    }

                    result.forEachBatchResult { command, commandResult ->
                        when (command) {
                            "vipProfile:create" -> {
                                if (commandResult != null) {
                                    (_device as FWVIPProfile).uid = commandResult.optString("uid")
                                    fwBox.vipProfiles.add(_device as FWVIPProfile)
                                    updateDMZ()
                                }
                            }
                            "vipProfile:delete" -> {
                                fwBox.vipProfiles.removeAll { it.uid == deletingVIPId }
                            }
                        }
                    }

                    fwBox.mPolicyRules.updateFromResult(result)
                    fwBox.updateCache()
                }

                // The set command is always sent, even when only the allow rules changed.
                val newCommands = listOf(
                    _newDMZ.getSetCommand()
                )

                val newCommands2 = arrayListOf<FWCommand>()
                if (_newDMZ.state) {
                    if (_newAllowType == AllowSourceType.ANY_SOURCES) {
                        // An existing "mac" rule is what onCreate reads as ANY_SOURCES, so it is
                        // kept as is. Otherwise the old rules are replaced by a single exception
                        // rule.
                        if (!oldRules.any { it.type == "mac" }) {
                            oldRules.forEach { rule -> newCommands2.addAll(FWPolicyApi.buildDeletePolicyCommands(rule)) }
                            newCommands2.add(FWPolicyApi.buildCreateDMSHostExceptionCommand(_newDMZ))
                        }
                    } else if (_newAllowType == AllowSourceType.NONE) {
                        for (rule in oldRules)
                            newCommands2.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                    } else if (_newAllowType == AllowSourceType.SELECTED_SOURCES) {
                        for (rule in oldRules) {
                            // Keeps old non-mac rules whose pid is still selected. For example,
                            // old p1 and p2 with new p1 deletes only p2, and a "mac" rule is
                            // always deleted.
                            if ((rule.type != "mac") && (_newRules.any { it.pid == rule.pid }))
                                continue

                            newCommands2.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                        }
                        // Creates rules that have no pid yet. If mappings were deleted in the
                        // first batch, every selected rule is created.
                        _newRules.filter { it.pid.isNullOrEmpty() || oldRulesDeleted }.let {
                            if (it.isNotEmpty())
                                newCommands2.addAll(DmzEditHelper.getCreateAllowRuleCommands(_newDMZ, it))
                        }
                    }
                } else {
                    // A disabled DMZ host loses only its "dmz"-purpose rules; other rules bound to
                    // it stay.
                    for (rule in oldRules)
                        if (rule.purpose == "dmz")
                            newCommands2.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                }

                // Both lists go in one batch to fwBox.group, so the set command is ahead of the
                // rule commands.
                val result2 = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, newCommands + newCommands2) }
                DialogUtil.waitingForResponseDone()
                if (result2.isValid) {
                    // The cache keeps at most one DMZ host, and only if it is enabled.
                    fwBox.portMappings.dmzHosts.clear()
                    if (_newDMZ.state)
                        fwBox.portMappings.dmzHosts.add(_newDMZ)
                    fwBox.mPolicyRules.updateFromResult(result2)
                    fwBox.updateCache()
                    updateCallback.invoke()
                    dismiss()
                } else {
                    // On failure the dialog stays open, but any first-batch changes are already in
                    // the cache.
                    DialogUtil.showErrorMessage(result2)
                }
            }
        }

        setTwoLayerTheme()

        // Only the first cached DMZ host is edited. It is marked enabled because its presence
        // means DMZ is on.
        fwBox.portMappings.dmzHosts.firstOrNull()?.let {
            it.state = true
            _oldDMZ.copyFrom(it)
            _newDMZ.copyFrom(it)
            _device = it.getToDevice(fwBox)
            _newRules = fwBox.mPolicyRules.getDMZHostAllowRules(fwBox, it)
            _newAllowType = AllowSourceType.NONE
            // The allow type comes from the rules: any "mac" rule means ANY_SOURCES, other rules
            // mean SELECTED_SOURCES, and no rules means NONE.
            if (_newRules.any { it.type == "mac" }) {
                _newAllowType = AllowSourceType.ANY_SOURCES
            } else if (_newRules.isNotEmpty()) {
                _newAllowType = AllowSourceType.SELECTED_SOURCES
            }
            _oldAllowType = _newAllowType
            // Copied into a separate list so the snapshot does not share the list that events
            // later replace.
            _oldRules = _newRules.toList()
        }

        binding.dmzEnabler.setupSwitch(_newDMZ.state) { _, checked ->
            _newDMZ.state = checked
            updateUIVisible()
            updateButtons()
        }

        binding.applyTo.initView(mContext, _device)
        binding.applyTo.onChanged = {
            _device = it
            updateDMZ()
            updateButtons()
        }

        // The WAN address row is made visible only when an external IP is already set, the box has
        // VPN_PORT_FORWARDING, or any WAN interface uses static allocation.
        if (_newDMZ.extIP.isNotEmpty() || fwBox.hasFeature("VPN_PORT_FORWARDING")
            || (fwBox.networkConfig?.wanInterfaces?.any { it.intf.ipAllocation == FWNetworkIPAllocation.static } == true)) {
            binding.wanIpAddress.visibility = View.VISIBLE
            binding.wanIpAddress.setValueText(_newDMZ.getInterfaceName(fwBox))
            binding.wanIpAddress.setClickListener {
                // The picker returns the chosen WAN uuid and IP, and both are written into the
                // working copy.
                PortForwardInterfaceDialog(mContext, _newDMZ.wanUUID, _newDMZ.extIP) {
                    uuid, ip ->
                    _newDMZ.wanUUID = uuid
                    _newDMZ.extIP = ip
                    binding.wanIpAddress.setValueText(_newDMZ.getInterfaceName(fwBox))

                    updateButtons()
                }.showFromRight()
            }
        }

        // Runs last, once every row is set up, so the visible-row list and button state reflect
        // the seeded values.
        updateAllowSelect()
        updateUIVisible()
        updateButtons()
    }
}
