/*
 * A card-style row with an icon, a title, an optional message and a more indicator, set up either
 * from XML attributes or through the createRow factory. The constructor inflates the layout and
 * reads title, message, the first and last row flags, the icon and the icon color from the styled
 * attributes. It applies them through the same setters that callers use, then calls adjustLayout.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewIconTwoRowsCardBinding
import com.zentelor.chancellor.helpers.ColorUtil

class IconTwoRowsCardView : BaseClickableRowItemView {
    private val binding: ViewIconTwoRowsCardBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewIconTwoRowsCardBinding.inflate(LayoutInflater.from(context), this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTwoRowsCardView)
        val title = typedArray.getString(R.styleable.IconTwoRowsCardView_title) ?: ""
        val message = typedArray.getString(R.styleable.IconTwoRowsCardView_message) ?: ""
        val firstRow = typedArray.getBoolean(R.styleable.IconTwoRowsCardView_firstRow, false)
        val lastRow = typedArray.getBoolean(R.styleable.IconTwoRowsCardView_lastRow, false)
        // -1 marks a missing icon attribute; in that case neither the icon nor the icon color is
        // set.
        val iconResId = typedArray.getResourceId(R.styleable.IconTwoRowsCardView_icon, -1)
        val iconColor = typedArray.getColor(
            R.styleable.IconTwoRowsCardView_iconColor,
            ContextCompat.getColor(context, R.color.text_secondary)
        )
        // This is recycled once every value is read and before the setters run; the TypedArray
        // must not be touched after this.
        typedArray.recycle()

        setFirstRow(firstRow)
        setLastRow(lastRow)
        setTitle(title)
        setMessage(message)
        if (iconResId != -1) {
            setIcon(iconResId)
            setIconColor(iconColor)
        }
        adjustLayout()
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setMessage(message: String?) {
        // Null and empty both hide the line; for example, a missing message attribute becomes an
        // empty string above and so starts hidden.
        if (message.isNullOrEmpty()) {
            binding.message.visibility = GONE
        } else {
            binding.message.visibility = VISIBLE
            binding.message.text = message
        }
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

    companion object {
        fun createRow(
            context: Context,
            @DrawableRes icon: Int,
            title: String,
            message: String
        ): BaseClickableRowItemView {
            // Null attrs leave every attribute at its default, so the first and last row flags are
            // false and the constructor sets no icon. The apply block then sets the icon color,
            // the icon, the more indicator and both texts.
            return IconTwoRowsCardView(context, null).apply {
                setIconColor(ColorUtil.getColorByResourceId(R.color.text_secondary))
                setIcon(icon)
                setShowMore(true)
                setTitle(title)
                setMessage(message)
            }
        }
    }
}
