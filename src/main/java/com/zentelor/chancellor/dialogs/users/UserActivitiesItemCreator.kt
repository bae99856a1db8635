/*
 * Sets up each nested-list holder's inner RecyclerView when it is created: a linear list mapping
 * five model classes to their own row layouts, with binding handed to UserActivitiesBindLambda.
 * The binder later fills this list with setModels, and rows are dispatched by model class to these
 * layouts.
 */
package com.zentelor.chancellor.dialogs.users

import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemRvBinding

class UserActivitiesItemCreator(private val dialog: UserActivitiesDialog) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Header holders need no creation-time setup.
        if (holder.itemViewType == R.layout.item_rv) {
            val binding = holder.getBinding<ItemRvBinding>()
            // The nested adapter is handed to UserActivitiesBindLambda so row binding can reach it.
            binding.rv.linear().setup {
                addType<VMStatsItemGroup>(R.layout.item_title_mini)
                addType<VMStatsDeviceItem>(R.layout.item_device_app_usage_hourly)
                addType<VMStatsItem>(R.layout.item_user_app_row_progress)
                addType<VMStatsDateItem>(R.layout.item_clickable_row)
                addType<VMStatsTopItem>(R.layout.item_user_app_row_progress2)
                onBind(UserActivitiesBindLambda(dialog, this))
            }
        }
    }
}
