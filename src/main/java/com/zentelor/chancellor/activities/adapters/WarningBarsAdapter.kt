/*
 * Shows a list of warning bars: onCreateViewHolder inflates the warning_bar layout and ViewHolder
 * looks up its child views once, then onBindViewHolder fills them from the item at each position.
 * Each bind sets click handling, buttons, icon tint, text, font and margins on both branches,
 * because a recycled holder keeps what an earlier item set.
 */
package com.zentelor.chancellor.activities.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.adapters.BaseRecyclerAdapter
import com.zentelor.chancellor.view.WarningBarItem

class WarningBarsAdapter(val context: Context): BaseRecyclerAdapter<WarningBarItem, RecyclerView.ViewHolder>() {

    private val mInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        holder as ViewHolder
        val warningBarItem = mItems[position]
        // Set on every bind so a recycled row never runs an earlier item's callback; a null
        // callback makes the click do nothing.
        holder.itemView.setOnClickListener {
            warningBarItem.clickCallback?.invoke()
        }

        if (warningBarItem.setActionButtons != null) {
            // 0 is View.VISIBLE and 8 is View.GONE; the callback gets both buttons and the item so
            // it can fill and wire them itself.
            holder.buttonsContainer.visibility = 0
            warningBarItem.setActionButtons?.invoke(holder.button1, holder.button2, warningBarItem)
        } else {
            holder.buttonsContainer.visibility = 8
        }

        holder.warningIcon.setColorFilter(ColorUtil.getColorByResourceId(warningBarItem.iconColorId))
        holder.warningTitle.text = warningBarItem.title
        // An empty description hides its view and sets the title in the regular font; otherwise
        // the title turns bold. Fonts change only on API 26 and up.
        if (warningBarItem.desc.isEmpty()) {
            holder.warningDesc.visibility = 8
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.warningTitle.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_regular)
            }
        } else {
            holder.warningDesc.visibility = 0
            holder.warningDesc.setText(warningBarItem.desc)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.warningTitle.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_bold)
            }
        }

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; only rows after the first get a top margin,
        // so spacing sits between bars.
        val layoutParams = RecyclerView.LayoutParams(-1, -2)
        if (position > 0) {
            layoutParams.topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
        }
        holder.view.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = mInflater.inflate(R.layout.warning_bar, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        var warningTitle: TextView = view.findViewById(R.id.warning_title)
        var warningIcon: ImageView = view.findViewById(R.id.warning_icon)
        var warningDesc: TextView = view.findViewById(R.id.warning_desc)
        var button1: TextView = view.findViewById(R.id.button1)
        var button2: TextView = view.findViewById(R.id.button2)
        var buttonsContainer: LinearLayout = view.findViewById(R.id.buttons_container)
    }
}
