/*
 * Bottom-sheet dialog that lists an "all devices" header row followed by one row for each device
 * of the tag, with a tick on the current choice. Tapping a row passes that device to callback, or
 * null for the header, and then dismisses the dialog. setBinding fills the lateinit binding that
 * onCreate later reads. onCreate registers the two row types, adds the header and then sets the
 * device models.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogUserActivitiesFilterBinding
import com.zentelor.chancellor.databinding.ItemApplyToDevicesHeaderBinding
import com.zentelor.chancellor.databinding.ViewSingleDeviceWrapItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader

/**
 * applyToItem is the current selection, and null means all devices are selected.
 */
class UserActivitiesFilterDialog(context: Context, val mItem: FWTag, private val applyToItem: IDevice?, val callback: (IDevice?) -> Unit) : AbstractBottomDialog2(context) {

  private lateinit var binding: DialogUserActivitiesFilterBinding

  override fun isBottomSheetDialog(): Boolean = true

  /**
   * Dimension values in pixels, truncated to Int and passed to adjustItemViewLayout for each
   * device row.
   */
  private val topDp = context.resources.getDimension(R.dimen.size_normal).toInt()
  private val bottomDp = context.resources.getDimension(R.dimen.bottom_space).toInt()

  override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
    // Inflates with the dialog's own layoutInflater and ignores the inflater and container
    // parameters.
    binding = DialogUserActivitiesFilterBinding.inflate(layoutInflater)
    setContentView(binding.root)
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AnalyticsHelper.recordScreenEntered(UserActivitiesFilterDialog::class.java)

    binding.navBack.navClose.setSafeOnClickListener {
      dismiss()
    }

    binding.title.text = "${mItem.name} - Devices"

    binding.rv.linear().setup {
      addType<RVHeader>(R.layout.item_apply_to_devices_header)
      addType<IDevice>(R.layout.view_single_device_wrap_item)

      // itemViewType equals the layout id registered in addType, so each when branch matches one
      // of the two row types.
      onBind {
        when (itemViewType) {
          R.layout.item_apply_to_devices_header -> {
            getBinding<ItemApplyToDevicesHeaderBinding>().run {
              allDevices.run {
                setKeyTextFont(R.font.sf_ui_text_semibold)
                setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
                // A null callback value stands for all devices.
                setClickListener {
                  callback(null)
                  this@UserActivitiesFilterDialog.dismiss()
                }
                showTick(applyToItem == null)
              }
            }
          }

          R.layout.view_single_device_wrap_item -> {
            getBinding<ViewSingleDeviceWrapItemBinding>().run {
              val model = getModel<IDevice>()
              row.initView(mContext, fwBox, model)
              row.setClickListener {
                callback(model)
                this@UserActivitiesFilterDialog.dismiss()
              }
              // Compares by key, so a different instance of the chosen device still gets the tick.
              row.showTick(applyToItem?.key == model.key)
              // Spacing uses the row's model position and model count along with the top and
              // bottom sizes.
              row.adjustItemViewLayout(modelCount, modelPosition, topDp, bottomDp)
            }
          }
        }
      }
    }

    binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)
    // An empty device list leaves only the header row.
    binding.rv.models = mItem.getDevices(fwBox)
  }
}
