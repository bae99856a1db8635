/*
 * Shows a read-only text row from EditTextRowItemReadonlyBinding with an optional leading icon.
 * The icon comes from XML attributes at construction, or later from setHeadIcon, which accepts a
 * drawable resource id or an FWIcon loaded through Glide. A value of -1 stands for no icon or no
 * colour. When there is no icon, the icon container is hidden and the text gets a 12 dp start
 * margin instead.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.databinding.EditTextRowItemReadonlyBinding

class EditTextReadonlyView(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {
    private val binding: EditTextRowItemReadonlyBinding
    /**
     * Stored only; nothing in this class applies it to the EditText.
     */
    var inputType: Int = -1


    private var headIconResId: Int = -1
    /**
     * Stays -1 when attrs is null, so the call from init leaves any colour filter alone.
     */
    private var headIconColor: Int = -1

    // Function form of hint, as the callers set it.
    @JvmName("assignHint")
    fun setHint(hint: String?) {
        this.hint = hint
    }

    /**
     * The initializer assigns the backing field without the setter, because binding is only
     * assigned later, in init.
     */
    var hint: String? = ""
        set(str) {
            field = str
            binding.editText.hint = str
        }


    val editText by lazy {
        binding.editText
    }

    var value: String
        get() = binding.editText.text.toString()
        set(str) {
            binding.editText.setText(str)
        }


    init {
        binding = EditTextRowItemReadonlyBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            val typedArray = mContext.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditTextReadonlyView, 0, 0
            )
            // head icon, icon color and hint attributes
            headIconResId = typedArray.getResourceId(0, -1)
            // A missing colour attribute falls back to primary_blue, so an icon declared in XML is
            // tinted primary_blue unless another colour is given.
            headIconColor = typedArray.getColor(
                1,
                ContextCompat.getColor(mContext, R.color.primary_blue)
            )
            hint = typedArray.getString(2) ?: ""
        } else {
            value = ""
        }

        // Runs even when there are no attributes; headIconResId is then -1, which hides the icon
        // container.
        setHeadIcon(headIconResId, headIconColor)
    }

    fun setHeadIcon(iconResId:Int, iconColor:Int) {
        this.headIconResId = iconResId
        if (iconResId != -1){
            binding.headIcon.visibility = View.VISIBLE

            // A colour of -1 keeps the previous filter rather than clearing it.
            if (iconColor != -1) {
                this.headIconColor = iconColor
                binding.headIcon.setColorFilter(headIconColor)
            }
            binding.headIcon.setImageResource(headIconResId)
            binding.headIconContainer.visibility = View.VISIBLE
        } else {
            // With no icon, the container is hidden and a 12 dp start margin, converted to pixels,
            // is written into the existing params object of the text container.
            binding.headIconContainer.visibility = View.GONE
            (binding.editTextContainer.layoutParams as LayoutParams).marginStart = ScreenUtil.dp2Px(context,12f).toInt()
        }
    }

    /**
     * Dispatches on the runtime type, and values that are neither Int nor FWIcon are ignored. With
     * the default colour of -1, the current tint is kept.
     */
    fun setHeadIcon(iconRes:Any, iconColor:Int = -1) {
        when (iconRes) {
            is Int -> setHeadIcon(iconRes, iconColor)
            is FWIcon -> setHeadIcon(iconRes, iconColor)
        }
    }

    fun setHeadIcon(iconResId:FWIcon, iconColor:Int) {
        // An empty icon counts as no icon; this overload does not update headIconResId.
        if (iconResId.icon.count() > 0) {
            binding.headIcon.visibility = View.VISIBLE

            if (iconColor != -1) {
                this.headIconColor = iconColor
                binding.headIcon.setColorFilter(headIconColor)
            }

            // Glide shows the fallback as a placeholder while the icon loads.
            Glide.with(context)
                .load(iconResId.icon)
                .placeholder(iconResId.fallback)
                .into(binding.headIcon)
            binding.headIconContainer.visibility = View.VISIBLE
        } else {
            binding.headIconContainer.visibility = View.GONE
            (binding.editTextContainer.layoutParams as LayoutParams).marginStart = ScreenUtil.dp2Px(context,12f).toInt()
        }
    }
}
