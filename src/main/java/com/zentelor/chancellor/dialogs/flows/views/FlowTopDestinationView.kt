/*
 * Renders one row of a destination list with the domain, device name, merged byte count and
 * country flag, styled by the row's position in the list. The domain text is marked as blocked
 * through FlowUtil, using a rule that depends on whether the box supports blocking stats.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ViewFlowsTopDestinationItemBinding
import com.zentelor.chancellor.helpers.FlowUtil
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload

class FlowTopDestinationView(val mContext: Context, attrs: AttributeSet?): LinearLayout(mContext, attrs) {
    /**
     * Inflated without attaching to this view and then added explicitly in init.
     */
    private val binding = ViewFlowsTopDestinationItemBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }

    fun initView(box: FWBox, position: Int, items: List<FWFlowDetailDownloadUpload>) {
        val item = items[position]
        val isBlocked: Boolean

        this.setItemBackground(items.size, position)

        binding.domain.let {
            it.text = item.destName
        }

        binding.message.let {
            it.text = item.getDeviceName(box)
        }

        binding.bytes.text = item.getMergedBytesDisplay()
        // The bottom divider is hidden only on the last row.
        binding.bottomLine.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE

        // Margins are applied only when the parent is a RecyclerView, whose layout params type
        // this is; any other parent's params are left untouched.
        layoutParams.let {
            val lp = it as? RecyclerView.LayoutParams
            if (lp != null) {
                lp.marginStart = ScreenUtil.dp2Px(mContext, 8)
                lp.marginEnd = ScreenUtil.dp2Px(mContext, 8)
            }
        }

        // With the blocking_stats feature, an ltype of "audit" counts as blocked; without it, the
        // row checks whether the box has a block rule for the item.
        if (box.hasFeature("blocking_stats")) {
            isBlocked = item.ltype == "audit"
            markAsBlocked(isBlocked)
        } else {
            isBlocked = item.hasBlockRule(box)
            markAsBlocked(isBlocked)
        }

        binding.flag.setImageResource(item.getFlagResId(mContext))
    }

    private fun markAsBlocked(isBlocked: Boolean) {
        FlowUtil.markAsBlockedForTextView(binding.domain, isBlocked)
    }
}
