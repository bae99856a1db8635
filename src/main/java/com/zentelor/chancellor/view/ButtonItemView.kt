/*
 * Builds a clickable row whose only content is one text label, inflated from ButtonRowItemBinding
 * straight into this view. The init block reads the XML attributes to set the row flags, the
 * label's text and colour, light mode, margin and label height. It then calls adjustLayout once
 * those values are settled. After that, callers change the label's colour, font, height, text and
 * enabled state through the binding. The bodyHeight and keyText properties forward to the matching
 * setters, so property assignment and method calls reach the same code.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.FontRes
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ButtonRowItemBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.alphaEnable

open class ButtonItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : BaseClickableRowItemView(context, attrs) {
    private val binding: ButtonRowItemBinding
    override var firstRow: Boolean = true
    override var lastRow: Boolean = true

    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated root to this view, so no separate addView call is
        // needed.
        binding = ButtonRowItemBinding.inflate(inflater, this, true)
        firstRow = true
        lastRow = true
        if (attrs != null) {
            // Both defStyleAttr and defStyleRes are 0, so only the XML attributes and the theme
            // supply values. The reads below use raw positions in the ClickableRowItemView
            // styleable array, so reordering that array changes which value lands where.
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ClickableRowItemView, 0, 0
            )
            firstRow = a.getBoolean(4, true)
            lastRow = a.getBoolean(9, true)
            val bodyString = a.getString(7) ?: ""
            // -1 marks "not set". Opaque white is also -1 as an ARGB int, so it cannot be told
            // apart from unset and keeps the layout's colour.
            val bodyColor = a.getColor(8, -1)
            setLight(a.getBoolean(10, false))

            val startEndMargin = a.getDimension(13, -1f)
            setStartEndMargin(startEndMargin)

            val bodyHeight = a.getDimension(0, -1f)
            // Only positive heights are applied; 0 or the -1 default leaves the layout's own
            // height.
            if (bodyHeight > 0) {
                setBodyHeight(bodyHeight)
            }

            if (bodyString.isNotEmpty()) {
                binding.settingKey.text = bodyString
            }

            if (bodyColor != -1) {
                binding.settingKey.setTextColor(bodyColor)
            }
            // Every read must happen before recycle, because the TypedArray may not be used
            // afterwards.
            a.recycle()
        }
        // Runs after firstRow, lastRow and the margin have their final values from the attributes.
        adjustLayout()
    }

    fun setButtonTextRed() {
        binding.settingKey.setTextColor(ColorUtil.getColorByResourceId(R.color.primary_red))
    }

    fun setButtonTextBlue() {
        binding.settingKey.setTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
    }

    // Property form of setBodyHeight, as the callers assign it.
    var bodyHeight: Float = -1f
        /**
         * The JVM name is changed because the default setter would have the same signature as fun
         * setBodyHeight(Float).
         */
        @JvmName("assignBodyHeight") set(value) {
            field = value
            setBodyHeight(value)
        }

    fun setBodyHeight(value: Float) {
        // The cast requires that the label's parent in the layout is a LinearLayout. The height is
        // truncated by toInt, so 44.7f becomes 44 px. Reassigning layoutParams makes the change
        // take effect.
        val layoutParams = binding.settingKey.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = value.toInt()
        binding.settingKey.layoutParams = layoutParams
    }

    fun enableView(enabled: Boolean) {
        binding.settingKey.alphaEnable(enabled)
        // Dims the label and turns off the base class's click handling together, so a disabled row
        // looks and acts inactive.
        enableClick = enabled
    }

    fun setKeyTextFont(@FontRes fontId: Int) {
        // Resources.getFont needs API 26. On older versions the typeface is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            binding.settingKey.typeface = resources.getFont(fontId)
    }

    fun setButtonTextBold(){
        setKeyTextFont(R.font.sf_ui_text_semibold)
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String = ""
        /**
         * Renamed for the same reason as bodyHeight: to avoid clashing with fun
         * setKeyText(String).
         */
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyStr: String) {
        binding.settingKey.text = keyStr
    }
}
