/*
 * Shows a row with a checkbox, a title and a message that hides itself when empty. The checkbox is
 * set up through initConfig once the layout is attached.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.databinding.TwoRowCheckboxSelectItemViewBinding
import com.zentelor.chancellor.helpers.initConfig

class TwoRowCheckboxSelectItemView (context: Context, attrs: AttributeSet?): BaseClickableRowItemView(context, attrs) {

    /**
     * Inflated without attaching, so init adds the root itself before configuring the checkbox.
     */
    private val binding = TwoRowCheckboxSelectItemViewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        binding.checkbox.initConfig(context)
    }

    val checkBox: CustomCheckBox by lazy { binding.checkbox }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setMessage(message: String) {
        val messageView = binding.message
        // An empty message hides the line and leaves any earlier text in place.
        if (message.isEmpty()) {
            messageView.visibility = GONE
        } else {
            messageView.visibility = VISIBLE
            messageView.text = message
        }
    }
}
