/*
 * Shows a message in a dialog with no title, no dimming behind it and a transparent background,
 * which closes when its root layout is tapped. After the dialog is shown, the message can be
 * replaced with plain text or with a Spanned whose links respond to taps.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ErrorMessageDialog(
    context: Context,
    val message: String?
) : AvoidLeakDialog(context) {


    fun setMessage(message: String?) {
        findViewById<TextView>(R.id.text_message).text = message
    }

    /**
     * The link movement method lets clickable spans in the Spanned text react to taps. Without it
     * the links are drawn but do nothing.
     */
    fun setMessage(message: Spanned?) {
        findViewById<TextView>(R.id.text_message).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.text_message).text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setContentView(R.layout.dialog_error_message)
        // The constructor message is applied only after setContentView. The setMessage overloads
        // look up the same view, so they rely on onCreate having run first.
        findViewById<TextView>(R.id.text_message).text = message
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val layout: LinearLayout = findViewById(R.id.dialog)
        layout.setSafeOnClickListener {
            dismiss()
        }
    }

}
