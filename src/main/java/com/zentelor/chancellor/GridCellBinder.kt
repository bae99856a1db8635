/*
 * Binds one grid cell of a recycler list, choosing the work by the holder's view type. Device
 * cells get their FWDevice model drawn through initView, and the add-new-device cell gets a click
 * handler. Both kinds are then forced to a square of itemSize.
 */
package com.zentelor.chancellor

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.zentelor.chancellor.databinding.MenuGridCellAddNewDeviceBinding
import com.zentelor.chancellor.databinding.MenuGridCellBinding
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWDevice
import com.zentelor.chancellor.view.initView

internal class GridCellBinder(
    private val activity: MainActivity,
    private val itemSize: Int
) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        // View types here are layout resource ids. A holder of any other type is left unbound and
        // keeps its layout size.
        if (holder.itemViewType == R.layout.menu_grid_cell) {
            val binding = holder.getBinding<MenuGridCellBinding>()
            val model = holder.getModel<FWDevice>()
            binding.initView(activity, model)

            // Width and height are both set to itemSize in pixels, so an itemSize of 300 gives a
            // 300 by 300 cell.
            binding.root.updateLayoutParams<RecyclerView.LayoutParams> {
                width = itemSize
                height = itemSize
            }
        } else if (holder.itemViewType == R.layout.menu_grid_cell_add_new_device) {
            val binding = holder.getBinding<MenuGridCellAddNewDeviceBinding>()
            // Each bind attaches a new handler, replacing the one from the holder's previous bind.
            binding.root.setSafeOnClickListener(AddNewDeviceClickHandler(activity))

            binding.root.updateLayoutParams<RecyclerView.LayoutParams> {
                width = itemSize
                height = itemSize
            }
        }
    }
}
