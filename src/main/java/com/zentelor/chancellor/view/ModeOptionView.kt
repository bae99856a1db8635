/*
 * Displays one selectable monitor mode as a title, a description and two badges. Title and
 * description start from XML attributes and can be replaced later through the setters. showBadge
 * picks which badge appears from the mode and the device details.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewModeOptionBinding
import com.zentelor.chancellor.model.MonitorMode

class ModeOptionView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    val binding: ViewModeOptionBinding = ViewModeOptionBinding.inflate(LayoutInflater.from(context), this, true)
    val titleView: TextView
        get() {
            return binding.title
        }

    val descriptionView: TextView
        get() {
            return binding.description
        }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ModeOptionView)
        // Missing attributes become empty strings, so the setters never receive null.
        val title = ta.getString(1) ?: ""
        val description = ta.getString(0) ?: ""
        ta.recycle()

        this.setTitle(title)
        this.setDescription(description)

    }

    fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    fun setDescription(desc: CharSequence) {
        binding.description.text = desc
    }

    /**
     * The legacy badge wins: when mode.isLegacy returns true, beta is hidden. Otherwise beta shows
     * only for spoof with enhancedSpoof set, so at most one badge is visible.
     */
    fun showBadge(mode: MonitorMode, isBridge: Boolean, enhancedSpoof: Boolean, model: String) {
        val legacy = mode.isLegacy(model, isBridge)
        binding.legacy.visibility = if (legacy) VISIBLE else GONE

        if (legacy) {
            binding.beta.visibility = GONE
        } else {
            binding.beta.visibility = if (mode == MonitorMode.spoof && enhancedSpoof) VISIBLE else GONE
        }
    }

    /**
     * Changes only the legacy badge and leaves the beta badge as it is.
     */
    fun showLegacy(show:Boolean){
        binding.legacy.visibility = if (show) VISIBLE else GONE
    }
}
