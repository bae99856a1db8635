/*
 * Opens the Work Laptop device from the All tab, deletes it and accepts the confirm dialog. It
 * then checks that the device's MAC is gone from the box hosts and that the detail dialog has
 * closed.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class ForgetDeviceTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun forgettingADeviceDeletesItOnTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        // The device row in rvAll must appear before it can be tapped, so the wait looks for its
        // exact name.
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Work Laptop" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Work Laptop")
        val detail = BoxSession.shown<DeviceDetailDialog>()
        // delete_device on the detail dialog brings up a ConfirmDialogVertical, and the deletion
        // only goes ahead once confirm_button is clicked.
        detail.findViewById<android.view.View>(R.id.delete_device).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<android.view.View>(R.id.confirm_button).performClick()
        val hosts = BoxSession.box.state.getJSONArray("hosts")
        // macs reads hosts again on each call, so every poll and the final assertion see the
        // array's current entries.
        fun macs() = (0 until hosts.length()).map { hosts.getJSONObject(it).getString("mac") }
        // The wait covers both outcomes that are asserted below: the third MAC gone from the box
        // and the detail dialog no longer showing.
        BoxSession.settle { "AA:BB:CC:00:00:03" !in macs() && !detail.isShowing }
        // List equality checks both count and order: exactly the first and second MACs remain, in
        // that order.
        assertEquals(listOf("AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02"), macs())
        assertFalse(detail.isShowing)
    }
}
