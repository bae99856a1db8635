/*
 * Shows the NAT source networks as a bottom dialog, reading everything from the shared
 * FWNetworkConfig.currentConfig. User-added subnets from srcSubnets can be tapped to remove them.
 * Subnets of non-VPN LAN interfaces are listed read-only, and a row opens an editor for adding a
 * subnet. Each change or accepted edit ends in updateView, which rebinds all three sections from
 * the current config. Closing the dialog hands control back to the owner through updateCallback.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback lets the opener refresh its own view once this dialog is gone, since the subnets
 * may have been changed here.
 */
class SourceNetworksDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog(context) {

    /**
     * Closes the dialog when a FWNetworkConfigDiscardEvent is delivered on the main thread, so it
     * never keeps showing subnets from a discarded config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SourceNetworksDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), LocalizationUtil.getString(R.string.nm_nat_source_subnet_title)) {
            dismiss()
        }

        updateView()

        // The callback is posted to the main coroutine, so the owner's refresh runs on the UI
        // thread whatever thread dismissal happens on.
        onDismiss = {
            CoroutinesUtil.coroutineMain {
                updateCallback()
            }
        }
    }

    /**
     * Builds a two-item menu for one subnet: a bold header naming it, and a remove action that
     * changes the shared config and then tries to save it.
     */
    fun deleteNetwork(subnet: String) {
        // Nullable var because the remove listener must close a dialog that is only created after
        // the menu items; by the time a tap happens ref is set.
        var ref: OperationDialog? = null
        val menuItems = mutableListOf<OperationItemView>()

        var operation = OperationItemView(mContext, null,
            R.drawable.rule_net,
            subnet, null
        )
        operation.setTitleBold()
        menuItems.add(operation)

        operation = OperationItemView(mContext, null,
            R.drawable.delete_rule,
            "Remove network from the list", null
        )
        operation.setOnClickListener {
            ref?.dismiss()
            AnalyticsHelper.recordEvent(SourceNetworksDialog::class.java,"source_network_delete", "")
            // The subnet is removed before saving, so the config that gets checked and saved no
            // longer contains it.
            FWNetworkConfig.currentConfig.srcSubnets.remove(subnet)
            // A valid result refreshes the lists; an invalid one shows the error instead.
            NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, FWNetworkConfig.currentConfig, { result ->
                if (result.isValid) {
                    updateView()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }) {
                // Put the subnet back when the change is not saved
                FWNetworkConfig.currentConfig.srcSubnets.add(subnet)
            }
        }
        menuItems.add(operation)

        ref = OperationDialog(mContext, menuItems)
        ref.show()
    }

    fun updateView() {
        CoroutinesUtil.coroutineMain {
            // This is the live collection rather than a copy, so the adapter reads whatever the
            // config holds when it asks for rows.
            val subnets = FWNetworkConfig.currentConfig.srcSubnets
            if (subnets.isEmpty()) {
                findViewById<LinearLayout>(R.id.user_section).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.user_section).visibility = View.VISIBLE
            }

            ClickableRowItemListView.setAdapter(findViewById(R.id.user_list), object : ClickableRowItemListViewAdapter {
                override fun getCount() = subnets.size
                override fun getItemView(index: Int): BaseClickableRowItemView {
                    // elementAt walks the collection's iteration order, so indexing works even if
                    // srcSubnets is not a list.
                    val subnet = subnets.elementAt(index)
                    return ClickableRowItemView(mContext, null).apply {
                        setKeyText(subnet)
                        setKeyLongClickTextCopy()
                        setClickListener {
                            deleteNetwork(subnet)
                        }
                    }
                }
            })

            // VPN interfaces are filtered out; the filter builds a fresh list on each refresh, so
            // later config changes appear only after updateView runs again.
            val systemSubnets = FWNetworkConfig.currentConfig.lanInterfaces.filter { it.intf !is FWNetworkVPN }
            ClickableRowItemListView.setAdapter(findViewById(R.id.system_list), object : ClickableRowItemListViewAdapter {
                override fun getCount() = systemSubnets.size
                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val network = systemSubnets[index]
                    return ClickableRowItemView(mContext, null).apply {
                        setKeyText(network.intf.ipv4Pack.ipWithSubnet)
                        setKeyLongClickTextCopy()
                    }
                }
            })

            findViewById<ClickableRowItemView>(R.id.add_network).apply {
                setClickListener {
                    val dialog = EditValueDialog(mContext)
                    dialog.initDialog = {
                        it.setNavbarRightText(LocalizationUtil.getString(R.string.save))
                        it.setNavbarCenterText(LocalizationUtil.getString(R.string.nm_nat_create_source_subnet_title))
                        val placeHolder = LocalizationUtil.getString(R.string.nm_nat_create_source_subnet_placeholder)
                        it.setTips(LocalizationUtil.getString(R.string.nm_nat_create_source_subnet_tips))
                        it.initData("", placeHolder, 13, null) { result ->
                            if (result.isValid) {
                                // Only a valid result from the editor triggers a refresh; a
                                // cancelled or invalid entry leaves the lists as they are.
                                updateView()
                            }
                        }
                    }
                    dialog.show()
                }
                visibility = View.VISIBLE
            }
        }
    }

    override fun getLayout() = R.layout.dialog_source_networks
}
