/*
 * Builds one settings row with a key text and an optional value text. It can also show an optional
 * message, a number, a head icon on the left and end icons such as a "more" arrow. Each setter
 * writes into the inflated binding. The text setters then call layout adjustments inherited from
 * BaseClickableRowItemView, so the row is resized after its content changes. The companion
 * factories create a row from a key string or a string resource and a value in a single call.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.databinding.ViewTopClickableRowItemBinding
import com.zentelor.chancellor.helpers.LocalizationUtil

class TopClickableRowItemView(var mContext: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(mContext, attrs) {
    private val binding = ViewTopClickableRowItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Direct access to the key TextView, for callers that need more than setKeyText.
     */
    val keyText: TextView by lazy { binding.settingKey }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
        adjustLayout()
    }

    fun setMessage(message: String) {
        binding.message.text = message
        binding.message.visibility = View.VISIBLE
    }

    fun setNumber(number: Int) {
        binding.number.text = number.toString()
    }

    /**
     * Order matters here. The margin and width adjustments see the new value text before
     * adjustLayout runs for the whole row.
     */
    fun setValueText(valueText: String?){
        binding.right.settingValue.text = valueText
        adjustValueTextMargin()
        adjustValueTextWidth(binding.leftPart, binding.right)
        adjustLayout()
    }

    fun setShowMore(showMore: Boolean) {
        if(showMore)
            // An arrow with color -1 (no tint) at mini size, or an empty set, which clears any end
            // icons.
            setEndIcons(setOf(IconInfo(R.drawable.ic_arrow_right, -1, R.dimen.icon_size_mini2)))
        else
            setEndIcons(emptySet())
    }

    /**
     * -1 means "no icon" for the resource and "no tint" for the color. Any tint already applied
     * stays in place when color is -1.
     */
    fun setHeadIcon(@DrawableRes iconResId: Int, @ColorInt color: Int = -1) {
        val headIcon = binding.headIcon
        if (iconResId != -1) {
            headIcon.visibility = VISIBLE
            if (color != -1) headIcon.setColorFilter(color)
            headIcon.setImageResource(iconResId)
        } else {
            headIcon.visibility = GONE
        }
    }

    /**
     * Dispatches on the runtime type. An argument that is neither an Int nor an FWIcon is ignored
     * and changes nothing.
     */
    fun setHeadIcon(icon: Any, @ColorInt color: Int = -1) {
        when (icon) {
            is Int -> setHeadIcon(icon, color)
            is FWIcon -> setHeadIcon(icon, color)
        }
    }

    /**
     * Loads the icon through Glide bound to the application context, so the request follows the
     * application lifecycle rather than this view's. The fallback drawable shows until loading is
     * done. An empty icon hides the view instead.
     */
    fun setHeadIcon(iconResId: FWIcon, @ColorInt color: Int = -1) {
            val headIcon = binding.headIcon


        if (iconResId.icon.isNotEmpty()) {
            headIcon.visibility = VISIBLE
            if (color != -1) headIcon.setColorFilter(color)
            val requestManager = Glide.with(MainApplication.appContext)
            requestManager.load(iconResId.icon).placeholder(iconResId.fallback).into(headIcon)
        } else {
            headIcon.visibility = GONE
        }
    }

    fun setHeadIconSize(@DimenRes dimen: Int) {
        val headIcon = binding.headIcon
        // getDimension gives pixels as a float; the fraction is truncated before the value is used
        // for both width and height.
        val size = mContext.resources.getDimension(dimen).toInt()
        headIcon.layoutParams.width = size
        headIcon.layoutParams.height = size
        headIcon.requestLayout()
    }

    companion object {
        fun createItem(context: Context, key: String, value: String?): TopClickableRowItemView {
            val item = TopClickableRowItemView(context)
            item.setKeyText(key)
            item.setValueText(value)

            return item
        }

        /**
         * Resolves the resource through LocalizationUtil, then delegates to the string overload.
         */
        fun createItem(context: Context, @StringRes localeKey: Int, value: String?): TopClickableRowItemView {
            return createItem(context, LocalizationUtil.getString(localeKey), value)
        }
    }

    /**
     * -1 clears the end icons; any other id shows one icon at small size with the given color.
     */
    fun setEndIcon(iconResId: Int, colorId: Int) {
        if(iconResId == -1) {
            setEndIcons(emptySet())
        }else{
            setEndIcons(setOf(IconInfo(iconResId, colorId, R.dimen.icon_size_small)))
        }
    }
}
