/*
 * Shows an item's icon, plus a status badge for anything that is not a tag. initView picks the
 * icon through ApplyItem, then sets the icon's top margin and the badge's visibility according to
 * whether the item is an FWTag.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ViewDeviceItemIconBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder

class DeviceItemIconView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    private val binding: ViewDeviceItemIconBinding

    /**
     * Three dp converted to pixels once per view, used as the icon's top margin when a status
     * badge is shown.
     */
    private val dp3 = ScreenUtil.dp2Px(context, 3)

    init {
        binding = ViewDeviceItemIconBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun initView(box: FWBox, item: IFWPolicyHolder) {
        // The item must also implement ApplyItem, or this cast throws ClassCastException.
        binding.deviceIcon.applyDeviceIcon((item as ApplyItem).getIconResourceId(box))

        if (item is FWTag) {
            // The icon's parent must be a RelativeLayout, and assigning the params back is what
            // makes the margin change take effect.
            var lp = binding.deviceIcon.layoutParams as RelativeLayout.LayoutParams
            lp.topMargin = 0
            binding.deviceIcon.layoutParams = lp

            binding.deviceStatus.visibility = View.GONE
        } else {
            var lp = binding.deviceIcon.layoutParams as RelativeLayout.LayoutParams
            lp.topMargin = dp3
            binding.deviceIcon.layoutParams = lp

            binding.deviceStatus.visibility = View.VISIBLE
            binding.deviceStatus.setImageResource(item.getStatusIconId(box))
        }
    }
}
