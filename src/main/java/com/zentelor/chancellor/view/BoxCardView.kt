/*
 * A card laid out as a LinearLayout that fills its icon and name once, in the constructor, from
 * the boxIcon and boxName XML attributes, with no setters afterwards. An absent icon (resource id
 * -1) keeps the layout's default image, while an absent name sets the text to null.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.BoxCardViewBinding

class BoxCardView : LinearLayout {
    val mContext : Context

    private val binding = BoxCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context

        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.BoxCardView)
        var iconResId = -1
        var boxName: CharSequence? = null

        attrArray.apply {
            iconResId = getResourceId(R.styleable.BoxCardView_boxIcon, -1)
            boxName = getString(R.styleable.BoxCardView_boxName)
        }.recycle()

        if (iconResId != -1) {
            binding.boxIcon.setImageResource(iconResId)
        }
        binding.boxName.text = boxName
    }
}
