/*
 * Checks that renaming a device group from its detail dialog writes the name into the box's tags.
 * The test scrolls the groups list until the group row is laid out and opens its detail. It taps
 * the group name, enters the new name and submits it with the keyboard's done action. Then it
 * waits for the edit dialog to close.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenameDeviceGroupTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun renamingAGroupFromItsDetailSendsTheNameToTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        // Rows off screen are not laid out, so the group is scrolled into view before tapText can
        // find it.
        BoxSession.scrollTo(devices.binding.rvGroups) { it is android.widget.TextView && it.text == "Kids" }
        BoxSession.tapText(devices.binding.rvGroups, "Kids")
        val detail = BoxSession.shown<DeviceGroupDetailDialog>()
        // With a condition that never holds, this call serves only as a pause of up to 1000 before
        // the detail dialog is used.
        BoxSession.settle(1000) { false }
        detail.window!!.decorView.findViewById<View>(R.id.view_group_name).performClick()
        val edit = BoxSession.shown<EditValueDialog>()
        val root = edit.window!!.decorView
        val input = BoxSession.find(root.findViewById(R.id.edit_value)) { it is EditText } as EditText
        input.setText("Children")
        // The done action submits the value, so no save button is tapped.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        BoxSession.settle { !edit.isShowing }
        // The group is read from key "1" of the tags object; the test relies on the renamed group
        // having that key.
        assertEquals("Children", BoxSession.box.state.getJSONObject("tags").getJSONObject("1").getString("name"))
    }
}
