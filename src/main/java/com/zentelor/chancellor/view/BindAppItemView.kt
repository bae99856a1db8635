/*
 * A clickable row item that inflates its bound layout into itself and offers setters that write a
 * title and a message, each nullable, straight into its two text views.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.databinding.BindAppItemViewBinding

class BindAppItemView: BaseClickableRowItemView {
    private val binding = BindAppItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setMessage(message: String?) {
        binding.message.text = message
    }
}
