/*
 * Small view helpers for flow items: toggling strike-through on a TextView to mark it blocked, and
 * mapping a country code to a flag drawable with a fallback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemFlowBinding
import java.util.Locale

object FlowUtil {
    fun markAsBlocked(b: ItemFlowBinding, block: Boolean) {
        markAsBlockedForTextView(b.text1, block)
    }

    /**
     * Text with no characters is left untouched. Blocking ORs in the strike-through bit and
     * unblocking ANDs with its inverse, so other paint flags such as underline are kept.
     */
    fun markAsBlockedForTextView(txt: TextView, block: Boolean) {
        val text = txt.text
        if (text.isNotEmpty()) {
            if (block) {
                // add flags to strike text
                txt.paintFlags = txt.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else if (!block) {
                // remove flags to strike text
                txt.paintFlags = txt.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
    }

    /**
     * For example, "US" becomes the key flag_us, which is looked up as a drawable in this package.
     * getIdentifier returns 0 when no such drawable exists, and that falls back to
     * flag_placeholder.
     */
    fun getFlagResId(context: Context, country: String): Int {
        val resources = context.resources
        val key = "flag_${country.lowercase(Locale.getDefault())}"
        val resId = resources.getIdentifier(key, "drawable", context.packageName)
        return if (resId > 0) resId else R.drawable.flag_placeholder
    }
}
