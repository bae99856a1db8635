/*
 * Presents a bottom dialog where the user picks how WAN interfaces share traffic: load balancing
 * with per-interface weights, or primary/standby with a chosen primary and an auto-failback
 * switch. onCreate copies the routing type, failback flag and primary interface from
 * FWNetworkConfig.currentConfig into the dialog's fields, then builds three option lists. Each
 * control edits only those fields or mWeightMap and calls updateSubmitButton, which enables the
 * right navbar button while isChanged sees a difference. On submit the fields are written back
 * into currentConfig, then either saved directly (singleEdit) or handed back through
 * FWNetworkConfigEditedEvent.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogMultiWanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultiWanDialog(context: Context, val mode: NetworkConfigMode) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogMultiWanBinding
    /**
     * Holds "load_balance" or "primary_standby" as compared below; lateinit, so onCreate must
     * assign it before any build method or isChanged reads it.
     */
    private lateinit var mType: String
    private var mAutoFailback: Boolean = false
    private lateinit var mPrimaryIntf: String
    /**
     * Keyed by intf.keyName and filled only for interfaces whose picker the user moved, so
     * isChanged and submit skip interfaces absent from it.
     */
    private var mWeightMap = mutableMapOf<String, Int>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater; the inflater and container arguments are
        // not used.
        binding = DialogMultiWanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread, so dismiss touches the window from the UI thread when pending
     * network edits are discarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    fun updateSubmitButton() {
        // Compares against the stored config, so the button is enabled only while the dialog's
        // choices differ from it.
        binding.navbar.enableRightClick(isChanged(FWNetworkConfig.currentConfig))
    }

    private fun afterSaved() {
        DialogUtil.waitingForResponseDone()
        // Switches to the main coroutine context so the change event and dismiss happen on the UI
        // thread after the waiting indicator is cleared.
        CoroutinesUtil.coroutineMain {
            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
            dismiss()
        }
    }

    private fun buildTypes() {
        val list = mutableListOf<ClickableRowItemView>()
        // Index i lets a click untick every other row; the captured list is fully built by the
        // time any click fires.
        listOf("load_balance", "primary_standby").forEachIndexed { i, s ->
            val view = ClickableRowItemView.createItem(
                mContext,
                if (s == "load_balance") {
                    LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_loadbalance)
                } else {
                    LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover)
                },
                ""
            )
            if (mType == s) {
                view.showTick(true)
            }
            view.setClickListener {
                // Tapping the already selected mode does nothing, skipping a redundant refresh.
                if (mType == s) return@setClickListener
                mType = s
                view.showTick(true)
                // Keeps a single selection: tapping primary_standby (i = 1) ticks it and unticks
                // row 0.
                list.forEachIndexed { idx, clickableRowItemView ->
                    if (idx != i) {
                        clickableRowItemView.showTick(false)
                    }
                }

                updateOptionsVisible()

                updateSubmitButton()
            }
            list.add(view)
        }

        ClickableRowItemListView.makeList(list, binding.typesContainer)

    }

    private fun updateOptionsVisible() {
        if (mType == "load_balance") {
            binding.loadBalanceOptionsContainer.visibility = View.VISIBLE
            binding.failoverOptionsContainer.visibility = View.GONE
        } else {
            binding.loadBalanceOptionsContainer.visibility = View.GONE
            binding.failoverOptionsContainer.visibility = View.VISIBLE
        }
    }

    private fun buildLoadBalanceOptions() {
        val list = mutableListOf<NetworkItemView>()

        val currentConfig = FWNetworkConfig.currentConfig

        val sortedWanInterfaces = currentConfig.sortedWanInterfaces
        // Rows are added in sortedWanInterfaces order, so list[idx] and sortedWanInterfaces[idx]
        // always refer to the same interface.
        sortedWanInterfaces.forEachIndexed { i, network ->
            val view = NetworkItemView(mContext, null)
            view.setupView(
                currentConfig,
                NetworkConfigMode.edit,
                network
            )

            view.setValueText("${network.routingWeight}%")
            view.hidePorts()

            list.add(view)

            // Picker value v stands for weight v * 10, so 1..9 show 10%..90% and neither 0% nor
            // 100% can be picked.
            view.numberPicker.displayedValues = (1..9).map { "${it * 10}%" }.toTypedArray()
            view.numberPicker.wrapSelectorWheel = false

            view.numberPicker.minValue = 1
            view.numberPicker.maxValue = 9

            // Integer division truncates, e.g. a stored weight of 45 selects 4 (40%) while the
            // text still shows 45%; an out-of-range value is swallowed and leaves the picker at
            // its default.
            try {
                view.numberPicker.value = network.routingWeight / 10
            } catch (e: Exception) {
            }

            view.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                val weight = newVal * 10
                view.setValueText("$weight%")

                mWeightMap[network.intf.keyName] = weight

                // With exactly two WANs the other gets the complement: moving to 7 (70%) sets the
                // other to 30% and its picker to 3. With three or more, weights change
                // independently and no total is enforced.
                if (sortedWanInterfaces.size == 2) { // update the other one
                    for (idx in sortedWanInterfaces.indices) {
                        if (idx != i) {
                            mWeightMap[sortedWanInterfaces[idx].intf.keyName] = 100 - weight
                            list[idx].setValueText("${mWeightMap[sortedWanInterfaces[idx].intf.keyName]}%")
                            list[idx].numberPicker.value = 10 - newVal
                        }
                    }
                }

                updateSubmitButton()
            }

            // Pickers stay hidden until their row is tapped; a tap hides every other picker, so at
            // most one is open.
            view.numberPicker.visibility = View.GONE

            view.setClickListener {
                sortedWanInterfaces.indices.forEach {
                    if (it != i) {
                        list[it].numberPicker.visibility = View.GONE
                    }
                }
                view.numberPicker.visibility = View.VISIBLE
            }
        }
        ClickableRowItemListView.makeList(list, binding.loadBalanceOptionsContainer)
    }

    private fun buildFailbackOptions() {
        val list = mutableListOf<BaseClickableRowItemView>()
        val currentConfig = FWNetworkConfig.currentConfig

        val wanInterfaces = currentConfig.wanInterfaces

        // Shows the primary WAN, falling back to the first interface; an empty wanInterfaces list
        // would throw here.
        val currentWan =
            wanInterfaces.firstOrNull { it.isPrimaryWan } ?: wanInterfaces[0]

        val view = ClickableRowItemView.createItem(
            mContext,
            LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover_title),
            currentWan.intf.name
        )
        view.setShowMore(true)

        view.setClickListener {
            val simpleOptionDialog = SimpleOptionDialog(
                mContext,
                LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover_title),
                wanInterfaces,
                {
                    // The callback receives an index into wanInterfaces; the key name is stored
                    // for comparison while the display name is shown.
                    mPrimaryIntf = wanInterfaces[it].intf.keyName

                    view.setValueText(wanInterfaces[it].intf.name)
                    updateSubmitButton()
                },
                wanInterfaces.indexOfFirst { it.intf.keyName == mPrimaryIntf },
                {
                    // Each option row is a read-only NetworkItemView without ports.
                    val view: NetworkItemView = NetworkItemView(mContext, null)

                    view.setupView(
                        currentConfig,
                        NetworkConfigMode.view,
                        wanInterfaces[it]
                    )

                    view.hidePorts()
                    view
                }).showFromRight()
        }

        list.add(view)

        val failoverView = ClickableRowItemSwitchView(mContext)

        failoverView.setKeyText(LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover_auto))
        // Seeded from the value loaded in onCreate so toggling is measured against the stored
        // flag.
        failoverView.setupSwitch(mAutoFailback) { _, isChecked ->
            mAutoFailback = isChecked
            updateSubmitButton()
        }

        list.add(failoverView)

        ClickableRowItemListView.makeList(list, binding.failoverOptionsContainer)
    }

    private fun isChanged(currentConfig: FWNetworkConfig): Boolean {
        // A mode switch alone counts as a change, whatever the other fields hold.
        if (currentConfig.routing.type != mType) return true

        // Only the active mode's fields are compared, e.g. toggling failback and then switching
        // back to load_balance with no weight edits reports no change.
        if (mType == "primary_standby") {
            if (currentConfig.routing.autoFailback != mAutoFailback) return true
            if (currentConfig.primaryWanInterface?.intf?.keyName != mPrimaryIntf) return true
        } else if (mType == "load_balance") {
            // Weights count as changed only for interfaces the user touched and whose new value
            // differs.
            for (network in currentConfig.wanInterfaces) {
                if (mWeightMap.containsKey(network.intf.keyName)
                    && network.routingWeight != mWeightMap[network.intf.keyName]
                ) return true
            }
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(MultiWanDialog::class.java)


        // Fields are loaded before updateSubmitButton and the build methods read them; the !!
        // throws when the config has no primary WAN.
        val currentConfig = FWNetworkConfig.currentConfig
        mType = currentConfig.routing.type
        mAutoFailback = currentConfig.routing.autoFailback
        mPrimaryIntf = currentConfig.primaryWanInterface!!.intf.keyName

        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.setRightClick {
            // update policy
            val currentConfig = FWNetworkConfig.currentConfig

            // Checked before writing back, because after the write-back isChanged would compare
            // the config with itself and return false.
            if (isChanged(currentConfig)) {
                // changed
                for (network in currentConfig.wanInterfaces) {
                    network.configChanged = true
                }
            }

            // update internal config
            currentConfig.routing.type = mType
            // The type is always written; only the active mode's settings are copied, so the other
            // mode's stored values stay as they were.
            if (mType == "primary_standby") {
                currentConfig.routing.autoFailback = mAutoFailback
                currentConfig.setPrimaryWan(mPrimaryIntf)
            } else if (mType == "load_balance") {
                for (network in currentConfig.wanInterfaces) {
                    if (mWeightMap.containsKey(network.intf.keyName)) {
                        mWeightMap[network.intf.keyName]?.let { network.routingWeight = it }
                    }
                }
            }

            // singleEdit saves straight to the box; the DDNS policy command is included only when
            // buildPolicyCommand returns one.
            if (mode == NetworkConfigMode.singleEdit) {
                val commandList = mutableListOf<FWCommand>()
                val ddnsUpdatePolicyCommand =
                    DDNSUtil.buildPolicyCommand(fwBox, currentConfig)
                ddnsUpdatePolicyCommand?.let { commandList.add(it) }
                NetworkConfigUtil.checkAndSaveNetworkConfig(
                    mContext, fwBox, currentConfig, commandList,
                ) { r: FWResult ->
                    if (r.canAfterSaved()) {
                        // The dialog closes only when the result allows it; otherwise it stays
                        // open with the user's choices.
                        afterSaved()
                    }
                }
            } else {
                // post result
                dismiss()
                EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            }
        }

        binding.navbar.setRightText(
            if (mode == NetworkConfigMode.singleEdit) {
                LocalizationUtil.getString(R.string.save)
            } else {
                LocalizationUtil.getString(R.string.done)
            }
        )

        // Fields equal the stored config at this point, so the button starts disabled.
        updateSubmitButton()

        setTwoLayerTheme()

        // All three lists are built before updateOptionsVisible hides whichever container does not
        // match mType.
        buildTypes()
        buildLoadBalanceOptions()
        buildFailbackOptions()
        updateOptionsVisible()
    }
}
