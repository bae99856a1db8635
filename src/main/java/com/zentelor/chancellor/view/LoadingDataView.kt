/*
 * Shows a loading or empty-state message with an optional spinner icon, using the no-data layout.
 * The constructor reads the icon flag and the starting text from XML attributes once. After that,
 * callers change the text through setLoadingText or the exposed loadingTextView.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.LayoutNoDataBinding

class LoadingDataView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val binding: LayoutNoDataBinding
    private var showLoadingIcon: Boolean = false
    private var loadingText: String? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = LayoutNoDataBinding.inflate(inflater, this, true)

        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.LoadingDataView,
                    0, 0
            )
            try {
                // Attribute index 1 decides whether the icon is shown and index 0 gives the
                // starting text; the array is recycled even if a read throws.
                showLoadingIcon = a.getBoolean(1, false)
                loadingText = a.getString(0)
            } finally {
                a.recycle()
            }

        }else{
            loadingText = ""
        }
        binding.loadingIcon.visibility = if (showLoadingIcon) VISIBLE else GONE
        // Null or empty text leaves whatever text the inflated layout already shows.
        if (loadingText.isNullOrEmpty().not()) {
            binding.text.text = loadingText
        }
    }

    val loadingTextView: TextView
        get() = binding.text

    fun setLoadingText(value: String?) {
        binding.text.text = value
        invalidate()
        requestLayout()
    }

    fun centerText() {
        binding.text.gravity = Gravity.CENTER
    }
}
