/*
 * Shows a need-help link that opens the support ticket dialog when tapped.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.NeedHelpViewBinding
import com.zentelor.chancellor.dialogs.help.OpenSupportTicketDialog

class NeedHelpView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    /**
     * Inflated without attaching, then added in init as this view's only child.
     */
    private val binding: NeedHelpViewBinding = NeedHelpViewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        binding.needHelp.setOnClickListener { OpenSupportTicketDialog(mContext, false).show() }

    }
}
