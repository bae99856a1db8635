/*
 * A URL span that draws without an underline and opens its link in WebViewActivity from the
 * clicked view's context instead of the default handler.
 */
package com.zentelor.chancellor.utils

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import com.zentelor.chancellor.activities.WebViewActivity

class URLSpanNoUnderline(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        WebViewActivity.open(widget.context, url)
    }
}
