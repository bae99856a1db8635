/*
 * Binds each list row of the user-activities dialog by its view type: it reads the row's model
 * from the holder, fills the views, attaches a click listener built from the dialog and that
 * model, and calls adjustItemViewLayout with a group size and an index within the group. The
 * dialog supplies the shared state: the sizes dp, smDp and dotMarginTop, maxMinutes, topApps, the
 * zone from fwBox, and formatDate. Date rows count against all adapter models, top-app rows
 * against topApps, and device rows against the models left after topApps. App rows under an
 * expandable group count against their parent's sublist.
 */
package com.zentelor.chancellor.dialogs.users

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemExpand
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemDeviceAppUsageHourlyBinding
import com.zentelor.chancellor.databinding.ItemUserAppRowProgressBinding
import com.zentelor.chancellor.databinding.ViewTitleMediumBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class UserActivitiesBindLambda(
    private val dialog: UserActivitiesDialog,
    private val adapter: BindingAdapter,
) : Function1<BindingAdapter.BindingViewHolder, Unit> {
	override fun invoke(holder: BindingAdapter.BindingViewHolder) {
		// View types not listed below are left unbound.
		when (holder.itemViewType) {
			R.layout.item_title_mini -> {
				val item = holder.getModel<VMStatsItemGroup>()
				ViewTitleMediumBinding.bind(holder.itemView).root.text =
					dialog.formatDate(item.ts)
			}

			R.layout.item_clickable_row -> {
				val binding = holder.getBinding<ItemClickableRowBinding>()
				val item = holder.getModel<VMStatsDateItem>()
				// The formatter takes seconds, so minutes are multiplied by 60; for example, 90
				// minutes becomes 5400.0.
				binding.row.setKeyText(
					HumanReadbilityUtil.formatSecondsDurationMedium(item.uniqueMins * 60.0)
				)

				val clickListener =
					DateItemClickListener(
						dialog, item
					)
				binding.row.setClickListener(clickListener)
				binding.row.setValueTextColor(
					ContextCompat.getColor(
						dialog.mContext, R.color.text_description
					)
				)
				binding.row.setShowMore(true)

				binding.row.setValueText(item.date)
				// Date rows are laid out as one group that spans every model in the adapter.
				binding.root.adjustItemViewLayout(
					adapter.modelCount,
					holder.modelPosition, 0, dialog.dp
				)
			}

			R.layout.item_user_app_row_progress -> {
				// normal app
				val item = holder.getModel<VMStatsItem>()
				val binding = holder.getBinding<ItemUserAppRowProgressBinding>()
				binding.settingKey.text = item.app.name
				binding.root.setSafeOnClickListener(
					AppItemClickListener(
						dialog, item
					)
				)
				Glide.with(holder.context)
					.load(item.app.icon)
					.placeholder(item.app.fallbackIcon)
					.into(binding.headIcon)
				binding.progressbar.setBackgroundColor(item.app.color)
				// Bar length is scaled against the dialog-wide maxMinutes, so bars in different
				// groups are comparable.
				UserHelper.initProgress(
					dialog.mContext, binding.progressText,
					binding.progressbar, item.uniqueMins,
					dialog.maxMinutes.toLong()
				)

				val parentPos = holder.findParentPosition()
				val parent = adapter.models?.getOrNull(parentPos) as? ItemExpand

				// position of this row inside its expanded parent group
				val index = holder.layoutPosition - parentPos - adapter.headerCount - 1
				// When no ItemExpand parent is found, the group size falls back to 0.
				val itemCount = parent?.itemSublist?.size ?: 0

				binding.root.adjustItemViewLayout(
					itemCount, index,
					0, dialog.dp
				)

			}

			R.layout.item_user_app_row_progress2 -> {
				val item = holder.getModel<VMStatsTopItem>()
				val binding = holder.getBinding<ItemUserAppRowProgressBinding>()
				binding.settingKey.text = item.app.name
				binding.root.setSafeOnClickListener(
					TopAppItemClickListener(
						dialog, item
					)
				)
				Glide.with(holder.context)
					.load(item.app.icon)
					.placeholder(item.app.fallbackIcon)
					.into(binding.headIcon)
				binding.progressbar.setBackgroundColor(item.app.color)
				// Here bars are scaled against the largest uniqueMins among topApps rather than
				// maxMinutes.
				UserHelper.initProgress(
					dialog.mContext, binding.progressText,
					binding.progressbar, item.uniqueMins,
					dialog.topApps.maxOf {
						it.uniqueMins
					}.toLong()
				)

				binding.root.adjustItemViewLayout(
					dialog.topApps.size, holder.modelPosition,
					0, dialog.dp
				)

				// Every top-app row except the last shows a bottom divider.
				binding.bottomLine.setVisibility(
					if (holder.modelPosition != dialog.topApps.size - 1) View.VISIBLE else View.GONE
				)


				binding.topLine.setVisibility(
					if (holder.modelPosition == 0) View.VISIBLE else View.GONE
				)

				// Only the first row's background is chosen here; a lone top app gets the
				// bottom-half background.
				if (holder.modelPosition == 0) {
					if (dialog.topApps.size == 1) {
						binding.container.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
					} else {
						binding.container.setBackgroundResource(R.drawable.background_selector_row_middle)
					}
				}
			}

			R.layout.item_device_app_usage_hourly -> {
				val item = holder.getModel<VMStatsDeviceItem>()
				val binding = holder.getBinding<ItemDeviceAppUsageHourlyBinding>()

				Glide.with(holder.context)
					.load(item.app.icon)
					.placeholder(item.app.fallbackIcon)
					.into(binding.appIcon)
				// begin is formatted in the dialog's zone, so the shown hour follows fwBox.zoneId.
				binding.timestamp.text = FormatUtil.formatTimeToHourMinute(item.begin.toDouble(), dialog.fwBox.zoneId)
				binding.appName.text = item.app.name
				binding.minutes.text =
					HumanReadbilityUtil.formatSecondsDurationMedium(item.uniqueMins * 60.0)
				binding.deviceName.text = item.device?.name2 ?: LocalizationUtil.getString(R.string.unknown)

				// Device rows are assumed to follow the topApps models; for example, 10 models
				// with 3 top apps give 7 device rows, and modelPosition 3 maps to index 0.
				val totalItems = adapter.modelCount - dialog.topApps.size
				val index = holder.modelPosition -  dialog.topApps.size


				binding.root.setSafeOnClickListener(
					DeviceItemClickListener(dialog, item)
				)

				binding.root.adjustItemViewLayout(
					totalItems, index, 0, dialog.dp
				)

				val isFirstItem = index == 0
				val isLastItem = index == totalItems - 1

				// Only the first row gets top padding and only the last gets bottom padding; a
				// single row gets both.
				binding.container.setPadding(
					0,
					if (isFirstItem) dialog.smDp else 0,
					0,
					if (isLastItem) dialog.smDp else 0
				)

				// The last row's line stops at dotMarginTop and the first row's starts at
				// dotMarginTop, so the dotted line joins the rows without running past either end.
				val params = binding.dotLine.layoutParams as FrameLayout.LayoutParams
				params.height = if (isLastItem) dialog.dotMarginTop else ViewGroup.LayoutParams.MATCH_PARENT
				params.topMargin = if (isFirstItem) dialog.dotMarginTop else 0
				binding.dotLine.layoutParams = params

				// With one device row or fewer, there is nothing to connect, so the dotted line is
				// hidden.
				val visibility = totalItems > 1
				binding.dotLine.visibility = if (visibility) View.VISIBLE else View.GONE
			}
		}
	}
}
