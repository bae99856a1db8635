/*
 * Titled section with an add button and an optional tips line; callers put their own rows inside
 * mContainer. Title and button text come from XML attributes or the setters. initView sets up the
 * tips and the add action.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewMuteSectionBinding

class MuteSectionView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    val binding: ViewMuteSectionBinding = ViewMuteSectionBinding.inflate(LayoutInflater.from(context), this, true)

    val mContainer: LinearLayout
        get() {
            return binding.container
        }

    init {
        if (attrs != null) {
            val ta = mContext.theme.obtainStyledAttributes(attrs, R.styleable.MuteSectionView, 0, 0)
            // Attribute index 1 is the title and index 0 is the button text.
            binding.viewTitle.text = ta.getString(1)
            binding.addButton.setKeyText(ta.getString(0))
        }
    }

    fun initView(tips: String, addButtonCallback: () -> Unit) {
        // An empty tips string hides the tips view instead of showing a blank line.
        if (tips.isNotEmpty()) {
            binding.viewTips.text = tips
            binding.viewTips.visibility = View.VISIBLE
        } else {
            binding.viewTips.visibility = View.GONE
        }
        // The given callback runs each time the add button is clicked.
        binding.addButton.setClickListener {
            addButtonCallback()
        }
    }

    fun setTitle(text: String) {
        binding.viewTitle.text = text
    }

    fun setButtonText(text: String) {
        binding.addButton.setKeyText(text)
    }


}
