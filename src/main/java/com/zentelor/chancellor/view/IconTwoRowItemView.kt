/*
 * An open row view with an icon, a title, a message and a more indicator, whose layout comes from
 * the overridable layout property and is bound through one shared binding type. The constructor
 * inflates that layout, binds it and adds its root as a child. The setters then write to the bound
 * views, with property forms for the message color and the more indicator.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.IconTwoRowItemViewBinding
import com.zentelor.chancellor.helpers.ColorUtil

open class IconTwoRowItemView : BaseClickableRowItemView {
    private val binding: IconTwoRowItemViewBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Subclasses may supply their own layout with the same views through layout.
        binding = IconTwoRowItemViewBinding.bind(LayoutInflater.from(context).inflate(layout, this, false))
        addView(binding.root)
    }

    /**
     * This is read during this class's constructor, before any subclass initializers have run, so
     * an override must return a fixed resource id and not depend on subclass state.
     */
    open val layout: Int
        get() = R.layout.icon_two_row_item_view

    val icon by lazy {
        binding.icon
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setMessage(message: String?) {
        binding.message.text = message
    }

    // Property form of setMessageColor, as the callers assign it.
    var messageColor: Int = 0
        /**
         * JvmName keeps this setter from clashing with setMessageColor(Int) on the JVM. The value
         * must be a color resource id, not a color int.
         */
        @JvmName("assignMessageColor") set(value) {
            field = value
            setMessageColor(value)
        }

    fun setMessageColor(@ColorRes color: Int) {
        binding.message.setTextColor(ColorUtil.getColorByResourceId(color))
    }

    // Property form of setShowMore, as the callers assign it.
    var showMore: Boolean = false
        /**
         * This is renamed for the same JVM clash, with setShowMore(Boolean).
         */
        @JvmName("assignShowMore") set(value) {
            field = value
            setShowMore(value)
        }

    fun setShowMore(show: Boolean) {
        binding.more.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setIcon(@DrawableRes icon: Int) {
        binding.icon.setImageResource(icon)
    }

    fun setIconColor(@ColorInt color: Int) {
        binding.icon.setColorFilter(color)
    }
}
