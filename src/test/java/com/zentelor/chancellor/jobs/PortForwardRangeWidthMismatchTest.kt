/*
 * Tries to forward Work Laptop's range 1000-1010 onto 2000-2005, two ranges of different width,
 * and expects refusal. The dport field must show the range-mismatch error naming 1000-1010, and
 * the box's policy JSON must stay unchanged. If a confirmation appears it is accepted, so a save
 * that was let through would reach the box and fail the policy check.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.ports.PortMappingEditDialog
import com.zentelor.chancellor.dialogs.ports.PortsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class PortForwardRangeWidthMismatchTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * Finds the first EditText inside the row. It focuses the field, sets the text, pauses half a
     * second and then clears focus, the order a user's edit follows, so any focus-change handling
     * sees the final text.
     */
    private fun type(row: View, value: String) = (BoxSession.find(row) { it is EditText } as EditText).run {
        requestFocus(); setText(value); BoxSession.settle(500) { false }; clearFocus()
    }

    @Test fun aForwardFromATenPortRangeToAFivePortRangeIsRefused() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Work Laptop" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Work Laptop")
        val detail = BoxSession.shown<DeviceDetailDialog>()
        // Three seconds for the detail dialog to load before its port-mappings entry is tapped.
        BoxSession.settle(3000) { false }
        BoxSession.tapText(detail.window!!.decorView, home.getString(R.string.main_device_portMappings))
        BoxSession.shown<PortsDialog>().findViewById<View>(R.id.port_forward_create).performClick()
        val edit = BoxSession.shown<PortMappingEditDialog>()
        // Snapshots the whole policy as a string, so any change to it at all fails the last
        // assertion.
        val before = BoxSession.box.state.getJSONObject("policy").toString()
        BoxSession.settle(1000) { false }   // the fields start listening to their text
        type(edit.findViewById(R.id.service_name), "Game server")
        type(edit.findViewById(R.id.dport), "1000-1010")
        type(edit.findViewById(R.id.to_port), "2000-2005")
        BoxSession.settle(1000) { false }
        edit.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        // Were the forward let through over an older one, the user would confirm the replacement here.
        if (BoxSession.settle(2000) { ShadowDialog.getShownDialogs().any { it is ConfirmDialogVertical && it.isShowing } })
            BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        BoxSession.settle(3000) { false }
        // The expected message is the resource format filled with the source range.
        val error = home.getString(R.string.nm_edit_port_range_not_same_error, "1000-1010")
        // The error is searched for only inside the dport field's view tree, by the error_text id
        // and exact text.
        assertNotNull(BoxSession.find(edit.findViewById(R.id.dport)) { it.id == R.id.error_text && (it as TextView).text.toString() == error })
        assertEquals(before, BoxSession.box.state.getJSONObject("policy").toString())
    }
}
