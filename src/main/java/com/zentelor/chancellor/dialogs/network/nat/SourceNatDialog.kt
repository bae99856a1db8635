/*
 * Shows the WAN networks of the shared current network config as rows, each with a switch that
 * turns source NAT on or off. onCreate records the screen, sets the title and calls refresh, which
 * rebuilds the rows on the main coroutine. A toggle flips sourceNat on the matching network in
 * FWNetworkConfig.currentConfig, then validates and saves that config. On success updateCallback
 * runs; on an invalid result or the other outcome, the flag is flipped back and the switch rolled
 * back, so config and UI agree again.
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
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogSourceNatBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SourceNatDialog(
    context: Context,
    private val updateCallback: () -> Unit
): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSourceNatBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, not the inflater argument, and also sets
        // it as the content view.
        binding = DialogSourceNatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // A discard of network config changes closes this dialog, since its rows may no longer
        // match the config.
        dismiss()
    }

    private fun renderNetworks(items: List<FWWanNetwork>, container: ViewGroup) {
        val networkViews = mutableListOf<NetworkItemView>()
        // This snapshot is only used to set up the row; the toggle callback reads currentConfig
        // again when it runs.
        val currentConfig = FWNetworkConfig.currentConfig
        for (network in items) {
            val nv = NetworkItemView(mContext, null)
            nv.setupView(currentConfig, NetworkConfigMode.view, network)
            nv.hidePorts()
            // The network is looked up again by interface uuid at toggle time, so the flag is
            // changed on the object in the config current at that moment, not on the captured
            // network.
            val confirmCallback: () -> Unit = {
                // Look up the same network (by interface uuid) in the current config
                val wans = FWNetworkConfig.currentConfig.networks
                val targetNetwork = wans.find { it.intf.uuid == network.intf.uuid } as FWWanNetwork
                targetNetwork.sourceNat = !targetNetwork.sourceNat
                NetworkConfigUtil.checkAndSaveNetworkConfig2(
                    mContext,
                    fwBox,
                    FWNetworkConfig.currentConfig,
                    { result ->
                        if (result.isValid) {
                            updateCallback()
                        } else {
                            // Undo the flip so the in-memory config matches what was saved; for
                            // example, switching off turns true into false, and an invalid result
                            // sets it back to true and flips the switch back on.
                            targetNetwork.sourceNat = !targetNetwork.sourceNat
                            nv.rollbackSwitch()
                            DialogUtil.showErrorMessage(result)
                        }
                    },
                    {
                        // This path reverts the flag and the switch the same way but shows no
                        // error message.
                        targetNetwork.sourceNat = !targetNetwork.sourceNat
                        nv.rollbackSwitch()
                    }
                )
            }
            // The switch starts from the network's saved value. Turning it off asks for
            // confirmation first, while turning it on saves at once. Cancelling only rolls the
            // switch back, because the flag is not changed until confirmCallback runs.
            nv.setupSwitch(network.sourceNat, { _, isChecked ->
                if (!isChecked) {
                    val confirmDialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm_title),
                        LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm_message),
                        LocalizationUtil.getString(R.string.nm_outbound_nat_off_confirm),
                        LocalizationUtil.getString(R.string.cancel),
                        confirmCallback,
                        { nv.rollbackSwitch() }
                    )
                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()
                } else {
                    confirmCallback()
                }
            })
            networkViews.add(nv)
        }
        // Lays out the built rows inside the container in list order.
        ClickableRowItemListView.makeList(networkViews, container)
    }

    private fun initView() {
        CoroutinesUtil.coroutineMain {
            val currentConfig = FWNetworkConfig.currentConfig
            // Sorting first keeps the row order stable across refreshes.
            currentConfig.sortNetworks()
            // Clearing is needed because each refresh appends a fresh set of rows; without it rows
            // would be duplicated.
            binding.wansContainer.removeAllViews()
            // Only WAN networks get rows; if there are none, the container is left empty.
            val wans = currentConfig.networks.filterIsInstance<FWWanNetwork>()
            renderNetworks(wans, binding.wansContainer)
        }
    }

    override fun refresh() {
        // Each refresh rebuilds every row from the current config.
        initView()
    }

    /*
     * Override functions
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SourceNatDialog::class.java)
        // Set up title
        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.nm_outbound_nat_title)
        ) { dismiss() }
        // First render, done after the title is set.
        refresh()
    }
}
