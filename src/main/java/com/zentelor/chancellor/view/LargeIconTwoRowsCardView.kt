/*
 * Shows a card with an icon, a title and a message, set through setters that write straight into
 * the inflated binding.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.databinding.ViewLargeIconTwoRowsCardBinding

class LargeIconTwoRowsCardView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    private val binding = ViewLargeIconTwoRowsCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The card is marked as both the first and the last row, so it is drawn as a standalone card.
     */
    init {
        setFirstRow(true)
        setLastRow(true)
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }
    fun setTitle(title: String) {
        binding.title.text = title
    }
    fun setMessage(message: String) {
        binding.message.text = message
    }


}
