/*
 * Builds a titleless waiting dialog from dialog_waiting over a transparent window background.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.zentelor.chancellor.R

class WaitingDialog(context: Context) :
    AvoidLeakDialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_waiting)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps cannot close it, so the owner must call dismiss.
        setCancelable(false)
    }
}
