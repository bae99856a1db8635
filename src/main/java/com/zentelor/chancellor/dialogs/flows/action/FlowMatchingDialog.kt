/*
 * Shows a bottom sheet listing FlowMatchingItem options, each drawn as a clickable row with an
 * icon, its value text and its type text. Picking a row sends that row's index to callback and
 * then closes the sheet. The close button only dismisses this sheet. Tapping other also dismisses
 * the parent through dismissParent.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowMatchingItem
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView
import com.kproduce.roundcorners.RoundLinearLayout

class FlowMatchingDialog(
    context: Context,
    val mItems: List<FlowMatchingItem>,
    val mIndex: Int,
    val callback: (index : Int) -> Unit,
    val dismissParent: () -> Unit,
) : AbstractBottomDialog(context)
{
    /**
     * Reads the R.id.dialog container's params, changes the height and sets them back, since
     * assigning layoutParams is what makes the view lay out again. The cast requires that
     * container to sit inside a FrameLayout.
     */
    fun setHeight(height: Int)
    {
        val params = findViewById<RoundLinearLayout>(R.id.dialog).layoutParams as FrameLayout.LayoutParams
        params.height = height
        findViewById<RoundLinearLayout>(R.id.dialog).layoutParams = params
    }

    override fun getLayout(): Int
    {
        return R.layout.dialog_flow_matching
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowMatchingDialog::class.java)

        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            this.dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        // dismissParent runs before this sheet closes without animation, so the parent and this
        // sheet go away together.
        this.other?.setSafeOnClickListener {
            dismissParent()
            this.dismissWithoutAnimation()
        }

        val options = ListOptionsView<FlowMatchingItem>(mContext, null)
        // The selection lambda forwards only the row index and ignores its second argument. mIndex
        // is passed to the options view as its third argument.
        options.setupView(mItems, { index, _ ->
            callback(index)
            this.dismiss()
        }, mIndex) { index ->
            val item = ClickableRowItemView(mContext, null)
            // The row builder indexes straight into mItems, so the indices the options view asks
            // for must stay within the list given to setupView.
            val endItem = mItems[index]

            item.setLight(true)
            item.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
            item.setHeadIcon(endItem.iconResourceId, ColorUtil.getColorByResourceId(R.color.text_primary))
            item.setKeyText(endItem.valueText)
            item.setMessage(endItem.typeText)

            item
        }

        findViewById<LinearLayout>(R.id.options_container).addView(options)

    }

}
