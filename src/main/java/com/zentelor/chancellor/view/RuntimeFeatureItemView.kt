/*
 * Feature row with an icon, a key text and one badge. The badge TextView is shared by showBeta and
 * showMoved, so the most recent call decides its text, background and visibility.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.RuntimeFeatureItemBinding
import com.zentelor.chancellor.helpers.ColorUtil

class RuntimeFeatureItemView : BaseClickableRowItemView {
    private val binding: RuntimeFeatureItemBinding

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = RuntimeFeatureItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The tint is applied only when needColor is true; false leaves any color filter from an
     * earlier call in place.
     */
    fun setIcon(iconResId: Int, needColor: Boolean) {
        binding.icon.setImageResource(iconResId)
        if (needColor) {
            binding.icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
        }
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String = ""
        /**
         * JvmName gives the setter a distinct JVM name, since it would otherwise compile to the
         * same setKeyText(String) signature as the function below.
         */
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyText: String) {
        binding.settingKey.setText(keyText)
    }

    /**
     * Always tints with text_secondary, like setIcon(id, true).
     */
    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
        binding.icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
    }

    fun showBeta(show: Boolean) {
        binding.beta.visibility = if (show) VISIBLE else GONE
        binding.beta.text = "Beta"
        binding.beta.setBackgroundResource(R.drawable.round_corner_red_6)
    }

    /**
     * This uses the same badge view as showBeta, so showMoved(false) also hides a Beta badge.
     */
    fun showMoved(show: Boolean) {
        binding.beta.visibility = if (show) VISIBLE else GONE
        binding.beta.text = "Moved"
        binding.beta.setBackgroundResource(R.drawable.round_corner_moved)
    }
}
