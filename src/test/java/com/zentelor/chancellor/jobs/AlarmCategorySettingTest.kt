package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoriesDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoryDetailDialog
import com.zentelor.chancellor.model.FWAlarms
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmCategorySettingTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * getBoolean throws if new_device is missing, so the box state must carry that key.
     */
    private fun newDeviceAlarmsOn() = BoxSession.box.state.getJSONObject("runtimeFeatures").getBoolean("new_device")

    @Test fun turningANewDeviceAlarmsOffInAlarmSettingsTurnsItOffOnTheBox() {
        val alarms = AlarmsScreen.open()
        alarms.findViewById<View>(R.id.right_part).performClick()
        val settings = BoxSession.shown<AlarmSettingCategoriesDialog>().window!!.decorView
        // The label comes from an FWAlarm of type ALARM_NEW_DEVICE, so the tapped text follows the
        // app's own naming for that type.
        BoxSession.tapText(settings, FWAlarms.FWAlarm().apply { type = "ALARM_NEW_DEVICE" }.category)
        val detail = BoxSession.shown<AlarmSettingCategoryDetailDialog>().window!!.decorView
        BoxSession.find(detail) { it.id == R.id.option_off }!!.performClick()
        BoxSession.settle { !newDeviceAlarmsOn() }
        assertFalse(newDeviceAlarmsOn())
    }
}
