/*
 * A settings row showing a key label beside a two-option segmented selector. The constructor
 * inflates the layout into this view and reads the shared ClickableRowItemView attributes for row
 * position, key text and key colour. setupSelector fills both option labels, paints the starting
 * choice through setSelector and installs click handlers, each of which repaints and then reports
 * its index. setSelector can also be called on its own to change the shown choice without firing
 * the callback.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ClickableRowItemOptionsBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemOptionsView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseClickableRowItemView(context, attrs) {
    private val binding: ClickableRowItemOptionsBinding

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this with attach set to true makes the inflated layout a child of this row, so
        // nothing else needs to add it.
        binding = ClickableRowItemOptionsBinding.inflate(inflater, this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ClickableRowItemView, 0, 0
            )
            firstRow = typedArray.getBoolean(R.styleable.ClickableRowItemView_firstRow, false)
            lastRow = typedArray.getBoolean(R.styleable.ClickableRowItemView_lastRow, false)

            val keyText = typedArray.getString(R.styleable.ClickableRowItemView_keyText) ?: ""
            val keyTextColor = typedArray.getColor(
                R.styleable.ClickableRowItemView_keyTextColor,
                Color.WHITE
            )

            // An empty or missing keyText attribute leaves whatever text the layout already holds.
            if (keyText.isNotEmpty()) binding.settingKey.text = keyText
            // White is the default, so an attribute explicitly set to white is treated as unset
            // and the layout's own colour stays.
            if (keyTextColor != Color.WHITE) binding.settingKey.setTextColor(keyTextColor)

            // The TypedArray is recycled only after every value has been read out of it.
            typedArray.recycle()
        }
    }

    fun setKeyText(keyText: String?) {
        binding.settingKey.text = keyText
    }


    fun setSelector(selectIndex: Int) {
        // Only indices 0 and 1 exist; any other value returns early and leaves the current look
        // unchanged.
        if (selectIndex < 0 || selectIndex >= 2) return
        val selectorOption1Text = binding.selectorOption1Text
        val selectorOption2Text = binding.selectorOption2Text
        val selectorOption1 = binding.selectorOption1
        val selectorOption2 = binding.selectorOption2
        // The chosen side gets the fg_light text colour and its selected drawable, while the other
        // side gets theme_secondary_color and its unselected drawable.
        when (selectIndex) {
            0 -> {
                selectorOption1Text.setTextColor(ColorUtil.getColorByResourceId(R.color.fg_light))
                selectorOption2Text.setTextColor(ColorUtil.getColorByResourceId(R.color.theme_secondary_color))
                selectorOption1.setBackgroundResource(R.drawable.selector_left_selected_blue)
                selectorOption2.setBackgroundResource(R.drawable.selector_right_unselected_blue)
            }

            1 -> {
                selectorOption2Text.setTextColor(ColorUtil.getColorByResourceId(R.color.fg_light))
                selectorOption1Text.setTextColor(ColorUtil.getColorByResourceId(R.color.theme_secondary_color))
                selectorOption1.setBackgroundResource(R.drawable.selector_left_unselected_blue)
                selectorOption2.setBackgroundResource(R.drawable.selector_right_selected_blue)
            }
        }
    }

    fun setupSelector(selectIndex: Int, texts: Array<String>?, clickCallback: (index: Int) -> Unit) {
        // Exactly two texts are required; a null array or one with, say, three entries returns
        // before any label or listener is touched.
        if (texts == null || texts.size < 2) return
        else if (texts.size != 2) return
        // The starting index must point at one of the two options, so it can only be 0 or 1.
        if (selectIndex < 0 || selectIndex >= texts.size) return

        binding.selectorOption1Text.text = texts[0]
        binding.selectorOption2Text.text = texts[1]

        setSelector(selectIndex)
        val selectorOption1 = binding.selectorOption1
        val selectorOption2 = binding.selectorOption2
        // Each handler repaints before invoking the callback, so the callback runs with the new
        // choice already shown.
        selectorOption1.setSafeOnClickListener {
            setSelector(0)
            clickCallback.invoke(0)
        }

        selectorOption2.setSafeOnClickListener {
            setSelector(1)
            clickCallback.invoke(1)
        }
    }
}
