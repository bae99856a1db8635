package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWAlarms
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helper for the alarm jobs: the alarm list opened from the box home, and the box's own alarms. */
object AlarmsScreen {
    fun open(): AlarmsActivity {
        val home = BoxSession.openBoxHome()
        home.binding.alarms.root.performClick()
        val alarms = Robolectric.buildActivity(AlarmsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        BoxSession.settle { card(alarms, "ALARM_NEW_DEVICE") != null }
        return alarms
    }

    /** The list card that shows the alarm of [type]. */
    fun card(alarms: AlarmsActivity, type: String): View? =
        BoxSession.find(alarms.findViewById(R.id.rv)) { (it.tag as? FWAlarms.FWAlarm)?.type == type }

    /** What the box reports now (its init answer). */
    fun boxData(): JSONObject = BoxSession.box.answer(JSONObject().put("mtype", "init")).getJSONObject("data")

    /** The box's active alarm of [type]. */
    fun boxAlarm(type: String): JSONObject = boxData().getJSONArray("newAlarms").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.first { it.optString("type") == type }
    }
}
