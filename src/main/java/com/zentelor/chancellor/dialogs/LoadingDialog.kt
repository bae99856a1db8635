/*
 * Shows a title-less, non-cancelable message dialog over a transparent window; its layout is set
 * in the constructor, so setMessage can update the text even before the dialog is shown.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.zentelor.chancellor.R

class LoadingDialog(context: Context, message: String?): AvoidLeakDialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        findViewById<TextView>(R.id.message).text = message

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The caller must dismiss it explicitly.
        setCancelable(false)

    }

    fun setMessage(message: String?) {
        findViewById<TextView>(R.id.message).text = message
    }
}
