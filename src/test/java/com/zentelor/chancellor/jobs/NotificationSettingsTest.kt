/*
 * Toggles the all-notifications switch in the box's Notifications settings. It then checks that
 * policy.notify.state on the box ends up equal to the switch's new value.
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
class NotificationSettingsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * Gives null when policy has no notify object, which never equals the wanted Boolean, so the
     * wait keeps going.
     */
    private fun boxNotifies() = BoxSession.box.state.getJSONObject("policy").optJSONObject("notify")?.optBoolean("state")

    @Test fun switchingBoxNotificationsSendsTheChoiceToTheBox() {
        val home = BoxSession.openBoxHome()
        // The settings entry is found by its id anywhere in the settings window, and the !! fails
        // the test if it is absent.
        BoxSession.find(BoxSession.openBoxSettings(home).window!!.decorView) { it.id == R.id.fwbox_setting_notifications }!!.performClick()
        val switch = BoxSession.shown<NotificationsDialog>().binding.notificationsAll.switchButton
        // The target is derived from the switch's current state, so the test holds whichever way
        // the switch starts.
        val wanted = !switch.isChecked
        switch.performClick()
        BoxSession.settle { boxNotifies() == wanted }
        assertEquals(wanted, boxNotifies())
    }
}
