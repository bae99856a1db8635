/*
 * Renders one home menu grid cell from a feature item and an optional box. It tints the item's
 * icon, shows a state indicator taken from the feature's status and labels the cell with its menu
 * name. For the VPN feature with active VPN devices, it hides the label and shows a count badge
 * instead.
 */
package com.zentelor.chancellor.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.BoxHomeMenuGridCellBinding
import com.zentelor.chancellor.enums.FeatureState
import com.zentelor.chancellor.enums.FeatureType
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWFeature

@SuppressLint("ViewConstructor")
class HomeGridCellView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = BoxHomeMenuGridCellBinding.inflate(LayoutInflater.from(context),  this, true)

    fun initView(context: Context, box: FWBox?, item: IFWFeature) {
        binding.icon.setImageResource(item.iconResId)
        binding.icon.setColorFilter(ColorUtil.getColorByResourceId(context, R.color.menu_icon))

        // The box is only dereferenced after this null check. Elsewhere it is passed to getStatus
        // as is, possibly null.
        if (item.name == FeatureType.VPN.value
            && box!= null) {
            val activeVPNs = box.activeVPNDevices.size
            if (activeVPNs > 0) {
                binding.message.visibility = GONE
                binding.badge.visibility = VISIBLE
                // For example, two entries in activeVPNDevices give "2 Active VPN". With zero
                // entries, the badge and label visibility are left unchanged.
                binding.badge.text = "$activeVPNs Active VPN"
            }
        }

        val state: FeatureState = item.getStatus(box)
        if (state != FeatureState.NONE) {
            binding.stateIndicator.setImageResource(state.iconResId)
            binding.stateIndicator.visibility = VISIBLE
        } else {
            // INVISIBLE keeps the indicator's space, so cells with and without a state keep the
            // same layout.
            binding.stateIndicator.visibility = INVISIBLE
        }

        // The text is set even when the VPN branch has hidden the label.
        binding.message.text = item.menuName
    }

    fun setEmpty() {
        binding.icon.visibility = GONE
        binding.message.visibility = GONE
    }
}
