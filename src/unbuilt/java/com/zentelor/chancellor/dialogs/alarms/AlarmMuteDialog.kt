/*
 * Shows the mute-similar-alarm bottom sheet, records an analytics screen event once when it is
 * built, and closes from the nav_close row.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.utils.AnalyticsHelper

class AlarmMuteDialog(context: Context, val alarm: FWAlarms.FWAlarm) :
  AbstractBottomDialog(context) {
  init {
    // This runs in init, so the event is recorded on each construction, not on each show.
    AnalyticsHelper.recordScreenEntered(AlarmMuteDialog::class.java)
    findViewById<LinearLayout>(R.id.nav_close).setOnClickListener { v: View -> dismiss() }
  }

  override val layout: Int
    get() = R.layout.dialog_mute_similar_alarm
}
