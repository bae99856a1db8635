/*
 * Checks that renaming a device from its detail dialog sends the name to the box and updates the
 * dialog. The test switches the devices dialog to its All tab, waits for the device row and opens
 * its detail. It taps the Name row, types into the edit dialog and saves. It then waits until the
 * box's hosts list and the detail dialog both show the new name, and checks the navigator title.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.view.EditTextView
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class RenameDeviceTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun renamingADeviceSendsTheNameToTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        // The row appears only after the All tab's list is filled, so the test waits for its text
        // before tapping it.
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Alice Phone")
        val root = BoxSession.shown<DeviceDetailDialog>().window!!.decorView
        // The detail dialog fills its rows after it shows, so the Name row is waited for rather
        // than looked up at once.
        BoxSession.settle { BoxSession.find(root) { it is TextView && it.text.toString() == "Name" } != null }
        BoxSession.tapText(root, "Name")
        val edit = BoxSession.shown<EditValueDialog>()
        shadowOf(Looper.getMainLooper()).idle()   // the input starts listening once the dialog has settled
        edit.findViewById<EditTextView>(R.id.edit_value).editText.setText("Bob Phone")
        val save = edit.findViewById<android.view.View>(R.id.right)
        BoxSession.settle { save.hasOnClickListeners() }   // the save button turns on once the typing settles
        save.performClick()
        // The renamed device is read at index 1 of the box's hosts array; the test relies on that
        // order.
        fun boxName() = BoxSession.box.state.getJSONArray("hosts").getJSONObject(1).getString("name")
        BoxSession.settle { boxName() == "Bob Phone" && BoxSession.find(root) { it is TextView && it.text.toString() == "Bob Phone" } != null }
        assertEquals("Bob Phone", boxName())
        // The title view is found by id anywhere in the detail window and cast to TextView, which
        // fails the test if the search finds nothing.
        assertEquals("Bob Phone", BoxSession.find(root) { it.id == R.id.navigator_center_text }.let { (it as TextView).text.toString() })
    }
}
