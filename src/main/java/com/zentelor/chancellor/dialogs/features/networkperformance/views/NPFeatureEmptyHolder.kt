/*
 * Inflates a placeholder with an image and title, both read from the NPFeatureEmptyHolder
 * styleable attributes, and lets the title be replaced later with setTitle.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewNpFeatureEmptyHolderBinding

class NPFeatureEmptyHolder(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val binding: ViewNpFeatureEmptyHolderBinding =
        ViewNpFeatureEmptyHolderBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.viewTitle.text = title
    }

    /**
     * Runs after binding is initialised because property initialisers and init blocks execute in
     * declaration order.
     */
    init {
        val attrs1 = context.obtainStyledAttributes(attrs, R.styleable.NPFeatureEmptyHolder)
        // Index 1 holds the title, index 0 the image resource
        val title = attrs1.getString(1)
        binding.viewTitle.text = title
        binding.image.setImageResource(attrs1.getResourceId(0, -1))
        // Returns the TypedArray for reuse; reading from it after this is not allowed.
        attrs1.recycle()
    }
}
