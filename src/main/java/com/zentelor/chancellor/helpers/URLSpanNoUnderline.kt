/*
 * A link span drawn like a normal link but without underline, whose click opens its URL in
 * WebViewActivity.
 */
package com.zentelor.chancellor.helpers

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.zentelor.chancellor.WebViewActivity

class URLSpanNoUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Set after super, which switches underlining on, so this value is the one used.
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        WebViewActivity.open(widget.context, this.url)
    }
}
