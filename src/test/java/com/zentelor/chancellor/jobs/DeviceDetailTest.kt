/*
 * Opens a device's detail dialog from the All tab of the devices dialog. It then checks that the
 * MAC, IP and vendor stored for that device in the box state's hosts array each appear as text in
 * the dialog.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class DeviceDetailTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun tappingADeviceShowsWhatTheBoxKnowsOfIt() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        // rvAll only has rows once the All tab is selected, and the settle below waits for the
        // device row to appear there before it is tapped.
        BoxSession.tapText(devices.binding.tabs, "All")
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Alice Phone")
        val root = BoxSession.shown<DeviceDetailDialog>().window!!.decorView
        // The host record is found by its name among the hosts objects; first throws
        // NoSuchElementException when none matches, which fails the test at once.
        val host = (0 until BoxSession.box.state.getJSONArray("hosts").length())
            .map { BoxSession.box.state.getJSONArray("hosts").getJSONObject(it) }.first { it.getString("name") == "Alice Phone" }
        // Waiting for the MAC text gives the dialog time to fill in, and the loop below then
        // checks it again along with the IP and the vendor.
        BoxSession.settle { BoxSession.find(root) { it is TextView && it.text.toString() == host.getString("mac") } != null }
        // Each expected value is also passed as the assertion message, so a failure names the text
        // that is missing.
        for (shown in listOf(host.getString("mac"), host.getString("ip"), host.getString("macVendor")))
            assertNotNull(shown, BoxSession.find(root) { it is TextView && it.text.toString() == shown })
    }
}
