/*
 * Opens the notification settings from the box settings and flips the box-name switch. It then
 * expects the box's nameInNotif to match the switch's new state, with 1 for on and 0 for off.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.boxsettings.NotificationsDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoxNameInNotificationsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun switchingTheBoxNameInNotificationsTellsTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.find(BoxSession.openBoxSettings(home).window!!.decorView) { it.id == R.id.fwbox_setting_notifications }!!.performClick()
        val row = BoxSession.shown<NotificationsDialog>().binding.showBoxName
        val switch = BoxSession.find(row) { it.id == R.id.setting_switch } as android.widget.CompoundButton
        // A worked case: if the switch starts checked, the click turns it off and the box should
        // store 0; if it starts unchecked, the box should store 1. The -1 default for optInt
        // stands for a missing key and can never equal the expected value.
        val wanted = if (switch.isChecked) 0 else 1
        switch.performClick()
        BoxSession.settle { BoxSession.box.state.optInt("nameInNotif", -1) == wanted }
        assertEquals(wanted, BoxSession.box.state.optInt("nameInNotif", -1))
    }
}
