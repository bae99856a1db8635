/*
 * Shows a large button whose label switches between a normal text and a loading text, both read
 * from XML attributes. showLoading and hideLoading do their work inside
 * CoroutinesUtil.coroutineMain. Each one dims or restores the button, shows or hides the spinner,
 * and swaps the label. isLoading reports whether the spinner is visible.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ButtonLargeBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.alphaEnable

class ButtonLarge(val mContext: Context, attrs: AttributeSet?) : RelativeLayout(mContext, attrs) {
    private val binding: ButtonLargeBinding
    private var normalText: String? = ""
    private var loadingText: String? = ""

    init {
        // Inflated without attaching, then added by hand, so the root keeps its own layout params.
        binding = ButtonLargeBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonLarge)
        // getString returns null when the attribute is absent, which leaves the label empty.
        normalText = typeArray.getString(R.styleable.ButtonLarge_text)
        loadingText = typeArray.getString(R.styleable.ButtonLarge_loadingText)
        typeArray.recycle()
        binding.buttonText.text = normalText
    }

    fun enable(enable: Boolean) {
        isEnabled = enable
        binding.button.alphaEnable(enable)
    }

    /**
     * Derived from the spinner's visibility rather than a separate flag.
     */
    val isLoading: Boolean get() = binding.buttonLoading.visibility == VISIBLE

    fun showLoading() {
        CoroutinesUtil.coroutineMain {
            binding.button.alphaEnable(false)
            binding.buttonLoading.visibility = VISIBLE
            binding.buttonText.text = loadingText
        }
    }

    fun hideLoading() {
        CoroutinesUtil.coroutineMain {
            binding.button.alphaEnable(true)
            binding.buttonLoading.visibility = GONE
            binding.buttonText.text = normalText
        }
    }

    /**
     * Changes only the shown label. normalText is not updated, so hideLoading puts back the XML
     * text.
     */
    fun setText(text: String) {
        binding.buttonText.setText(text)
    }
}
