/*
 * Ties a clickable row to the port_mapping_item layout and exposes its icon and four text views,
 * so that callers can fill them in.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.zentelor.chancellor.R

class UpnpItemView(context: Context, attrs: AttributeSet?) : ClickableRowItemView(
    context, attrs
) {
    override fun getLayout(): Int = R.layout.port_mapping_item

    /**
     * These lookups run when the row is constructed, and the !! throws if the view tree has no
     * view with that id at that point.
     */
    override val headIcon = this.findViewById<ImageView>(R.id.icon)!!
    val textTitle = this.findViewById<TextView>(R.id.text1)!!
    val textSubTitle = this.findViewById<TextView>(R.id.text2)!!
    val textDescription = this.findViewById<TextView>(R.id.text3)!!
    val textFlag = this.findViewById<TextView>(R.id.text4)!!
}
