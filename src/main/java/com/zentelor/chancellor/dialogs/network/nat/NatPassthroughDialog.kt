/*
 * Shows a bottom sheet with one switch row per NAT passthrough protocol, each bound directly to
 * the shared edited config in FWNetworkConfig.currentConfig. Toggling a switch changes that config
 * in place and re-evaluates whether the save button should be enabled. Saving goes through
 * NetworkConfigUtil and, on an accepted result, closes the sheet. On any dismissal, the unsaved
 * edits are reverted if they still differ from the box's saved config.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.NatPassthroughProtocol
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.EditNavBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NatPassthroughDialog(context: Context) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_nat_passthrough
    }

    /**
     * A discard event closes the sheet, and dismissal then runs the onDismiss revert check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    override fun refresh() {
        val protocols = FWNetworkConfig.currentConfig.natPassthrough.protocols

        val allProtocols = FWNetworkConfig.NATPassThroughProtocols
        val items = allProtocols.map {
            ClickableRowItemSwitchView(mContext).apply {
                setKeyText(LocalizationUtil.getString("nm_natpassthrough_$it"))

                // A protocol with no entry in the map starts switched off. Its toggle stores a new
                // NatPassthroughProtocol, replacing it on each later toggle because prot stays
                // null in this closure.
                val prot = protocols[it]
                setupSwitch(prot?.enable ?: false) { _, checked ->
                    if(prot == null) {
                        protocols[it] = NatPassthroughProtocol(checked)
                    } else {
                        prot.enable = checked
                    }
                    updateButtons()
                }
            }
        }
        ClickableRowItemListView.makeList(items, findViewById<LinearLayout>(R.id.list_container))
    }

    // Compares the set of enabled protocols in the edited config with the box's saved config
    private fun isChanged(): Boolean  {
        val enabledNow = FWNetworkConfig.currentConfig.natPassthrough.protocols.filterValues { it.enable == true }.keys.toList()
        val enabledBefore = fwBox.networkConfig!!.natPassthrough.protocols.filterValues { it.enable == true }.keys.toList()

        // Map keys are unique, so a size match plus containment means the sets are equal. For
        // example, now [A, B] and before [A, C] have equal sizes but fail containment, which
        // returns true.
        if(enabledNow.size != enabledBefore.size) {
            return true
        }
        if(enabledNow.containsAll(enabledBefore).not()) {
            return true
        }
        return false
    }

    fun updateButtons() {
        findViewById<EditNavBar>(R.id.navbar).apply {
            enableRightClick(isChanged())
        }
    }

    fun afterSaved() {
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseDone()
            updateButtons()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NatPassthroughDialog::class.java)

        findViewById<EditNavBar>(R.id.navbar).apply {
            setLeftClick {
                //exit
                dismiss()
            }
            setRightClick {
                // afterSaved runs only when the result allows it. Otherwise the sheet stays open
                // with the edits intact.
                NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, FWNetworkConfig.currentConfig) { r ->
                    if (r.canAfterSaved()) {
                        afterSaved()
                    }
                }
            }
        }

        // Covers the back button, discard events and the close after saving. Edits are reverted
        // only if isChanged still reports a difference.
        onDismiss = {
            if(isChanged()) {
                NetworkConfigUtil.revertNetworkConfig(fwBox)
            }
        }

        setTwoLayerTheme()

        refresh()
        // Sets the initial button state, so save is already enabled if the edited config differed
        // before the sheet opened.
        updateButtons()
    }
}
