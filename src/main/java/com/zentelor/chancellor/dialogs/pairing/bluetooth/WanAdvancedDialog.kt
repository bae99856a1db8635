/*
 * A pairing step that edits the first WAN interface of the shared network configuration in place
 * and, once the input passes validation, hands off to the Bluetooth pairing flow. onCreate wires
 * the back and save actions, calls updateUI, and then registers the editable rows in
 * mEditViewItems. updateUI binds every sub-form to the same network object, and the type
 * selector's onChanged re-runs updateUI so that updateType can switch which sections are visible
 * for the chosen IP allocation. Field values reach the model through blur callbacks, so saving
 * depends on inputs being blurred first. Subclasses can hook in through updateTypeSub and
 * showErrorMessage, which do nothing here.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.common.FWEditViewItemAddedEvent
import com.zentelor.chancellor.data.OnlineConfig
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.views.WANTypeSelect
import com.zentelor.chancellor.dialogs.network.views.WanAdvancedForm
import com.zentelor.chancellor.dialogs.network.views.WanDHCPOptionsForm
import com.zentelor.chancellor.dialogs.network.views.WanDNSForm
import com.zentelor.chancellor.dialogs.network.views.WanIP6Form
import com.zentelor.chancellor.dialogs.network.views.WanPPPOEForm
import com.zentelor.chancellor.dialogs.network.views.WanStaticIPForm
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap
import com.zentelor.chancellor.helpers.PairingUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * isBridgeMode picks the monitor mode given to the type selector, hides the MAC, IPv6 and
 * DHCP-options sections, and skips default LAN creation on save. onBack runs just before the
 * dialog dismisses itself from the nav bar's back action.
 */
open class WanAdvancedDialog(context: Context, val isBridgeMode : Boolean, val onBack: () -> Unit): AbstractPairingBottomDialog(context) {

    /**
     * The cast assumes wanInterfaces has at least one entry and that the first is an FWWanNetwork;
     * otherwise building the dialog throws. The object is fetched once at construction, while the
     * save and validation code read FWNetworkConfig.currentConfig again on each use.
     */
    private val network = FWNetworkConfig.currentConfig.wanInterfaces[0] as FWWanNetwork


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WanAdvancedDialog::class.java)
        NavBarHelper.setTitle(mContext, findViewById<View>(R.id.navigator), LocalizationUtil.getString(R.string.nm_network_add_wan_title)) {
            // Logs the whole configuration with sensitive values masked, so the state left behind
            // on back is visible in the logs.
            Logger.d("WanAdvancedDialog.onBack: ${TextUtil.maskSensitiveInfoInJSON(FWNetworkConfig.currentConfig.toJSON(null).toString())}")
            onBack()
            dismiss()
        }
        setTwoLayerStatusBar()
        findViewById<Button>(R.id.button).setOnClickListener {
            // beforeSave runs before hasInputError so that pending edits are handled before errors
            // are checked; any input error silently stops the save.
            beforeSave()
            if (hasInputError()) return@setOnClickListener
            // Incomplete required fields go to the showErrorMessage hook, which has an empty body
            // unless a subclass overrides it.
            if (network.hasFieldsNotComplete()) {
                showErrorMessage()
                return@setOnClickListener
            }

            val networkConfig = FWNetworkConfig.currentConfig

            // With no Bluetooth service the version falls back to 0.0, which still counts as older
            // than 1.974 below.
            val boxVersion = FWServiceManager.getNewBluetoothService()?.boxVersion ?: 0.0
            // A missing online config entry gives null, and null never equals true, so needProceed
            // is false. Example: flag true, boxModel "purple", version 1.96 gives true; the same
            // box at version 1.974 gives false.
            val needProceed = (OnlineConfigManager.getInstance().getConfig("APP_GUIDE_CHANGE_MAC_ENABLED") as OnlineConfig?)?.value == true
                    && setOf("gold", "purple").contains(networkConfig.boxModel) && boxVersion < 1.974
            // When the warning applies, the click returns whether the user confirms or cancels.
            // Confirming only opens the guide page, so saving stays blocked while port eth0 comes
            // first and a MAC address is set.
            if (needProceed && network.ethernetPorts.isNotEmpty() && network.ethernetPorts[0].name == "eth0" && network.hwAddress.isNotEmpty()) {
                val port = network.ethernetPorts[0]
                val dialog = ConfirmDialogVertical(
                    mContext,
                    title = LocalizationUtil.getString(R.string.nm_edit_port4_mac_warning_title),
                    message = LocalizationUtil.getStringMustache(R.string.nm_edit_port_mac_warning_message, "port", port.getPortDisplay(networkConfig.boxModel)),
                    confirm = LocalizationUtil.getString(R.string.nm_edit_port4_mac_warning_ok),
                    cancel = LocalizationUtil.getString(R.string.cancel)
                ) {
                    WebViewActivity.openWithUrlKey(mContext, "APP_GUIDE_CHANGE_MAC")
                }
                dialog.show()
                return@setOnClickListener
            }

            // A triple-play WAN gets its LAN built here. Otherwise, outside bridge mode, a default
            // LAN is added when every LAN is a VPN, and this includes an empty LAN list, since all
            // returns true on no elements.
            if (network is FWNetworkTriplePlay) {
                PairingUtil.createLANForTriplePlay(network as FWNetworkTriplePlay)
            } else if (!isBridgeMode) {
                val lans = networkConfig.lanInterfaces
                if (lans.all { it.intf is FWNetworkVPN }) {
                    networkConfig.buildDefaultLan()
                }
            }

            network.updatedTime = System.currentTimeMillis()
            // The MAC is read again from the field and uppercased, replacing the value written on
            // blur. For example, "aa:bb:cc:00:11:22" is stored as "AA:BB:CC:00:11:22".
            network.hwAddress = findViewById<EditableValueRowItemView>(R.id.hw_address).value.uppercase()

            Logger.d("WanAdvancedDialog.onNext: ${TextUtil.maskSensitiveInfoInJSON(networkConfig.toJSON(null).toString())}")

            // Spoof mode calls the pairing flow with its default arguments; every other mode
            // passes false, false explicitly.
            if (networkConfig.monitorMode == MonitorMode.spoof) {
                ProgressDialog.gotoBlueToothPairingFlow( this.mContext as BaseActivity)
                return@setOnClickListener
            }

            ProgressDialog.gotoBlueToothPairingFlow( this.mContext as BaseActivity, false, false)
        }

        // Blurring on keyboard changes fires the rows' blur callbacks, which is how typed values
        // are written into network.
        onKeyboardChanged {
            blurAllInputs()
        }

        updateUI()

        // Register edit view item
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.name))
        // These rows make up the base class's mEditViewItems; rows created later are appended by
        // onFWEditViewItemAddedEvent.
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.vlanId))
        mEditViewItems.addAll(findViewById<WanPPPOEForm>(R.id.pppoe_form).getEditableValueRowItems())
        mEditViewItems.addAll(findViewById<WanAdvancedForm>(R.id.advanced_form).getEditableValueRowItems())
        mEditViewItems.addAll(findViewById<WanStaticIPForm>(R.id.static_ip).getEditableValueRowItems())
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.iptv_vlanId))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.ip_phone_vlanId))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.hw_address))
        mEditViewItems.addAll(findViewById<WanIP6Form>(R.id.ipv6_edit).getEditableValueRowItems())
        mEditViewItems.addAll(findViewById<WanDNSForm>(R.id.dns_form).getEditableValueRowItems())
    }

    /**
     * Runs from onCreate and again after every type change, re-reading values from network and
     * binding each form anew.
     */
    private fun updateUI() {
        // Name
        findViewById<EditableValueRowItemView>(R.id.name).setValueText(network.intf.name)
        findViewById<EditableValueRowItemView>(R.id.name).setHint(network.intf.name)
        findViewById<EditableValueRowItemView>(R.id.name).setOnInputBlurred {
            network.intf.name = it
            updateNextButton()
        }
        findViewById<EditableValueRowItemView>(R.id.name).setRequired(true)

        // VLAN ID
        findViewById<EditableValueRowItemView>(R.id.vlanId).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.vlanId).adjustLayout()

        // A VLAN ID is shown only when the interface is on a VLAN with a non-negative ID; a
        // negative ID leaves the field empty.
        if (network.isOnVlan && network.intf.vlanID >= 0) {
            findViewById<EditableValueRowItemView>(R.id.vlanId).setValueText(network.intf.vlanID.toString())
            findViewById<EditableValueRowItemView>(R.id.vlanId).validateValue()
        }

        findViewById<WanIP6Form>(R.id.ipv6_edit).changeCallback = {
            updateNextButton()
        }

        updateType()

        findViewById<WanDHCPOptionsForm>(R.id.dhcp_options_section).initView(mContext, network) {
            updateNextButton()
        }

        // Bridge mode passes MonitorModeWrap(dhcp, true, false) and router mode passes
        // MonitorModeWrap(router, false, false).
        findViewById<WANTypeSelect>(R.id.edit_type).initView(mContext, network, monitorMode = if (isBridgeMode) MonitorModeWrap(MonitorMode.dhcp, true, false) else MonitorModeWrap(MonitorMode.router, false, false))
        // A type change rebuilds the whole UI before calling the subclass hook, so the hook sees
        // visibility that is already updated.
        findViewById<WANTypeSelect>(R.id.edit_type).onChanged = {
            updateUI()
            updateTypeSub()
        }

        findViewById<WanStaticIPForm>(R.id.static_ip).initView(mContext, network) {
            updateNextButton()
        }

        // VLAN ID
        findViewById<EditableValueRowItemView>(R.id.vlanId).setValidate { value ->
            if (value.isEmpty()) return@setValidate null
            // An empty value returns null, meaning no error. An invalid ID gives one message. A
            // valid ID gives one message for each conflicting interface, so an ID that two other
            // interfaces already use produces two errors.
            val errors = arrayListOf<String>()

            if (!FWNetwork.isVlanIDValid(value)) {
                errors.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
            } else {
                val interfaces = FWNetworkConfig.currentConfig.hasVlanIDConflict(network)
                interfaces.forEach {
                    errors.add(LocalizationUtil.getStringMustache(R.string.nm_edit_vlan_conflict_error, "src", network.name2, "dest", it.name, "id", value))
                }
            }
            return@setValidate errors
        }
        findViewById<EditableValueRowItemView>(R.id.vlanId).setOnInputBlurred {
            try {
                // Blank text or the placeholder text turns a VLAN interface back into a physical
                // one. Text that does not parse, such as "12a", throws in toInt and is caught,
                // which also converts the interface to physical.
                if (it == "" || it == LocalizationUtil.getString(R.string.nm_create_optional)) {
                    if (network.isOnVlan) {
                        network.convertToPhy()
                    }
                } else if (!network.isOnVlan) {
                    network.convertToVlan(it.toInt())
                } else {
                    network.intf.vlanID = it.toInt()
                }
            } catch (e: Exception) {
                network.convertToPhy()
            }
            // edited is set on every blur, including blurs that leave the value unchanged. The
            // advanced form is then bound again against the updated interface.
            network.edited = true

            bindAdvancedForm()
            updateNextButton()
        }

        // HW Address
        findViewById<EditableValueRowItemView>(R.id.hw_address).setValueText(network.hwAddress)
        findViewById<EditableValueRowItemView>(R.id.hw_address).setOnInputBlurred {
            network.hwAddress = it
            updateNextButton()
        }
        findViewById<EditableValueRowItemView>(R.id.hw_address).setValidate { value ->
            if (value.isEmpty()) return@setValidate null
            if (!InputValidator.isMacAddress(value)) {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_wan_mac_invalid_error))
            }

            // WAN mac address can not be the mac address of another port
            val infKeyName = network.getHwAddressExistingInfKeyName(null, value)
            if (infKeyName != null) {
                // The port number comes from the interface key and counts down from the port
                // count. For example, "eth3" on a box with 5 ports is reported as Port 2. A key
                // that does not parse as a number after "eth" is removed would throw here.
                val port = infKeyName.replace("eth", "").toInt()
                val portIndex = FWNetworkConfig.currentConfig.ethernetPortCount - port
                return@setValidate arrayListOf("The MAC address can not be the same as Port $portIndex's MAC Address.")
            }

            // Reject multicast MAC addresses (lowest bit of the first octet set)
            if ((value.split(':')[0].toInt(16) and 1) != 0) {
                return@setValidate arrayListOf(LocalizationUtil.getString(R.string.nm_wan_mac_unicast_error))
            }
            return@setValidate null
        }

        findViewById<WanPPPOEForm>(R.id.pppoe_form).initView(network) {
            updateNextButton()
        }

        findViewById<WanPPPOEForm>(R.id.pppoe_form).setInputPlaceholders()
        // The VLAN hint is the same placeholder text that the VLAN blur handler treats as empty.
        findViewById<EditableValueRowItemView>(R.id.vlanId).setHint(LocalizationUtil.getString(R.string.nm_create_optional))

        // MAC Address is only allowed for Layer 3 WAN
        if (isBridgeMode) {
            findViewById<LinearLayout>(R.id.hw_address_section).visibility = View.GONE
        }
    }

    private fun updateType() {
        // Each allocation type sets which sections are visible; any other type leaves every
        // section as it was. The DNS form is bound only for DHCP and PPPoE, with DNS1 optional.
        when (network.intf.ipAllocation) {
            FWNetworkIPAllocation.dhcp -> {
                findViewById<WanIP6Form>(R.id.ipv6_edit).setVisibility(View.VISIBLE)
                findViewById<WanPPPOEForm>(R.id.pppoe_form).setVisibility(View.GONE)
                findViewById<WanStaticIPForm>(R.id.static_ip).setVisibility(View.GONE)
                if (isBridgeMode) {
                    findViewById<WanDHCPOptionsForm>(R.id.dhcp_options_section).setVisibility(View.GONE)
                } else {
                    findViewById<WanDHCPOptionsForm>(R.id.dhcp_options_section).setVisibility(View.VISIBLE)
                }
                findViewById<WanDNSForm>(R.id.dns_form).setVisibility(View.VISIBLE)
                findViewById<WanDNSForm>(R.id.dns_form).initView(network, onChanged = {
                    updateNextButton()
                }, dns1Required = false)
            }
            FWNetworkIPAllocation.pppoe -> {
                findViewById<WanIP6Form>(R.id.ipv6_edit).setVisibility(View.VISIBLE)
                findViewById<WanPPPOEForm>(R.id.pppoe_form).setVisibility(View.VISIBLE)
                findViewById<WanStaticIPForm>(R.id.static_ip).setVisibility(View.GONE)
                findViewById<WanDHCPOptionsForm>(R.id.dhcp_options_section).setVisibility(View.GONE)
                findViewById<WanDNSForm>(R.id.dns_form).setVisibility(View.VISIBLE)
                findViewById<WanDNSForm>(R.id.dns_form).initView(network, onChanged = {
                    updateNextButton()
                }, dns1Required = false)
            }
            FWNetworkIPAllocation.static -> {
                findViewById<WanIP6Form>(R.id.ipv6_edit).setVisibility(View.VISIBLE)
                findViewById<WanPPPOEForm>(R.id.pppoe_form).setVisibility(View.GONE)
                findViewById<WanStaticIPForm>(R.id.static_ip).setVisibility(View.VISIBLE)
                findViewById<WanDHCPOptionsForm>(R.id.dhcp_options_section).setVisibility(View.GONE)
                findViewById<WanDNSForm>(R.id.dns_form).setVisibility(View.GONE)
            }
            else -> {
            }
        }

        val boxVersion = FWServiceManager.getNewBluetoothService()?.boxVersion ?: 0.0
        findViewById<WanIP6Form>(R.id.ipv6_edit).initView(mContext, boxVersion, network)
        // This replaces the VISIBLE set in each branch above, so in bridge mode the IPv6 form is
        // hidden whatever the type.
        findViewById<WanIP6Form>(R.id.ipv6_edit).visibility = if (!isBridgeMode) View.VISIBLE else View.GONE

        // Clear the VLAN ID field when the interface is no longer on a VLAN
        if (network.intf.vlanID < 0 && findViewById<EditableValueRowItemView>(R.id.vlanId).text.text.toString() != "") {
            findViewById<EditableValueRowItemView>(R.id.vlanId).setValueText("")
        }

        bindAdvancedForm()
        findViewById<EditableValueRowItemView>(R.id.hw_address).setHint(LocalizationUtil.getString(R.string.optional))
        updateNextButton()
    }

    /**
     * Called on every type update and after each VLAN blur, so the advanced form always reflects
     * the interface's current VLAN or physical state.
     */
    private fun bindAdvancedForm() {
        // The form shows its own MTU confirmation; this wizard does not keep it.
        findViewById<WanAdvancedForm>(R.id.advanced_form).initView(mContext, network, setMtuConfirm = { }, onChanged = {
            updateNextButton()
        })
    }

    /**
     * The body is empty, so the many form callbacks that call it change nothing in this class.
     */
    protected fun updateNextButton() {

    }

    /**
     * Receives rows added after onCreate, delivered on the main thread, so they are included with
     * the rows registered at startup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEditViewItemAddedEvent(event: FWEditViewItemAddedEvent) {
        mEditViewItems.add(event.item)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_advanced_wan
    }

    /**
     * Called after updateUI on each type change; empty here, so a subclass can add its own
     * type-specific updates.
     */
    open fun updateTypeSub() {

    }

    /**
     * Called when the network reports incomplete fields on save; empty here, so nothing is shown
     * unless a subclass overrides it.
     */
    open fun showErrorMessage() {

    }
}
