/*
 * A clickable row that inflates its layout into itself and lets callers fill in a beta badge, an
 * icon and its tint, a title and a message one setter at a time after construction.
 */
package com.zentelor.chancellor.dialogs.alarms.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zentelor.chancellor.databinding.AlarmSettingCategoryItemViewBinding
import com.zentelor.chancellor.view.BaseClickableRowItemView

class AlarmSettingCategoryItemView(context: Context, attrs: AttributeSet?): BaseClickableRowItemView(context, attrs) {

    /**
     * Passing true attaches the inflated layout to this row, so its views become this row's
     * children.
     */
    private val binding = AlarmSettingCategoryItemViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun setBeta(show: Boolean) {
        // GONE, unlike INVISIBLE, also frees the badge's space in the layout.
        binding.beta.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }

    fun setIconColor(color: Int) {
        // Takes a resolved colour value, not a colour resource id, and tints the icon drawable.
        binding.icon.setColorFilter(color)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setMessage(message: String) {
        binding.message.text = message
    }
}
