/*
 * A bottom dialog that lists the bonded bridges (link aggregation groups) held in the shared
 * FWNetworkConfig.currentConfig and lets the user create, edit, save or abandon them. The
 * constructor keeps a snapshot of the bonds and then calls updateView, which wires up the nav bar
 * and the create row and draws the list. Child LinkAggregationDialog instances receive live bridge
 * objects and call back into updateList and updateButtons, so the rows and the save state follow
 * each edit. The left action puts the snapshot back. The right action either reports the edit or,
 * in singleEdit mode, checks for warnings and then saves.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkManagerUtil
import com.zentelor.chancellor.dialogs.network.views.NetworkBondItemView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.sameListAs
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.LoadingDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import com.zentelor.chancellor.view.BaseClickableRowItemView

class LinkAggregationsDialog(context: Context, val mode: NetworkConfigMode): AbstractBottomDialog(context) {

    /**
     * Baseline that isBondLagsChanged compares against and that the left action restores.
     */
    private val originalEditNetworks: List<FWNetworkBridge>

    init {
        // This must be assigned before updateView runs, because updateButtons already reads it on
        // the first draw.
        originalEditNetworks  = FWNetworkConfig.currentConfig.bondLags.map { it.duplicate() }
        AnalyticsHelper.recordScreenEntered(LinkAggregationsDialog::class.java)
        updateView()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_link_aggregations
    }

    /**
     * Closes this dialog when another screen discards the network edit, on the main thread because
     * dismiss touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    /**
     * Save is enabled only while the bonds differ from the snapshot, so an unchanged list cannot
     * be submitted.
     */
    private fun updateButtons() {
        if (isBondLagsChanged()) {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(true)
        } else {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(false)
        }
    }

    /**
     * Rebuilds every row from the current config on each call, rather than patching existing rows.
     */
    private fun updateList() {
        val containerView = findViewById<LinearLayout>(R.id.container)
        val views = arrayListOf<BaseClickableRowItemView>()
        val bondLags = FWNetworkConfig.currentConfig.bondLags
        bondLags.forEachIndexed { index, network ->
            network.lagName = "LAG ${index+1}"
            val itemView = NetworkBondItemView(mContext, null)
            itemView.setupView(network)
            itemView.setTitle(network.lagName)
            itemView.setClickListener {
                // The callback redraws the list and rechecks save, so edits made in the child show
                // up here.
                LinkAggregationDialog(mContext, NetworkConfigMode.edit, network) {
                    updateList()
                    updateButtons()
                }.show()
            }
            views.add(itemView)
        }
        ClickableRowItemListView.makeList(views, containerView)
        // The placeholder shows only when there are no bonds.
        findViewById<LoadingDataView>(R.id.list_empty).visibility =
            if (bondLags.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Compares the two sides as sets in both directions, matching bonds on their port list (via
     * sameListAs) and xmit_hash_policy only; other fields are ignored, and two missing policies
     * count as equal. Example: original [eth1,eth2]/layer2 against current [eth1,eth2]/layer3+4
     * finds no match, so the result is true. Two identical originals against one identical current
     * bond match both ways, so the result is false.
     */
    private fun isBondLagsChanged(): Boolean {
        val bondLags = FWNetworkConfig.currentConfig.bondLags
        val isChanged = bondLags.any { currentBond ->
            originalEditNetworks.none { originalBond ->
                currentBond.ethernetPorts.sameListAs(originalBond.ethernetPorts) &&
                currentBond.sysOpts["bonding/xmit_hash_policy"] == originalBond.sysOpts["bonding/xmit_hash_policy"]
            }
        } || originalEditNetworks.any { originalBond ->
            bondLags.none { currentBond ->
                originalBond.ethernetPorts.sameListAs(currentBond.ethernetPorts) &&
                originalBond.sysOpts["bonding/xmit_hash_policy"] == currentBond.sysOpts["bonding/xmit_hash_policy"]
            }
        }
        return isChanged
    }

    private fun afterSaved() {
        // waiting for response done
        DialogUtil.waitingForResponseDone()
        // The change event and the dismissal both run inside coroutineMain, after the waiting
        // state has ended.
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    fun updateView() {
        findViewById<EditNavBar>(R.id.navbar).onlyShowLeftIcon(false)
        // Only singleEdit relabels the right action as save; the other modes keep the nav bar's
        // own text.
        if (mode == NetworkConfigMode.singleEdit) {
            findViewById<EditNavBar>(R.id.navbar).setRightText(
                LocalizationUtil.getString(R.string.save)
            )
        }
        setTwoLayerStatusBar()
        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            // Refills the same list object with the snapshot, which drops any adds, edits or
            // removals made through child dialogs.
            FWNetworkConfig.currentConfig.bondLags.clear()
            FWNetworkConfig.currentConfig.bondLags.addAll(originalEditNetworks)
            dismiss()
        }
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            if (!isBondLagsChanged())
                return@setRightClick
            if (mode == NetworkConfigMode.singleEdit) {
                // The warning check runs against the edited config before anything is saved.
                val warningBarItem = NetworkManagerUtil.getWarningBarItems(mContext, fwBox, FWNetworkConfig.currentConfig, mode)

                if (warningBarItem.hasIssue) {
                    ConfirmDialogVertical(
                        mContext,
                        "Network Configuration Conflict",
                        "All Ethernet ports in a LAG must be assigned to the same network.",
                        LocalizationUtil.getString(R.string.nm_edit_error_continue),
                        LocalizationUtil.getString(R.string.cancel),
                        {
                            // Continuing on a conflict saves nothing; it reports the edit and
                            // switches this box's network config to edit mode.
                            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                            EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(fwBox.gid, NetworkConfigMode.edit))
                            dismiss()
                        }
                    ).show()
                } else {
                    ConfirmDialogVertical(
                        mContext,
                        "Update Network Settings?",
                        "Zentelor will update networks to use the new LAG(s) automatically.",
                        LocalizationUtil.getString(R.string.update),
                        LocalizationUtil.getString(R.string.cancel),
                        {
                            // The dialog closes only when the result allows afterSaved; otherwise
                            // it stays open with the edits in place.
                            NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig) { r ->
                                if (r.canAfterSaved()) {
                                    afterSaved()
                                }
                            }
                        }
                    ).show()
                }
            } else {
                // Outside singleEdit, nothing is saved here; only the edited event is posted.
                EventBus.getDefault().post(FWNetworkConfigEditedEvent())
                dismiss()
            }
        }

        findViewById<ClickableRowItemView>(R.id.button_create).setClickListener {
            // At most two bonds are allowed; with two already present, a notice is shown and
            // creation stops.
            if (FWNetworkConfig.currentConfig.bondLags.size >= 2) {
                ConfirmDialogSingle(
                    mContext,
                    "Max Limit Reached",
                    "Up to 2 Link Aggregation Groups are supported. Please remove one Link Aggregation Group to continue.",
                    LocalizationUtil.getString(R.string.ok),
                    {

                    }
                ).show()
                return@setClickListener
            }
            val newNetwork = FWNetworkBridge()
            // The new bridge is handed to the child in create mode without being added here; the
            // callback rebuilds the list from currentConfig.
            newNetwork.uuid = UUID.randomUUID().toString()
            newNetwork.isBond = true
            LinkAggregationDialog(
                mContext,
                NetworkConfigMode.create,
                newNetwork
            ) {
                updateList()
                updateButtons()
            }.show()
        }
        // Initial draw of the rows and of the save state.
        updateList()
        updateButtons()
    }

}
