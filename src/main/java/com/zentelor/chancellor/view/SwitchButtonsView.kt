/*
 * Provides a two-option selector. setTexts labels both options and highlights one. onChanged
 * installs click handlers that move the highlight and then report the tapped index. The highlight
 * moves by swapping the selected-tab drawable between the two option backgrounds.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.SwitchButtonsBinding

class SwitchButtonsView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var binding: SwitchButtonsBinding = SwitchButtonsBinding.inflate(LayoutInflater.from(context), this, true)

    // index = 0: select option 1
    // index = 1: select option 2
    fun setTexts(texts: Array<String>, index: Int = 0) {
        // texts needs at least two entries. Extra entries are ignored, and fewer entries throw
        // ArrayIndexOutOfBoundsException.
        binding.selectorOption1Text.text = texts[0]
        binding.selectorOption2Text.text = texts[1]
        select(index)
    }

    private fun select(index: Int) {
        // Any index other than 0 highlights option 2, including -1 or 5. A resource of 0 clears
        // the background.
        if (index == 0) {
            binding.selectorOption1.setBackgroundResource(R.drawable.ic_tab_selected)
            binding.selectorOption2.setBackgroundResource(0)
        } else {
            binding.selectorOption1.setBackgroundResource(0)
            binding.selectorOption2.setBackgroundResource(R.drawable.ic_tab_selected)
        }
    }

    /**
     * Each call replaces both listeners. The highlight updates before the callback runs, and
     * setTexts never invokes the callback.
     */
    fun onChanged(callback: (Int) -> Unit) {
        binding.selectorOption1.setOnClickListener {
            select(0)
            callback(0)
        }
        binding.selectorOption2.setOnClickListener {
            select(1)
            callback(1)
        }
    }
}
