/*
 * Small view helpers for flow rows. They strike through a row's record text to mark it blocked or
 * clear the strike to unblock it, and they resolve a country code to a flag drawable by name.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.graphics.Paint
import android.widget.TextView

import com.zentelor.chancellor.R

import java.util.Locale

import android.view.View

object FlowUtil {
    fun markAsBlocked(itemView: View,block:Boolean){
        itemView.apply {
            arrayOf(
                this.findViewById<TextView>(R.id.device_detail_flow_record_text1)
            ).forEach {
                markAsBlockedForTextView(it,block)
            }
        }
    }
    fun markAsBlockedForTextView (txt: TextView, block:Boolean){
        // Empty text is left alone; otherwise only the strike-through bit is set or cleared, and
        // the other paint flags are kept.
        if (txt.text.isNotEmpty()) {
            if (block) {
                txt.paintFlags = txt.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else if (!block) {
                txt.paintFlags = txt.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

    }

    fun getFlagResId(context: Context, country: String):Int {
        val resId =context.resources.getIdentifier(
            "flag_${country.lowercase(Locale.getDefault())}",
            "drawable",
            context.packageName
        )
        // getIdentifier returns 0 when no drawable named flag_<code> exists, so the placeholder is
        // used instead.
        if (resId <=0) return R.drawable.flag_placeholder
        return resId
    }
}
