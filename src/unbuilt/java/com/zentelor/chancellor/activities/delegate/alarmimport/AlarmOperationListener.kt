/*
 * Base click listener that holds the context and alarm view delegate for alarm actions; its own
 * onClick does nothing, so subclasses must override it.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate

open class AlarmOperationListener(
    val mContext: Context,
    val alarmViewDelegate: AlarmViewDelegate
) : View.OnClickListener {

    override fun onClick(view: View) {

    }
}
