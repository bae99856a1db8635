/*
 * Shows a NAT settings sheet with rows for the DMZ host, port forwarding, source NAT, source
 * networks, NAT passthrough and source NAT rules, and opens a sub-dialog from each row. onCreate
 * wires every row, and each sub-dialog gets a callback that re-runs the matching update method so
 * its summary value refreshes when it closes. Source NAT state is read from and written to the
 * shared FWNetworkConfig.currentConfig. With one WAN, a switch saves the change directly; with
 * several WANs, SourceNatDialog is opened instead. A discard event from the event bus closes the
 * sheet.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.databinding.DialogNatSettingsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.ports.NWPortForwardListDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NatSettingsDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * Inflates with the dialog's own layoutInflater rather than the inflater passed in, and sets
     * the root as content; binding is lateinit, so any update method reached before this runs
     * throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNatSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    private lateinit var binding: DialogNatSettingsBinding

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    /**
     * Only the first DMZ host is shown; if that host resolves to no device, the row keeps whatever
     * text it already had.
     */
    private fun updateDmzHostName() {
        val host = fwBox.portMappings.dmzHosts.firstOrNull()
        if (host != null) {
            val device = host.getToDevice(fwBox)
            if (device != null) {
                binding.dmzHost.setValueText(device.name2)
            }
        } else {
            binding.dmzHost.setValueText(LocalizationUtil.getString(R.string.off))
        }
    }

    /**
     * With no WAN doing source NAT, the source networks row is hidden and both source NAT rows are
     * flagged as the last row. Otherwise the row counts source subnets plus non-VPN LAN
     * interfaces, e.g. 2 subnets and 3 LANs of which 1 is VPN gives 4.
     */
    private fun updateSourceNatView() {
        if (!FWNetworkConfig.currentConfig.wanInterfaces.any { it.sourceNat }) {
            binding.sourceNetworks.visibility = View.GONE
            binding.sourceNatEnabler.setLastRowValue(true)
            binding.sourceNatMore.setLastRowValue(true)
            binding.sourceNatMore.setValueText(LocalizationUtil.getString(R.string.off))
        } else {
            binding.sourceNetworks.visibility = View.VISIBLE
            binding.sourceNetworks.setValueText((FWNetworkConfig.currentConfig.srcSubnets.size + FWNetworkConfig.currentConfig.lanInterfaces.filter {
                it.intf !is FWNetworkVPN
            }.count()).toString())
            binding.sourceNatEnabler.setLastRowValue(false)
            binding.sourceNatMore.setLastRowValue(false)
            if (FWNetworkConfig.currentConfig.wanInterfaces.any { it.sourceNat }) {
                binding.sourceNatMore.setValueText(LocalizationUtil.getString(R.string.on))
            }
        }
        // Re-lays out both rows after their last-row flags may have changed.
        binding.sourceNatEnabler.adjustLayout()
        binding.sourceNatMore.adjustLayout()
    }

    private fun updatePortForwardCount()  {
        binding.portForward.setValueText(fwBox.portMappings.getAllValidCount(fwBox).toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NatSettingsDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.nm_nat_title)) {
            dismiss()
        }

        binding.dmzHost.setClickListener {
            DmzHostDialog(mContext) {
                updateDmzHostName()
            }.show()
        }
        updateDmzHostName()
        binding.dmzHost.visibility = View.VISIBLE

        binding.portForward.setLastRowValue(false)
        updatePortForwardCount()
        binding.portForward.setClickListener {
            // The refresh is routed through CoroutinesUtil.coroutineMain rather than called
            // directly from the sub-dialog's callback.
            NWPortForwardListDialog(mContext) {
                CoroutinesUtil.coroutineMain {
                    updatePortForwardCount()
                }
            }.showFromRight()
        }

        binding.sourceNatSection.visibility = View.VISIBLE
        // Several WANs need a per-WAN editor, so the single switch is hidden and only the row that
        // opens SourceNatDialog stays.
        if (FWNetworkConfig.currentConfig.hasMultipleWans()) {
            binding.sourceNatEnabler.visibility = View.GONE

            binding.sourceNatMore.visibility = View.VISIBLE
            binding.sourceNatMore.setClickListener {
                SourceNatDialog(mContext) {
                    updateSourceNatView()
                }.showFromRight()
            }
        } else {
            binding.sourceNatMore.visibility = View.GONE
            binding.sourceNatEnabler.adjustLayout()
            binding.sourceNatEnabler.visibility = View.VISIBLE
            // The switch starts from the first WAN's flag, or off when there is no WAN at all.
            binding.sourceNatEnabler.setupSwitch(FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull()?.sourceNat ?: false,
                { _, enabled ->
                    fun doOperation() {
                        // The shared config is changed before saving, so a failed save has to undo
                        // this by hand below.
                        FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull()?.sourceNat = enabled
                        val currentNetworkConfig = FWNetworkConfig.currentConfig
                        // The callback result decides between keeping the change and rolling it
                        // back; analytics is recorded on the IO context either way.
                        NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, currentNetworkConfig) { nctv ->
                            CoroutinesUtil.coroutineMain {
                                CoroutinesUtil.withContextIO {
                                    AnalyticsHelper.recordEvent(NatSettingsDialog::class.java, "source_nat_" + if (enabled) "on" else "off")
                                }

                                if (nctv.canAfterSaved()) {
                                    // The box reloads its network config before the rows are
                                    // refreshed from currentConfig.
                                    fwBox.updateNetworkConfig()
                                    updateSourceNatView()
                                } else {
                                    // Saving failed: restore the previous source NAT state
                                    binding.sourceNatEnabler.rollbackSwitch()
                                    // The first WAN of currentConfig is reset, and the same WAN is
                                    // also reset by key in the config object captured before
                                    // saving, which matters if currentConfig now refers to a
                                    // different object.
                                    val wan = FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull()
                                    wan?.let { it.sourceNat = !enabled }
                                    currentNetworkConfig.wanInterfaces.forEach {
                                        if (it.key == wan?.key) {
                                            it.sourceNat = !enabled
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Turning source NAT off needs confirmation; cancelling only flips the switch
                    // back, since doOperation has not touched the config yet.
                    if (!enabled) {
                        val unprotectDialog = ConfirmDialogVertical(
                            mContext,
                            LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm_title),
                            LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm_message),
                            LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm),
                            LocalizationUtil.getString(R.string.cancel),
                            { doOperation() },
                            { binding.sourceNatEnabler.rollbackSwitch() })
                        unprotectDialog.highlightConfirmButton()
                        unprotectDialog.show()
                    } else {
                        doOperation()
                    }
                })
        }
        binding.sourceNetworks.setClickListener {
            SourceNetworksDialog(mContext) {
                updateSourceNatView()
            }.showFromRight()
        }
        // Sets the initial source NAT rows once the multi-WAN or single-WAN layout has been
        // chosen.
        updateSourceNatView()

        binding.natPassthrough.setClickListener {
            NatPassthroughDialog(mContext).showFromRight()
        }

        updateSourceNatRules()
    }

    /**
     * This reads fwBox.networkConfig rather than currentConfig; a null config or a null WAN list
     * counts as no static WAN.
     */
    private fun updateSourceNatRules() {
        val staticWan = fwBox.networkConfig?.wanInterfaces?.any { it.intf.ipAllocation == FWNetworkIPAllocation.static }
            ?: false
        // The rules row appears if any WAN uses static addressing or at least one valid SNAT rule
        // exists, e.g. a DHCP-only WAN with zero rules hides both the row and its tips.
        if (staticWan || fwBox.mPolicyRules.validSNATRules().isNotEmpty()) {
            binding.sourceNatRules.visibility = View.VISIBLE
            binding.sourceNatRulesTips.visibility = View.VISIBLE
            binding.sourceNatRules.setValueText(fwBox.mPolicyRules.validSNATRules().size.toString())
            binding.sourceNatRules.setClickListener {
                // Closing the rules dialog re-runs this method, so the row can hide itself again
                // once no rule or static WAN remains.
                SourceNatRulesDialog(mContext) {
                    updateSourceNatRules()
                }.showFromRight()
            }
        } else {
            binding.sourceNatRules.visibility = View.GONE
            binding.sourceNatRulesTips.visibility = View.GONE
        }
    }
}
