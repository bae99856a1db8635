/*
 * Checks that a new box name entered in settings reaches the box and shows in both the settings
 * row and the home screen title. The test opens settings from the home navigator's right action
 * and confirms that the row shows the old name. It then types into the edit dialog and waits for
 * the save button to get a click listener. After saving, it waits for the box and the row to
 * agree.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.boxsettings.BoxSettingsDialog
import com.zentelor.chancellor.view.EditTextView
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RenameBoxTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun renamingTheBoxInSettingsSendsTheNewNameToTheBox() {
        val home = BoxSession.openBoxHome()
        val oldName = BoxSession.box.name
        home.binding.navigator.findViewById<android.view.View>(R.id.right_action).performClick()
        val settings = BoxSession.shown<BoxSettingsDialog>()
        val row = settings.findViewById<com.zentelor.chancellor.view.ClickableRowItemView>(R.id.fwbox_setting_device_name)
        // Checking the old name first shows that the row is bound to the box's value before the
        // rename.
        assertEquals(oldName, row.valueTextView.text.toString())
        row.performClick()
        val edit = BoxSession.shown<EditValueDialog>()
        shadowOf(Looper.getMainLooper()).idle()   // the input starts listening once the dialog has settled
        edit.findViewById<EditTextView>(R.id.edit_value).editText.setText("Beach House")
        val save = edit.findViewById<android.view.View>(R.id.right)
        BoxSession.settle { save.hasOnClickListeners() }   // the save button turns on once the typing settles
        save.performClick()
        // Both conditions are waited for together, since the box can hold the name before the row
        // is redrawn.
        BoxSession.settle { BoxSession.box.name == "Beach House" && row.valueTextView.text.toString() == "Beach House" }
        assertEquals("Beach House", BoxSession.box.name)
        assertEquals("Beach House", row.valueTextView.text.toString())
        // The home title gets no wait of its own; it passes only if it has updated by the time the
        // box and the row agree.
        assertEquals("Beach House", home.binding.navigator.findViewById<TextView>(R.id.title).text.toString())
    }
}
