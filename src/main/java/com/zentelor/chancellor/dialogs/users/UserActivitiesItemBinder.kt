/*
 * Binds the two outer row types of the user-activities list: a row holding a nested list, and a
 * header with a device filter and Week/Day tabs. The nested row takes its models from the dialog's
 * current state (tab, selected app, day index), always placed after topApps. The header writes the
 * chosen device and tab back into the dialog, then either triggers a swipe refresh or re-binds
 * adapter position 1 so the nested branch reads the new state.
 */
package com.zentelor.chancellor.dialogs.users

import androidx.core.view.isVisible
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemRvBinding
import com.zentelor.chancellor.databinding.ItemUserActivitiesHeaderBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class UserActivitiesItemBinder(private val dialog: UserActivitiesDialog) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        when (holder.itemViewType) {
            R.layout.item_rv -> {
                val binding = holder.getBinding<ItemRvBinding>()
                // Tab 0 shows date items when an app is selected, otherwise only groups that have
                // items; any other tab asks for one day's groups.
                val data = if (dialog.mTabIndex == 0) {
                    if (dialog.mApp != null) dialog.getStatsDateItems() else dialog.getGroups().filter { it.items.isNotEmpty() }
                } else dialog.getGroups(6-dialog.mDayChartIndex)
                binding.rv.setModels(dialog.topApps + data)
            }
            R.layout.item_user_activities_header -> {
                val binding = holder.getBinding<ItemUserActivitiesHeaderBinding>()
                binding.filterText.text =
                    dialog.mApplyToItem?.let { it.name2 } ?: LocalizationUtil.getString(R.string.main_feature_devices_all)
                binding.filterContainer.isVisible =
                    dialog.mItem != null
                binding.filterContainer.setSafeOnClickListener {
                    UserActivitiesFilterDialog(
                        dialog.mContext,
                        dialog.mItem!!,
                        dialog.mApplyToItem,
                        { device ->
                            dialog.mApplyToItem = device
                            binding.filterText.text = dialog.mApplyToItem?.let { it.name2 } ?: LocalizationUtil.getString(R.string.main_feature_devices_all)
                            // Updates the label at once, then reloads data through the refresh
                            // control.
                            dialog.binding.swipeRefresh.autoRefresh()
                        },
                    ).show()
                }

                binding.tabs.initView(arrayListOf("Week", "Day")) {
                    // RecyclerView rejects adapter notifications during layout, so a tab change
                    // arriving then is dropped entirely.
                    if (!dialog.binding.rv.isComputingLayout) {
                        dialog.mTabIndex = it
                        dialog.updateCharts(binding)
                        dialog.binding.rv.bindingAdapter.notifyItemChanged(1)
                    }
                }
                // Holders re-bind, so the stored tab and charts are restored on every bind.
                binding.tabs.setSelectedTabIndex(dialog.mTabIndex)
                dialog.updateCharts(binding)
            }
        }
    }
}
