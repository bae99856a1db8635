/*
 * A clickable row that shows one icon and one title. It relies on BaseClickableRowItemView for
 * click handling and inflates its own layout as children.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.databinding.IconOneRowItemViewBinding

class IconOneRowItemView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    /**
     * The layout is attached to this view as it is inflated.
     */
    private val binding = IconOneRowItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }
}
