/*
 * A base click listener that holds the context and the alarm delegate for subclasses; its own
 * click does nothing.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View

open class AlarmOperationListener (mContext: Context,
                                   val alarmViewDelegate: AlarmViewDelegate) : View.OnClickListener {
    val mContext = mContext

    override fun onClick(view: View) {}
}
