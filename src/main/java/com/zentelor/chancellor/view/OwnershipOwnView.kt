/*
 * Inflates its binding attached to itself. initView then shows either the owned-by row or the
 * transfer section, chosen by box.ownedByMSP.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewOwnershipOwnBinding
import com.zentelor.chancellor.dialogs.msp.OwnByDialog
import com.zentelor.chancellor.model.FWBox

class OwnershipOwnView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    private val binding: ViewOwnershipOwnBinding = ViewOwnershipOwnBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, box: FWBox) {
        if (box.ownedByMSP) {
            binding.ownedBy.visibility = VISIBLE
            binding.transferSection.visibility = GONE
            // A null guardianBiz gives an empty label instead of failing.
            binding.ownedBy.setValueText(box.guardianBiz?.optString("name") ?: "")
            binding.ownedBy.setClickListener {
                // Uses the context passed to initView, not mContext.
                OwnByDialog(context).showFromRight()
            }
        } else {
            binding.ownedBy.visibility = GONE
            binding.transferSection.visibility = VISIBLE
        }
    }
}
