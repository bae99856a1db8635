/*
 * A row view with an icon, a title, an optional message line and a clickable end icon area. The
 * constructor inflates the layout straight into this view and applies fixed base-row settings;
 * callers then fill in the content through the setters.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zentelor.chancellor.databinding.IconTwoRowItemNavigatoionViewBinding
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class IconTwoRowItemNavigationView: BaseClickableRowItemView {
    /**
     * Public, so callers can reach the inflated child views directly.
     */
    val binding: IconTwoRowItemNavigatoionViewBinding

    constructor(context: Context, attrs: AttributeSet?):super (context, attrs) {
        binding = IconTwoRowItemNavigatoionViewBinding.inflate(LayoutInflater.from(context), this, true)
        setStartEndMargin(0F)
        setFirstRow(true)
        setLight(true)
    }

    fun setIcon(@DrawableRes icon: Int) {
        binding.icon.setImageResource(icon)
    }

    fun setIconColor(@ColorInt color: Int) {
        binding.icon.setColorFilter(color)
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    /**
     * An empty message hides the line rather than showing a blank one. The old text stays in place
     * while hidden and is replaced when a non-empty message arrives.
     */
    fun setMessage(message: String) {
        binding.message.run {
            if (message.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = message
            }
        }
    }


    fun setEndIconClick(onClick: () -> Unit) {
        binding.endIconContainer.setSafeOnClickListener {
            onClick()
        }
    }
}
