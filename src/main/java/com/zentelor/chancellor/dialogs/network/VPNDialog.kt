/*
 * Shows and edits the IPv4 address, subnet mask, DNS servers, relay and ICMP settings of one VPN
 * network in a bottom dialog. updateView wires the navbar and fields: each field's blur handler
 * writes its value straight into network.intf.ipv4Pack and sets network.edited, which is what
 * enables the submit button. In singleEdit mode, submitting saves the current network config to
 * the box, with an extra VPN policy command when an OpenVPN subnet no longer matches the box
 * policy. In other modes it only clears the edited flag and posts an edited event. Cancel and back
 * revert the network to a snapshot taken at construction.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogVpnBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigLANUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.model.FWCommand

class VPNDialog(
    context: Context,
    val network: FWNetwork,
    val mode: NetworkConfigMode
) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogVpnBinding
    /**
     * Copy of the network taken before any edit, and only in edit mode (null otherwise); the
     * cancel handler reverts to it and the WireGuard prefix check compares against it.
     */
    private val originalEditNetwork: FWNetwork? = if (mode.isEditMode()) network.duplicate() else null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container parameters are
        // not used.
        binding = DialogVpnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread whenever a FWNetworkConfigDiscardEvent is posted, closing this
     * dialog without reverting or saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    private fun updateSubmitButton() {
        // Submit stays disabled until a blur handler or the relay/ICMP callbacks have set
        // network.edited.
        binding.navbar.enableRightClick(network.edited)
    }

    override fun onBackPressed() {
        // Back goes through the left navbar action, so it reverts and dismisses exactly like
        // cancel.
        binding.navbar.clickLeft()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        // Blurring on keyboard change fires the onInputBlurred handlers, which commit typed text
        // into the network.
        onKeyboardChanged { blurAllInputs() }
        updateView()
    }

    fun updateView() {
        binding.navbar.onlyShowLeftIcon(false)
        binding.navbar.setCenterText(network.name2)
        binding.navbar.setRightText(
            if (mode == NetworkConfigMode.singleEdit) {
                LocalizationUtil.getString(R.string.save)
            } else {
                LocalizationUtil.getString(R.string.done)
            }
        )
        // Restores the snapshot, then posts an edited event so listeners refresh from the reverted
        // values.
        binding.navbar.setLeftClick {
            network.revert(originalEditNetwork, mode)
            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            dismiss()
        }
        binding.navbar.setRightClick {
            // Validation must pass before anything is saved; on an error the dialog stays open.
            beforeSave()
            if (hasInputError()) {
                return@setRightClick
            }

            // Save logic is held in a local function so it can run either directly or from the
            // WireGuard confirmation.
            val function = fun() {
                network.updatedTime = System.currentTimeMillis()
                if (mode == NetworkConfigMode.singleEdit) {
                    val cmds = mutableListOf<FWCommand>()
                    if (network.intf is FWNetworkOpenVPN &&
                        (NetworkUtil.getIPv4Prefix(network.intf.ipv4Pack.ipv4) != NetworkUtil.getIPv4Prefix(fwBox.mPolicy.mVpn.serverNetwork) || network.intf.ipv4Pack.mask != fwBox.mPolicy.mVpn.serverNetmask)
                    ) {
                        fwBox.mPolicy.mVpn.serverNetwork = network.intf.ipv4Pack.ipv4
                        fwBox.mPolicy.mVpn.serverNetmask = network.intf.ipv4Pack.mask
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(
                            fwBox, fwBox.mPolicy, "vpn"
                        ))
                    }
                    // Saves FWNetworkConfig.currentConfig as a whole together with any queued
                    // policy command; afterSaved runs only when the result reports canAfterSaved.
                    NetworkConfigUtil.checkAndSaveNetworkConfig(
                        mContext,
                        fwBox,
                        FWNetworkConfig.currentConfig,
                        cmds
                    ) {
                        if (it.canAfterSaved()) {
                            afterSaved()
                        }
                    }
                } else {
                    // Outside singleEdit nothing is sent to the box; the edits remain in the
                    // network object.
                    network.edited = false
                    EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                    dismiss()
                }
            }
            // A changed WireGuard subnet prefix needs confirmation before saving
            if (network.intf is FWNetworkWireGuard && NetworkUtil.getIPv4Prefix(network.intf.ipv4Pack.ipv4) != NetworkUtil.getIPv4Prefix(originalEditNetwork!!.intf.ipv4Pack.ipv4)) {
                // The save runs only from the confirm action; cancelling leaves the edits in the
                // network without saving.
                ConfirmDialogVertical(
                    mContext,
                    title = LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_title),
                    message = LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_message),
                    confirm = LocalizationUtil.getString(R.string.wireguard_setting_port_confirm_reset),
                    cancel = LocalizationUtil.getString(R.string.cancel),
                ) {
                    function()
                }.show()
            } else {
                function()
            }
        }
        setTwoLayerTheme()

        // Captured before any edit, so the initial DNS1 hint shows the address the dialog opened
        // with.
        val defValue = network.intf.ipv4Pack.ipv4
        binding.networkName.setValueText(network.intf.name)
        binding.networkType.setValueText(network.localizedType)
        binding.networkIpv4.setValueText(network.intf.ipv4Pack.ipv4)
        binding.subnetMask.setValueText(network.intf.ipv4Pack.mask)
        binding.dns1.setValueText(network.intf.ipv4Pack.dns1)
        binding.dns2.setValueText(network.intf.ipv4Pack.dns2)
        binding.networkIpv4.setInputType(3)
        binding.subnetMask.setInputType(3)
        arrayOf(binding.dns1, binding.dns2).forEach {
            it.setInputType(3)
            // An empty DNS field returns null, an invalid address returns one error message, and a
            // valid one returns an empty list.
            it.validate = { v ->
                val errors = mutableListOf<String>()
                if (v.isEmpty()) {
                    null
                } else if (!FWNetwork.isIpValid(v)) {
                    errors.add(LocalizationUtil.getString(R.string.nm_edit_ip_invalid_error))
                    errors.toList()
                } else {
                    errors.toList()
                }
            }
            // Runs at once so stored DNS values that are invalid show their error when the dialog
            // opens.
            it.validateValue()
        }
        // Address and mask are validated together, which is why each blur handler re-validates the
        // other field.
        NetworkConfigLANUtil.initIPValidator(network, binding.networkIpv4, binding.subnetMask)
        // Any blur marks the network edited even if the text is unchanged; the DNS1 hint follows
        // the address only when it actually changed.
        binding.networkIpv4.onInputBlurred = {
            network.edited = true
            val defValueChanged = network.intf.ipv4Pack.ipv4 != it
            network.intf.ipv4Pack.ipv4 = it
            binding.subnetMask.validateValue()
            if (defValueChanged) {
                binding.dns1.hint = it
            }
            updateSubmitButton()
        }
        binding.subnetMask.onInputBlurred = {
            network.edited = true
            network.intf.ipv4Pack.mask = it
            binding.networkIpv4.validateValue()
            updateSubmitButton()
        }
        binding.networkIpv4.hint = "e.g. 192.168.1.1"
        binding.subnetMask.hint = "e.g. 255.255.255.0"
        binding.dns1.onInputBlurred = {
            network.edited = true
            network.intf.ipv4Pack.dns1 = it
            updateSubmitButton()
        }
        binding.dns2.onInputBlurred = {
            network.edited = true
            network.intf.ipv4Pack.dns2 = it
            updateSubmitButton()
        }
        // Falls back to the example text when the network has no address yet; the address blur
        // handler later replaces this hint.
        binding.dns1.hint = defValue.ifEmpty { "e.g. 192.168.1.1" }
        // The relay section is hidden for WireGuard; for other types it is initialised with the
        // box and reports changes through updateSubmitButton.
        if (network.intf is FWNetworkWireGuard) {
            binding.relay.visibility = View.GONE
        } else {
            binding.relay.visibility = View.VISIBLE
            binding.relay.initView(fwBox, network) { updateSubmitButton() }
        }
        binding.icmp.initView(network) { updateSubmitButton() }

        // Adds the four text fields to mEditViewItems, a list kept by the base class.
        mEditViewItems.addAll(
            arrayOf(
                binding.networkIpv4,
                binding.subnetMask,
                binding.dns1,
                binding.dns2,
            )
        )
        // Sets the initial submit state, normally disabled until something is edited.
        updateSubmitButton()

        // Tapping the dialog background blurs inputs; returning false leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }
    }

    /**
     * Ends the waiting state first, then clears the edited flag, posts a changed event and
     * dismisses inside coroutineMain.
     */
    fun afterSaved() {
        DialogUtil.waitingForResponseDone()
        CoroutinesUtil.coroutineMain {
            network.edited = false
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }
}
