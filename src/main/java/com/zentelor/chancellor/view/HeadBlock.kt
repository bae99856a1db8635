/*
 * Inflates a layout holding a title, a description and a beta marker into this LinearLayout, then
 * fills the title and description from XML attributes while being constructed. Later, callers can
 * replace either text, reveal the beta marker, hide the description, or swap in a description that
 * carries a tappable link. Every setter writes straight to the bound child views, so the last call
 * wins.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.HeadBlockBinding
import com.zentelor.chancellor.helpers.TextUtil

class HeadBlock (val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs){

    /**
     * With attachToParent set to true, the inflated views become children of this LinearLayout, so
     * the block needs no separate addView.
     */
    private val binding = HeadBlockBinding.inflate(LayoutInflater.from(context), this, true)

    val textTitle: TextView
        get() = binding.title

    val textDescription: TextView
        get() = binding.description

    init {
        // styleable indices: 0 = description, 1 = large title flag, 2 = title
        mContext.theme.obtainStyledAttributes(
            attrs,
            R.styleable.HeadBlock,
            0, 0).let {
                // A missing attribute yields null, which leaves the TextView showing empty text.
                binding.title.text = it.getString(2)
                binding.description.text = it.getString(0)

                // The large-title flag defaults to false. getDimension already returns pixels, so
                // the size is applied with the pixel unit to avoid scaling it twice.
                if (it.getBoolean(1, false)) {
                    binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.text_size_large4))
                }
        }
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun showBeta(){
        binding.beta.visibility = View.VISIBLE
    }

    fun setDescription(description: String) {
        binding.description.text = description
    }

    fun setDescription(description: SpannableString) {
        binding.description.text = description
    }

    fun setDescriptionWithLink(context: Context, description: String, url: String, displayMessage: String,
                               linkColorId: Int = R.color.primary_red) {
        // Without this movement method, the clickable span built into the text below would not
        // react to taps.
        binding.description.movementMethod = LinkMovementMethod.getInstance()
        binding.description.text = TextUtil.buildDescriptionWithGuideLink(context, description, url, displayMessage, linkColorId)
    }

    fun hideDescription(){
        binding.description.visibility = View.GONE
    }

}
