/*
 * Shows the port forwarding and UPnP entries of the current fwBox in a bottom dialog, with a
 * header row that turns UPnP on or off and can open a dialog to create a manual port mapping.
 * onCreate sets up a RecyclerView with a single RVHeader header and VMPortItem rows, which
 * updateList fills from PortHelper.getAll. Flipping the UPnP switch changes the shared
 * FWNetworkConfig.currentConfig, saves it through NetworkConfigUtil, and then creates or deletes
 * the UPnP whitelist policy rule before the header and list are refreshed. EventBus handlers
 * reload the config to redraw the header, or close the dialog when the config is discarded.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.UPNPApplySavedEvent
import com.zentelor.chancellor.data.networkconfig.FWAppUpnp
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogNwPortForwardingBinding
import com.zentelor.chancellor.databinding.ItemPortMappingBinding
import com.zentelor.chancellor.databinding.ViewPortForwardingHeaderBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.ports.helpers.PortHelper
import com.zentelor.chancellor.dialogs.ports.helpers.VMPortItem
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.decorateRow
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.initView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback is run from onDismiss, so the caller hears about every close, whether or not
 * anything was edited.
 */
class NWPortForwardListDialog(
    context: Context,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Horizontal margin for each port row, converted from 8dp to pixels once at construction.
     */
    private val inset = context.dp2px(8)
    /**
     * Assigned in setBinding, which must run before onCreate touches any view.
     */
    private lateinit var binding: DialogNwPortForwardingBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container passed in are
        // not used.
        binding = DialogNwPortForwardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(NWPortForwardListDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.nm_port_forwarding_title)) {
            dismiss()
        }

        onDismiss = {
            updateCallback()
        }

        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.view_port_forwarding_header)
            addType<VMPortItem>(R.layout.item_port_mapping)

            onBind {
                // The header is recognised by its layout id; every other row is bound as a
                // VMPortItem.
                if (itemViewType == R.layout.view_port_forwarding_header) {
                    val viewBinding = ViewPortForwardingHeaderBinding.bind(itemView)
                    // Boxes without this feature get no switch and no "apply to" row, only the
                    // optional create button.
                    if (fwBox.hasFeature("multiple_network_interfaces")) {
                        val enableUpnp = FWNetworkConfig.currentConfig.isUPNPEnabled()
                        viewBinding.portForwardEnabler.setupSwitch(enableUpnp, { _, isChecked ->
                            val config = FWNetworkConfig.currentConfig
                            var appUpnp = config.appUpnp
                            // appUpnp can be null on a fresh config, so one is created and
                            // attached, letting the enabled flag be saved with the config.
                            if (appUpnp == null) {
                                appUpnp = FWAppUpnp()
                                config.appUpnp = appUpnp
                            }
                            appUpnp.enabled = isChecked

                            // If the save result is not valid, the error is shown and the switch
                            // is rolled back; the second callback also rolls it back.
                            NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, config, {
                                if (it.isValid) {
                                    DialogUtil.waitingForResponseStart()
                                    // Keep the UPnP whitelist rule in step with the switch
                                    if (isChecked) {
                                        // The whitelist rule is created off the main thread; only
                                        // a valid result is parsed and added to mPolicyRules in
                                        // sorted order, while the UI refresh below runs either
                                        // way.
                                        val result = CoroutinesUtil.withContextIO {
                                            FWBoxApi.createUPNPWhitelist(fwBox.group)
                                        }
                                        if (result.isValid) {
                                            val policyRule = FWPolicyRules.FWPolicyRule()
                                            policyRule.parseFromJson(result.dataJSON)
                                            fwBox.mPolicyRules.addRuleAndSort(policyRule)
                                        }
                                        updateApplyTo(viewBinding, isChecked)
                                        DialogUtil.waitingForResponseDone()
                                        updateList()
                                    } else {
                                        // The delete result is not checked, so the header and list
                                        // refresh even if removing the whitelist rules fails.
                                        CoroutinesUtil.withContextIO {
                                            FWPolicyApi.deletePolicyRulesAsync(
                                                fwBox,
                                                fwBox.mPolicyRules.getUPNPWhitelist()
                                            )
                                        }
                                        updateApplyTo(viewBinding, isChecked)
                                        DialogUtil.waitingForResponseDone()
                                        updateList()
                                    }
                                } else {
                                    DialogUtil.showErrorMessage(it)
                                    viewBinding.portForwardEnabler.rollbackSwitch()
                                }
                            }, {
                                viewBinding.portForwardEnabler.rollbackSwitch()
                            })
                        })
                        // Sets the initial "apply to" row from the UPnP state read when the header
                        // was bound.
                        updateApplyTo(viewBinding, enableUpnp)
                    } else {
                        viewBinding.portForwardEnabler.visibility = View.GONE
                        viewBinding.applyTo.visibility = View.GONE
                    }


                    // The create button is shown only when the box allows manual port forwarding.
                    if (fwBox.manualPortForwarding(null)) {
                        viewBinding.portForwardCreate.adjustLayout()
                        viewBinding.portForwardCreate.setClickListener {
                            // A new, empty PortMapping with no device; the list reloads when the
                            // edit dialog reports back.
                            PortMappingEditDialog(mContext, PortMapping(), null) {
                                updateList()
                            }.show()
                        }
                        viewBinding.portForwardCreate.visibility = View.VISIBLE
                    } else {
                        viewBinding.portForwardCreate.visibility = View.GONE
                    }
                } else {
                    val viewBinding = ItemPortMappingBinding.bind(itemView)
                    val model = getModel<VMPortItem>()
                    viewBinding.icon.visibility = View.GONE

                    viewBinding.initView(fwBox, model)

                    // Row decoration depends on the row's position among all modelCount rows, not
                    // counting the header.
                    itemView.decorateRow(modelCount, modelPosition)

                    val lp = itemView.layoutParams as RecyclerView.LayoutParams
                    lp.leftMargin = inset
                    lp.rightMargin = inset
                    // Only the first port row (modelPosition 0, since the header is not a model)
                    // gets a 16dp top gap below the header.
                    lp.topMargin = if (modelPosition == 0) context.dp2px(16) else 0
                    itemView.layoutParams = lp
                }
            }

            // Clicks are routed by item type: a PortMapping opens the edit dialog with its device,
            // a UPnP item opens its detail dialog, and any other type is ignored.
            onClick(com.google.android.material.R.id.container) {
                val model = getModel<VMPortItem>()
                if (model.item is PortMapping) {
                    PortMappingEditDialog(mContext, model.item, model.device) {
                        updateList()
                    }.show()
                } else if (model.item is FWUpnp.FWUpnpItem) {
                    UPnPDetailDialog(mContext, model.item).show()
                }
            }
        }


        // Runs before the header is added and bound, because the header's binding reads
        // FWNetworkConfig.currentConfig.
        fwBox.initCurrentNetworkConfig()

        binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)

        updateList()
    }

    /**
     * When checked, the "apply to" row is shown and the switch is no longer the last row. Its
     * label is "all" if appUpnp is null or all is set, otherwise a plural count of the lanUUIDS
     * entries set to true; for example {a: true, b: false, c: true} gives the count 2. When
     * unchecked, the row is hidden and the switch becomes the last row. The click listener is set
     * again on every call.
     */
    fun updateApplyTo(viewBinding: ViewPortForwardingHeaderBinding, isChecked: Boolean) {
        if (isChecked) {
            viewBinding.applyTo.visibility = View.VISIBLE
            viewBinding.portForwardEnabler.setLastRowValue(false)
            val appUpnp = FWNetworkConfig.currentConfig.appUpnp
            if (appUpnp == null) {
                viewBinding.applyTo.valueText =
                    LocalizationUtil.getString(R.string.main_feature_network_all)
            } else {
                viewBinding.applyTo.valueText = if (appUpnp.all) {
                    LocalizationUtil.getString(R.string.main_feature_network_all)
                } else {
                    LocalizationUtil.getQuantityString(
                        R.plurals.numberOfNetworks,
                        appUpnp.lanUUIDS.entries.count { it.value })
                }
            }
        } else {
            viewBinding.applyTo.visibility = View.GONE
            viewBinding.portForwardEnabler.setLastRowValue(true)
        }
        viewBinding.applyTo.setClickListener {
            ApplyToNetworkDialog(mContext).show()
        }
        viewBinding.portForwardEnabler.adjustLayout()
    }

    /**
     * Replaces all models on each call, while the adapter header stays in place; the empty view is
     * shown only when PortHelper returns no items.
     */
    fun updateList() {
        val items = PortHelper.getAll(fwBox, null)
        binding.rv.models = items
        binding.noData.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * After the networks UPnP applies to are saved elsewhere, the config is reloaded and position
     * 0, the header, is rebound so the "apply to" label is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUPNPApplySavedEvent(event: UPNPApplySavedEvent) {
        fwBox.initCurrentNetworkConfig()
        binding.rv.bindingAdapter.notifyItemChanged(0)
    }

    /**
     * Closing here also runs onDismiss, so updateCallback fires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }
}
