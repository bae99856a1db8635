/*
 * Shows a bottom dialog where the user picks a host, either by tapping a device row or by typing
 * an IPv4 address, and hands the choice to callback. onCreate wires the navigator buttons,
 * registers three row types on the RecyclerView, adds the header only when the box has
 * VIP_PROFILE, fills items according to type and then calls search(). search() rebuilds the list
 * for the current SelectType. The header's option toggle changes _selectType and calls search()
 * again. pastDeviceCount is written by search() and read by onBind to lay out rows, and editIP is
 * filled when the IP field loses focus and read when saving.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.databinding.DialogSelectHostBinding
import com.zentelor.chancellor.databinding.ItemSelectHostHeaderBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.databinding.ViewSingleDeviceWrapItemBinding
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

class SelectHostDialog(
    context: Context,
    var mItem: IDevice? = null,
    var type: String,
    val callback: (host: IDevice) -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Pixel size of size_normal, used as the top margin of the group title and as a spacing value
     * passed to adjustItemViewLayout.
     */
    private val dp = context.resources.getDimension(R.dimen.size_normal).toInt()

    private lateinit var binding: DialogSelectHostBinding

    /**
     * Assigned in onCreate before the first search(); calling search() earlier would throw because
     * the property is lateinit.
     */
    private lateinit var items: List<FWHost>

    /**
     * Count of stale hosts found by the last device search; stays 0 when the old-devices feature
     * is off.
     */
    private var pastDeviceCount = 0

    /**
     * Starts as the edited profile's address, or empty for a new selection, and is updated only
     * from the IP field's blur callback.
     */
    private var editIP = (mItem as? FWVIPProfile)?.ip ?: ""

    /**
     * Editing an existing VIP profile opens in address-entry mode; anything else opens in device
     * mode.
     */
    private var _selectType = if (mItem is FWVIPProfile) SelectType.IP_ADDRESS else SelectType.DEVICE

    enum class SelectType {
        DEVICE,
        IP_ADDRESS
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    /**
     * With stale hosts present the models become the fresh hosts followed by one DevicesGroup
     * holding the stale ones; e.g. 5 hosts with 2 stale give 3 hosts plus a group, and
     * pastDeviceCount becomes 2.
     */
    private fun search() {
        when (_selectType) {
            SelectType.DEVICE -> {
                if (fwBox.hasFeature("SHOW_OLD_DEVICES") &&
                    SP.getInstance().checkAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES)) {
                    val pastDeviceList = items.filter { it.stale }
                    pastDeviceCount = pastDeviceList.size
                    if (pastDeviceCount > 0) {
                        val models = mutableListOf<Any>()
                        models.addAll(items.filter { !it.stale })
                        models.add(
                            DevicesGroup(
                                LocalizationUtil.getString(R.string.devicelist_old_device_header),
                                pastDeviceList
                            )
                        )
                        binding.rv.setModels(models)
                    } else {
                        binding.rv.setModels(items)
                    }
                } else {
                    binding.rv.setModels(items)
                }
            }
            SelectType.IP_ADDRESS -> {
                // Address mode drops all models, so only the header (if added) stays in the list.
                binding.rv.setModels(null)
            }
        }

        // The header sits at position 0; rebinding it makes onBind show or hide the IP field for
        // the new mode.
        if (fwBox.hasFeature("VIP_PROFILE")) {
            binding.rv.bindingAdapter.notifyItemChanged(0)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SelectHostDialog::class.java)
        setTwoLayerStatusBar()
        binding.navigator.setLeftClick {
            dismiss()
        }
        binding.navigator.setRightClick {
            // Device mode needs no save here because a device is returned directly from its row
            // click.
            if (_selectType != SelectType.DEVICE) {
                beforeSave()
                // On invalid input the dialog stays open so the user can correct the address.
                if (hasInputError()) {
                    return@setRightClick
                }
                
                // Reuses an existing VIP profile with the same address; otherwise a new profile is
                // built whose name is the address itself.
                var profile = fwBox.vipProfiles.find { it.ip == editIP }
                if (profile == null) {
                    profile = FWVIPProfile()
                    profile.ip = editIP
                    profile.name = profile.ip
                }
                callback(profile)
                dismiss()
            } else {
                dismiss()
            }
        }
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_select_host_header)
            addType<FWHost>(R.layout.view_single_device_wrap_item)
            addType<DevicesGroup>(R.layout.item_title_mini)
            // Runs once per created view holder, so the header's options view and validator are
            // set up only once, not on every bind.
            onCreate {
                if (itemViewType == R.layout.item_select_host_header) {
                    val itemBinding = getBinding<ItemSelectHostHeaderBinding>()
                    val selectTypeList = SelectType.values()
                    val optionsView = ListOptionsView<String>(mContext)
                    // The label order must match SelectType.values(): index 0 maps to DEVICE and
                    // index 1 to IP_ADDRESS.
                    optionsView.setupView(arrayListOf("Device", "IP Address"), { i, _ ->
                        _selectType = selectTypeList[i]
                        search()
                    }, selectTypeList.indexOf(_selectType))
                    itemBinding.optionsContainer.addView(optionsView)

                    (mItem as? FWVIPProfile)?.let {
                        itemBinding.editIp.value = it.ip
                    }
                    itemBinding.editIp.setRequired(true)
                    itemBinding.editIp.validate = {
                        val errors = mutableListOf<String>()
                        if (!InputValidator.isIPv4(it)) {
                            errors.add(
                                LocalizationUtil.getString(R.string.settings_network_ip_invalid)
                            )
                        } else if (!fwBox.localSubnets.any { b ->
                                NetworkUtil.isInSameSubnet(b.mask, b.ipv4, it)
                            }) {
                            errors.add(
                                LocalizationUtil.getString(R.string.nm_port_forwarding_target_ip_error)
                            )
                        }
                        errors
                    }
                    itemBinding.editIp.setOnBlurCallback {
                        editIP = itemBinding.editIp.value
                    }

                    if (type == "dmz") {
                        itemBinding.tips.setText(
                            LocalizationUtil.getString(R.string.nm_port_forwarding_dmz_tips)
                        )
                    }
                    mEditViewItems.add(itemBinding.editIp)
                }
            }
            onBind {
                if (itemViewType == R.layout.item_select_host_header) {
                    val itemBinding = getBinding<ItemSelectHostHeaderBinding>()
                    // The address field is shown only in address mode and hidden in device mode.
                    itemBinding.ipAddressContainer.visibility = if (_selectType != SelectType.IP_ADDRESS) {
                        View.GONE
                    }else View.VISIBLE
                } else if (itemViewType == R.layout.item_title_mini) {
                    val itemBinding = getBinding<ItemTitleMiniBinding>()
                    val item = getModel<DevicesGroup>()
                    itemBinding.root.setText(item.title)
                    // The group title gets a larger start margin and a dp top margin to set it
                    // apart from the fresh hosts above.
                    val layoutParams = itemBinding.root.layoutParams as RecyclerView.LayoutParams
                    layoutParams.setMarginStart(
                        context.resources.getDimension(R.dimen.size_lg).toInt()
                    )
                    layoutParams.topMargin = dp
                    itemBinding.root.layoutParams = layoutParams
                } else if (itemViewType == R.layout.view_single_device_wrap_item) {
                    val itemBinding = getBinding<ViewSingleDeviceWrapItemBinding>()
                    val item = getModel<FWHost>()
                    itemBinding.row.initView(mContext, fwBox, item)
                    // Tapping a device returns it at once and closes the dialog, in either header
                    // mode.
                    itemBinding.row.setClickListener {
                        callback(item)
                        dismiss()
                    }
                    // Position where the past devices start
                    val pastDeviceStart = modelCount - pastDeviceCount
                    // modelPosition excludes the header, so with 6 models and 2 stale hosts rows 4
                    // and 5 are stale, passed group size 2 and indexes 0 and 1.
                    if (modelPosition >= pastDeviceStart) {
                        (itemBinding.row as BaseClickableRowItemView).adjustItemViewLayout(
                            pastDeviceCount,
                            modelPosition - pastDeviceStart,
                            0,
                            dp)
                    } else {
                        (itemBinding.row as BaseClickableRowItemView).adjustItemViewLayout(
                            if (pastDeviceCount > 0) modelCount - pastDeviceCount - 1
                            else modelCount,
                            modelPosition,
                            dp,
                            0)
                    }
                }
            }
        }

        // Without VIP_PROFILE there is no header and no mode toggle, so the save button is hidden.
        if (fwBox.hasFeature("VIP_PROFILE")) {
            binding.rv.bindingAdapter.addHeader(RVHeader())
        }else binding.navigator.hideRightButton()

        if (type == "dmz") {
            binding.navigator.setCenterText(
                LocalizationUtil.getString(R.string.nm_dmz_host_title)
            )
            // For DMZ a host must allow a policy, and in simple mode hosts on the WAN network are
            // rejected.
            items = fwBox.getSelectableItems(null) {
                return@getSelectableItems if (fwBox.isSimpleMode() && it is FWHost && it.isInWanNetwork()) {
                    // In simple mode, hosts in the WAN network can't be selected
                    false
                }else it.canApplyPolicy()
            }.filterIsInstance<FWHost>()
        } else {
            // For other types a host must both allow a policy and be accepted by
            // manualPortForwarding.
            items = fwBox.getSelectableItems(null) { it.canApplyPolicy() }
                .filterIsInstance<FWHost>()
                .filter { fwBox.manualPortForwarding(it) }
        }

        // Fills the list for the initial mode once items is ready.
        search()
    }
}
