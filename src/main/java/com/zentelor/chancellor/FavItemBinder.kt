/*
 * Binds favorite list rows for the home activity. The row's view type picks which generated
 * binding and model type to read. Each branch then passes them to an initView extension, together
 * with the activity and its current box.
 */
package com.zentelor.chancellor

import com.drake.brv.BindingAdapter
import com.zentelor.chancellor.databinding.ItemFavItemNormalBinding
import com.zentelor.chancellor.databinding.ItemFavItemRuleBinding
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.model.VMFavItemNormal
import com.zentelor.chancellor.model.VMFavItemRule

class FavItemBinder(private val activity: FWBoxHomeActivity): Function1<BindingAdapter.BindingViewHolder, Unit> {
    override fun invoke(onBind: BindingAdapter.BindingViewHolder) {
        // View types other than these two layouts are left unbound.
        when(onBind.itemViewType) {
            R.layout.item_fav_item_normal -> {
                val binding = onBind.getBinding<ItemFavItemNormalBinding>()
                val item = onBind.getModel<VMFavItemNormal>()

                // Only normal items pass the recent flag.
                binding.initView(activity, activity.fwBox, item.item, item.isRecent)
            }
            R.layout.item_fav_item_rule -> {
                val binding = onBind.getBinding<ItemFavItemRuleBinding>()
                val item = onBind.getModel<VMFavItemRule>()

                binding.initView(activity, activity.fwBox, item.item)
            }
        }
    }
}
