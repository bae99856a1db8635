/*
 * Shows a selectable row with a title, an optional description, a right icon and beta or legacy
 * badges. Title, description and first/last-row flags can come from XML attributes. The badges
 * follow the given monitor mode.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewTwoRowsSelectableBinding
import com.zentelor.chancellor.model.MonitorMode

class TwoRowsSelectableView(val mContext: Context, attrs: AttributeSet?) : BaseClickableRowItemView(mContext, attrs) {
    val binding = ViewTwoRowsSelectableBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoRowsSelectableView)
        // indices into R.styleable.TwoRowsSelectableView
        val title = typedArray.getString(3) ?: ""
        val description = typedArray.getString(0) ?: ""
        // The first/last flags default to false when the attribute is missing, and go to
        // BaseClickableRowItemView's setFirstRow/setLastRow.
        val isFirstRow = typedArray.getBoolean(1, false)
        val isLastRow = typedArray.getBoolean(2, false)
        setFirstRow(isFirstRow)
        setLastRow(isLastRow)
        // Recycled only after every attribute is read; reading from the array after this is not
        // allowed.
        typedArray.recycle()
        setTitle(title)
        setDescription(description)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setDescription(desc: String) {
        // An empty description collapses the line so the row shrinks to the title only.
        binding.description.visibility = if (desc.isNotEmpty()) VISIBLE else GONE
        binding.description.text = desc
    }

    fun showRightIcon(show: Boolean) {
        binding.rightIcon.visibility = if (show) VISIBLE else GONE
    }

    fun showBeta(show: Boolean) {
        binding.beta.visibility = if (show) VISIBLE else GONE
    }

    /**
     * The legacy badge and the beta badge are never shown together. When the mode is legacy for
     * this model and bridge, beta is hidden. Otherwise beta shows only for spoof with
     * enhancedSpoof on. The call overrides any earlier showBeta.
     */
    fun showBadge(mode: MonitorMode, isBridge: Boolean, enhancedSpoof: Boolean, model: String) {
        val legacy = mode.isLegacy(model, isBridge)
        binding.legacy.visibility = if (legacy) VISIBLE else GONE
        if (legacy) {
            binding.beta.visibility = GONE
        } else {
            binding.beta.visibility =
                if (mode == MonitorMode.spoof && enhancedSpoof) View.VISIBLE else View.GONE
        }
    }

    fun isRightIconDisplayed() = binding.rightIcon.isVisible
}
