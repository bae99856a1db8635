/*
 * Opens a device from the grouped devices list, reveals its activities section and opens the usage
 * dialog from it. It expects a row reading Video to be reachable in that dialog's list.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.users.UserActivitiesDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceAppUsageTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aDevicesActivitiesShowTheAppItUsedOnTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        // The device row may lie outside the visible part of rvGroups, so it is scrolled to before
        // tapText searches for it.
        BoxSession.scrollTo(devices.binding.rvGroups) { it is TextView && it.text == "Alice Phone" }
        BoxSession.tapText(devices.binding.rvGroups, "Alice Phone")
        val activities = BoxSession.shown<DeviceDetailDialog>().window!!.decorView.findViewById<View>(R.id.activities_flows)
        // The condition asks for an Activities label that isShown, so a label that exists but is
        // hidden does not end the wait.
        BoxSession.settle { BoxSession.find(activities) { it is TextView && it.text == "Activities" && it.isShown } != null }
        BoxSession.tapText(activities, "Activities")
        // Tapping the label should make the activities view appear, and it must be shown before it
        // can be clicked.
        BoxSession.settle { activities.findViewById<View>(R.id.activities).isShown }
        // This is a fixed pause: the condition is never true, so settle runs for its 1000 limit
        // before the click.
        BoxSession.settle(1000) { false }
        activities.findViewById<View>(R.id.activities).performClick()
        val usage = BoxSession.shown<UserActivitiesDialog>().window!!.decorView
        // The result of scrollTo is checked against null, so the test fails if no row reading
        // Video is found.
        assertNotNull(BoxSession.scrollTo(usage.findViewById(R.id.rv)) { it is TextView && it.text == "Video" })
    }
}
