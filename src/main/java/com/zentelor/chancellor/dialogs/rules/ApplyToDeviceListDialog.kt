/*
 * Shows a bottom dialog listing policy holders (groups and devices) filtered by a search query,
 * and hands the tapped entry to `callback` before dismissing. `onCreate` registers the row types
 * with the RecyclerView, adds an optional "all devices" header (which reports `null`) and a tips
 * footer, wires the search bar, then fills the list through `search`. `search` sets `groupCount`
 * and `pastDeviceCount`, which the bind step later reads to work out each row's index within its
 * block for `adjustItemViewLayout`. When the old-devices feature is on, stale hosts leave the main
 * list and are gathered into one `DevicesGroup` placed last.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWTagCreatedEvent
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.databinding.DialogAddRuleBlockDeviceListBinding
import com.zentelor.chancellor.databinding.ItemApplyToDevicesHeaderBinding
import com.zentelor.chancellor.databinding.ItemTipsBottomBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.databinding.ViewSingleDeviceWrapItemBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.users.UsersDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVFooter
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplyToDeviceListDialog(
    context: Context, val title: String,
    private val selectableItems: () -> Collection<IFWPolicyHolder>,
    private val allowAllDevices: Boolean = true,
    private val showBackIcon: Boolean = false,
    private val action: String = "",
    val tips: String = "",
    val callback: (IFWPolicyHolder?) -> Unit):
    AbstractBottomDialog2(context) {

    /**
     * Assigned in `setBinding`, so every later use, including `search`, depends on that running
     * first.
     */
    private lateinit var binding: DialogAddRuleBlockDeviceListBinding

    /**
     * Number of non-`IDevice` entries in the last search result; the bind step treats them as the
     * leading block of rows.
     */
    var groupCount = 0
    /**
     * Number of stale hosts moved into the old-devices group by the last search; it stays zero
     * unless that branch runs.
     */
    var pastDeviceCount = 0
    /**
     * Pixel value of `size_normal`, used as the margin given to the first or last row of a block.
     */
    val dp = context.resources.getDimension(R.dimen.size_normal).toInt()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own `layoutInflater`, ignoring the `inflater` and `container`
        // passed in, and installs the root as the content view.
        binding = DialogAddRuleBlockDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread; reloads the list with an empty query, so any text typed in the
     * search bar stops filtering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWTagCreatedEvent(event: FWTagCreatedEvent) {
        search("")
    }

    /**
     * Filters the current source on every call, so a new tag shows up without reopening the
     * dialog.
     */
    private fun search(q: String) {
        val allItems = selectableItems()
        val items = allItems.filter {
            it.match(fwBox, q)
        }

        // Despite its name this keeps the entries that are not `IDevice`, so `groupCount` counts
        // groups, not devices.
        val devices = items.filter { it !is IDevice }
        groupCount = devices.size

        // Stale hosts are moved out of the main list into a separate old-devices group at the end
        if (!fwBox.hasFeature("SHOW_OLD_DEVICES") ||
            SP.instance.checkAppFeature(fwBox.gid, AppFeature.SHOW_OLD_DEVICES) == false) {
            binding.rv.setModels(items)

        } else {
            // Stale `FWHost`s are taken out of `items` and passed to the group, keeping the
            // original order within both parts.
            val oldItems =
                items.filter { it is FWHosts.FWHost && it.stale }
            pastDeviceCount = oldItems.size

            if (pastDeviceCount > 0) {
                binding.rv.setModels(arrayListOf<Any>().apply {
                    addAll(items.filterNot { it is FWHosts.FWHost && it.stale })
                    add(DevicesGroup(LocalizationUtil.getString(R.string.devicelist_old_device_header), oldItems))
                })

            } else {
                binding.rv.setModels(items)
            }
        }

        // Checks the unfiltered source, so a query that matches nothing still shows the (empty)
        // list; the empty notice appears only for the app-block action.
        if (allItems.isEmpty() && action == RuleAction.APP_BLOCK.value) {
            binding.listEmpty.setVisibility(View.VISIBLE)
            binding.rv.setVisibility(View.GONE)
            TextUtil.setRichText(
                binding.listEmpty.loadingTextView,
                "No users\nCreate your first user to track and limit their activity time.",
                arrayOf("Create your first user"),
                arrayListOf({
                    // The "Create your first user" link opens the users dialog on top of this one.
                    UsersDialog(mContext).showFromRight()
                }),
                linkColorId = R.color.primary_blue
            )
            binding.listEmpty.centerText()

        } else {
            binding.listEmpty.visibility = View.GONE
            binding.rv.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ApplyToDeviceListDialog::class.java)
        setTwoLayerStatusBar()
        binding.navigator.setCenterText(title)
        binding.navigator.setLeftClick {
            dismiss()
        }
        if (showBackIcon) {
            binding.navigator.onlyShowLeftIcon(true)
        }

        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_apply_to_devices_header)

            addType<RVFooter>(R.layout.item_tips_bottom)

            addType<IFWPolicyHolder>(R.layout.view_single_device_wrap_item)

            addType<DevicesGroup>(R.layout.item_title_mini)

            onBind {
                when (itemViewType) {
                    R.layout.item_apply_to_devices_header -> {
                        // "All devices" header: reports `null` to the callback rather than a
                        // specific holder.
                        getBinding<ItemApplyToDevicesHeaderBinding>().allDevices
                            .apply {
                            setHeadIcon(R.drawable.ic_device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))
                            setKeyTextFont(R.font.sf_ui_text_semibold)
                                setClickListener {
                            callback(null)
                            dismiss()
                        }
                    }
                    }

                    R.layout.item_tips_bottom -> {
                        getBinding<ItemTipsBottomBinding>().root.text = tips
                    }

                    R.layout.item_title_mini -> {
                        getBinding<ItemTitleMiniBinding>().apply {
                            val model = getModel<DevicesGroup>()
                            root.text = model.title
                            // Indents the old-devices title and separates it from the rows above
                            // with `dp` of top space.
                            root.updateLayoutParams<RecyclerView.LayoutParams> {
                                marginStart = context.resources.getDimension(R.dimen.size_lg).toInt()
                                topMargin = this@ApplyToDeviceListDialog.dp
                            }
                        }
                    }

                    R.layout.view_single_device_wrap_item -> {
                        getBinding<ViewSingleDeviceWrapItemBinding>().row.apply {
                            val model = getModel<IFWPolicyHolder>()
                            initView(mContext, fwBox, model)
                            setClickListener {
                                callback(model)
                                dismiss()
                            }

                            // Rows in the last `pastDeviceCount` positions count as old devices;
                            // with `modelCount` 10 and `pastDeviceCount` 2, positions 8 and 9 get
                            // indices 0 and 1 of 2.
                            val oldItemStartPos = modelCount - pastDeviceCount
                            if (modelPosition >= oldItemStartPos) {
                                this.adjustItemViewLayout(pastDeviceCount, modelPosition - oldItemStartPos, 0, dp)

                            } else {
                                if (model is IDevice) {
                                    // Device rows follow the `groupCount` group rows; when an
                                    // old-devices title is present it is subtracted too. With
                                    // `groupCount` 2, `modelCount` 9 and `pastDeviceCount` 2, the
                                    // block holds 9-2-2-1 = 4 rows, and positions 2 to 5 become
                                    // indices 0 to 3.
                                    this.adjustItemViewLayout((if (pastDeviceCount > 0) modelCount - pastDeviceCount - groupCount - 1 else modelCount - groupCount), modelPosition - groupCount, dp, 0)

                                } else {
                                    // Non-device rows are assumed to come first, so their list
                                    // position is already their index within the group block.
                                    this.adjustItemViewLayout(groupCount, modelPosition, dp, 0)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The header and footer are added after `setup`, since `bindingAdapter` exists only once
        // setup has run.
        if (allowAllDevices) {
            binding.rv.bindingAdapter.addHeader(RVHeader())
        }
        if (tips.isNotEmpty()) {
            binding.rv.bindingAdapter.addFooter(RVFooter())
        }

        // Clearing the search runs the same reload as an empty query.
        SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.search_layout).apply {
            setSearchListener {
                search(it)
            }
            setCancelListener {
                search("")
            }
        }
        // Initial fill, done last so the adapter, header and footer are in place before any models
        // are set.
        search("")
    }
}
