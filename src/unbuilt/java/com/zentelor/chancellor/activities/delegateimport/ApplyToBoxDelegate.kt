/*
 * Fills each apply-to row for a box with the box name and an icon chosen by its model. It passes
 * the caller's limit on to the shared item delegate.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.utils.ResourceUtil

class ApplyToBoxDelegate(mContext: Context, container: ViewGroup, boxes: List<ApplyItem>, limit: Int) : ApplyToItemDelegate(mContext, container, boxes, limit) {
    override val itemLayout: Int
        get() = R.layout.apply_to_box_item

    override fun setupItemView(row: View, item: ApplyItem) {
        // Every item given to this delegate must be an FWGroup. Any other type makes this cast
        // throw ClassCastException.
        val box = item as FWGroup
        val titleView = row.findViewById<TextView>(R.id.title)
        titleView.text = box.getXname()
        val iconView = row.findViewById<ImageView>(R.id.icon)
        iconView.setImageResource(ResourceUtil.getBoxModelIconId(box.model))
    }
}
