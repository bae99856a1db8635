/*
 * Shows a device's app usage flows as a vertical list, with a placeholder when there are none. The
 * view inflates its layout into itself once, when it is created. initView configures the list with
 * two row types: app rows, each showing a name and a total duration, and record rows, each showing
 * a timestamp and a duration. displayData then shows either the list or the placeholder and hands
 * the items to the list. displayData uses the adapter that initView installs, so initView must be
 * called first.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.databinding.DeviceDetailAppsRecordBinding
import com.zentelor.chancellor.databinding.DeviceDetailAppsSubRecordBinding
import com.zentelor.chancellor.databinding.ViewFlowsTabPageFlowListBinding
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailAppDetail
import com.zentelor.chancellor.model.FWFlowDetailAppDetail.FWFlowDetailAppDetailRecord
import com.zentelor.chancellor.model.FWFlowDetailHistory

/**
 * Hosts the inflated list page; binding is set only once, in init.
 */
class FlowAppsTabContentView(val mContext: Context, attrs: AttributeSet?) : FrameLayout(mContext, attrs) {
  // Reference to the binding class for the layout
  val binding: ViewFlowsTabPageFlowListBinding

  init {
    // Inflate the layout using the binding class
    binding = ViewFlowsTabPageFlowListBinding.inflate(LayoutInflater.from(context), this, true)
  }

  fun displayData(box: FWBox, flowsResult: FWFlowsResult) {
    if (flowsResult.items.isEmpty()) {
      binding.rv.visibility = GONE
      binding.noData.visibility = VISIBLE
      binding.noData.findViewById<TextView>(com.drake.brv.R.id.text).text =
        LocalizationUtil.getString(R.string.flow_appCategory_placeholder)
    } else {
      binding.noData.visibility = GONE
      binding.rv.visibility = VISIBLE
    }
    // Runs even for an empty result, so rows left over from an earlier call are cleared.
    binding.rv.setModels(flowsResult.items)
  }

  fun initView(box: FWBox, queryParams: FlowsQueryParams) {
    // Converts the dp spacings to pixels once here, so each bind can reuse them.
    val topPadding = ScreenUtil.dp2Px(mContext, 16).toInt()
    val edgePadding = ScreenUtil.dp2Px(mContext, 8).toInt()
    val innerPadding = ScreenUtil.dp2Px(mContext, 4).toInt()
    val outerPadding = ScreenUtil.dp2Px(mContext, 2).toInt()
    // width of a sample "hour:minute" time text plus a small gap, used to align the timestamps
    val timeWidth = (ScreenUtil.calcTextWidth(
      mContext,
      R.dimen.text_size_normal3,
      FormatUtil.formatTimeToHourMinute(1629463027.0)
    ) + ScreenUtil.dp2Px(mContext, 12)).toInt()
    binding.rv.linear().setup {
      addType<FWFlowDetailAppDetail>(R.layout.device_detail_apps_record)
      addType<FWFlowDetailAppDetailRecord>(R.layout.device_detail_apps_sub_record)
      // Runs for every row; the same model is then handled by its concrete type.
      onBind {
        val model = getModel<FWFlowDetailHistory>()
        itemView.setItemBackground(modelCount, modelPosition)
        (itemView.layoutParams as RecyclerView.LayoutParams).run {
          marginStart = edgePadding
          marginEnd = edgePadding
          itemView.layoutParams = this
        }
        if (model is FWFlowDetailAppDetail) {
          val itemBinding = getBinding<DeviceDetailAppsRecordBinding>()
          // Totals leave out the "ms" unit.
          itemBinding.appName.text = "${model.displayName} (${HumanReadbilityUtil.formatSecondsDuration(model.totalDuration, excludeUnits = setOf("ms"))})"
          itemBinding.appName.apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
              // Only the first app row drops the name's top margin; every later app row gets 16dp
              // of gap above it.
              topMargin = if (modelPosition == 0) 0 else topPadding
            }
          }
          // With three rows, row 0 gets 16dp top padding and row 2 gets 16dp bottom padding; the
          // other edges get 2dp, plus 8dp on the right.
          itemView.setPadding(0, if (modelPosition == 0) topPadding else outerPadding, edgePadding, if (modelPosition == modelCount - 1) topPadding else outerPadding)
        } else if (model is FWFlowDetailAppDetailRecord) {
          val itemBinding = getBinding<DeviceDetailAppsSubRecordBinding>()
          itemBinding.timestamp.text = FormatUtil.formatTimeToHourMinute(model.ts)
          // A fixed width keeps the durations lined up in one column, whatever the hour.
          itemBinding.timestamp.width = timeWidth
          var duration = HumanReadbilityUtil.formatSecondsDuration(model.duration)
          // Device names are added only to lists that span several devices, for example "5m -
          // Kitchen".
          if (!queryParams.isDeviceQuery() && model.device.isNotEmpty()) {
            duration += " - ${box.getDeviceNameByTargetKey(model.device)}"
          }
          // Recycled views keep their old padding, so this branch resets it for every row that is
          // not last.
          if (modelPosition == modelCount - 1) {
            itemBinding.timestamp.setPadding(0, 0, 0, topPadding)
          } else {
            itemBinding.timestamp.setPadding(0, 0, 0, 0)
          }
          itemBinding.duration.text = duration
        }
      }
    }
  }
}
