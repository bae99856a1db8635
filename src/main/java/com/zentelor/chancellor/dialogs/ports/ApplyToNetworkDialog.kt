/*
 * A bottom dialog for choosing which LAN networks of the current network configuration the app
 * UPnP setting covers, either all networks or a picked subset. On creation it loads the current
 * config and builds check models from the box's selectable items, keeping only networks that are
 * neither VPN nor WAN. It records each network's starting state in initUUIDs and hands the list to
 * ApplyToDeviceDelegate2. The delegate reports mode and selection changes through callbacks that
 * refresh the empty view and the save button. Saving writes the flags into the config, validates
 * and saves it, then posts UPNPApplySavedEvent; a received FWNetworkConfigDiscardEvent closes the
 * dialog.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.UPNPApplySavedEvent
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.networkconfig.FWAppUpnp
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceDelegate2
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.LoadingDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplyToNetworkDialog (
    context: Context
) : AbstractBottomDialog(context) {
    private lateinit var delegate: ApplyToDeviceDelegate2
    /**
     * Maps each network key to whether it was selected when the dialog opened; saving flips the
     * entries named in changedItems and keeps the rest.
     */
    private val initUUIDs = mutableMapOf<String, Boolean>()
    /**
     * Latest list from selectChangeListenerOld, treated as the items toggled away from their
     * starting state; null until the first change.
     */
    private var changedItems: List<ApplyItem>? = null
    /**
     * Select-all state at open, compared in updateView to decide whether anything differs.
     */
    private var initialSelectAllItems = true


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_apply_to_device
    }
    private fun updateView() {
        // In select-all mode the list is given no rows, so the empty placeholder is hidden instead
        // of being shown for zero rows.
        if (delegate.selectAllItems) {
            findViewById<LoadingDataView>(R.id.no_data).visibility = View.GONE
        } else {
            val rv = findViewById<RecyclerView>(R.id.rv)
            findViewById<LoadingDataView>(R.id.no_data).visibility =
                if (rv.bindingAdapter.modelCount == 0) View.VISIBLE else View.GONE
        }

        var enable: Boolean

        // With the mode unchanged, save is enabled only if some item was toggled; switching the
        // mode enables it even when no item changed.
        if (delegate.selectAllItems == initialSelectAllItems) {
            enable = !changedItems.isNullOrEmpty()
        } else {
            enable = true
        }

        findViewById<EditNavBar>(R.id.navbar).enableRightClick(enable)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            dismiss()
        }

        // Must run before currentConfig is read below.
        fwBox.initCurrentNetworkConfig()
        val appUpnp = FWNetworkConfig.currentConfig.appUpnp
        // A config without UPnP settings counts as applying to all networks.
        initialSelectAllItems = appUpnp?.all ?: true

        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            FWNetworkConfig.currentConfig.let { config ->
                val upnp = config.appUpnp ?: FWAppUpnp().also { config.appUpnp = it }

                upnp.all = this@ApplyToNetworkDialog.delegate.selectAllItems

                // Networks whose selection was toggled get the opposite of their initial state
                initUUIDs.forEach { (key, originalValue) ->
                    val isChanged = changedItems?.any { it.key == key } == true
                    // For example, a key that started true and appears in changedItems is saved as
                    // false.
                    upnp.lanUUIDS[key] = if (isChanged) !originalValue else originalValue
                }

                // Only a valid result posts the event and closes the dialog; otherwise the error
                // is shown and the dialog stays open.
                NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, config, {
                    if (it.isValid) {
                        EventBus.getDefault().post(UPNPApplySavedEvent())
                        dismiss()
                    } else {
                        DialogUtil.showErrorMessage(it)
                    }

                }, {})

            }
        }


        setTwoLayerTheme()

        val list = fwBox.getSelectableItems("").filter {
            it is FWNetwork && it.intf !is FWNetworkVPN && it !is FWWanNetwork
        }.map {
            CheckModel(it as ApplyItem)
        }

        list.forEach {
            // With no UPnP config every network starts checked; otherwise a key that is missing
            // from lanUUIDS counts as unchecked.
            val status = appUpnp == null || appUpnp.lanUUIDS[it.data.key] == true
            initUUIDs[it.data.key] = status
            it.isChecked = status
        }


        delegate = ApplyToDeviceDelegate2(
            mContext, findViewById<RecyclerView>(R.id.rv),
            false,
            true
        )

        delegate.selectAllItems = initialSelectAllItems

        // Seeds the delegate with the keys of the networks that start checked.
        delegate.initSelectKeys(list.mapNotNull {
            if (it.isChecked) it.data.key else null
        }.toSet())

        delegate.canSelectAll = true

        delegate.tmpItems = list

        delegate.updateViewCallback = {
            updateView()
        }

        delegate.selectChangeListenerOld = { items ->
            changedItems = items
            updateView()
        }

        delegate.initView()

        this.findViewById<RecyclerView>(R.id.rv).bindingAdapter.addHeader(RVHeader(), animation = false)


        // In select-all mode no rows are listed; the full list stays available through tmpItems.
        if (delegate.selectAllItems) {
            delegate.setItems(ArrayList())
        } else {
            delegate.setItems(list)
        }

        // Sets the placeholder and the save button for the starting state, before any callback
        // fires.
        updateView()
    }
}
