/*
 * Option row for a mode choice, with a key text, an image and a legacy marker. It overrides the
 * base row flags so each instance counts as both first and last row. At construction it reads its
 * key text from the ClickableRowItemView styleable attributes.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewSelectModeOptionItemBinding

class SelectModeOptionItemView : BaseClickableRowItemView {
    private val binding: ViewSelectModeOptionItemBinding
    
    /**
     * Both flags are fixed to true, so each option is treated as a standalone row.
     */
    override var lastRow = true
    override var firstRow = true

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = ViewSelectModeOptionItemBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)
            // key text attribute of ClickableRowItemView
            val keyText = array.getString(7) ?: ""
            // The typed array is recycled right after reading, before the value is used.
            array.recycle()
            // An absent or empty attribute leaves whatever text the layout defines.
            if (keyText.isNotEmpty()) {
                binding.settingKey.setText(keyText)
            }
        }

        // This runs last, once the binding exists and the key text is applied.
        adjustLayout()
    }

    fun setImage(iconResId: Int) {
        binding.secondRowImage.setImageResource(iconResId)
    }

    fun showLegacy(show: Boolean) {
        if (show) {
            binding.legacy.visibility = View.VISIBLE
        } else {
            binding.legacy.visibility = View.GONE
        }
    }
}
