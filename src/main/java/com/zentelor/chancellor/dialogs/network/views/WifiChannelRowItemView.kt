/*
 * Row item for a Wi-Fi channel list that shows a key label, an optional end icon and a colored
 * signal badge. initSignal decides the badge's visibility and color, and when a signal is present
 * it resizes the first row through setBodyHeight.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.data.WlanChannelMap
import com.zentelor.chancellor.databinding.WifiChannelRowItemBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView

open class WifiChannelRowItemView(
    context: Context, attrs: AttributeSet? = null
) : BaseClickableRowItemView(context, attrs) {
    private val binding = WifiChannelRowItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Last height applied by setBodyHeight; -1 means none has been set.
     */
    private var bodyHeight: Float = -1f

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
        adjustLayout()
    }
    fun setEndIcon(iconResId:Int, colorId: Int) {
        // An icon id of -1 clears the end icons; any other id becomes a single small icon tinted
        // with colorId.
        if (iconResId == -1) {
            setEndIcons(setOf())
        } else {
            setEndIcons(
                setOf(IconInfo(iconResId, colorId, R.dimen.icon_size_small))
            )
        }
    }
    fun setBodyHeight(height: Float){
        bodyHeight = height
        // Only the first_row view is resized. Its layout params must be LinearLayout params, or
        // the cast throws.
        findViewById<View>(R.id.first_row)?.let{
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = bodyHeight.toInt()
            it.layoutParams = layoutParams
        }
    }

    fun initSignal(signal: Double?) {
        if (signal != null) {
            binding.signal.visibility = View.VISIBLE
            binding.signal.text = WlanChannelMap.getSignalText(signal)
            // For example, 0.00001 gives white on red and 0.0000001 gives black on yellow.
            // 0.00000001 or below, including zero and negatives, gives white on green.
            if(signal >= 0.000001){
                binding.signal.setTextColor(ColorUtil.getColorByResourceId(android.R.color.white))
                binding.signal.setBackgroundColor(ColorUtil.getColorByResourceId(R.color.primary_red))
            } else if(signal > 0.00000001){
                binding.signal.setTextColor(ColorUtil.getColorByResourceId(R.color.primary_black))
                binding.signal.setBackgroundColor(ColorUtil.getColorByResourceId(R.color.primary_yellow))
            } else {
                binding.signal.setTextColor(ColorUtil.getColorByResourceId(android.R.color.white))
                binding.signal.setBackgroundColor(ColorUtil.getColorByResourceId(R.color.primary_green))
            }
            setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))
        } else {
            // A null signal hides the badge and leaves the row height unchanged.
            binding.signal.visibility = View.GONE
        }
    }
}
