/*
 * Shows a title-less message over a transparent window without dimming the screen behind it; the
 * layout is set in onCreate, so the message view exists only after the dialog is created.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zentelor.chancellor.R

class MessageDialog(context: Context, val message: String)
    : AvoidLeakDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.message).text = message

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Relies on onCreate having set the layout, so call it only once the dialog has been shown.
     */
    fun setMessage(message: String) {
        findViewById<TextView>(R.id.message).text = message
    }
}
