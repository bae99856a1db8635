/*
 * Checks that a gold-model box that was reset can be set up again from the data the phone kept
 * when it opened the box earlier. The test signs in, opens the box home once and waits for a
 * non-zero device count. It then marks the box as unbooted with mode none and exposes it over
 * Bluetooth. It walks the add-device flow through model choice, power-on, scan and setup method,
 * and picks the backup. After checking the backup summary, it compares the box's mode with the one
 * it had before the reset.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.dialogs.pairing.RestoreFromBackupDialog
import com.zentelor.chancellor.dialogs.pairing.SetupMethodDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.AddNewDevicePowerOnDialog
import com.zentelor.chancellor.standin.StandInBleBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RestoreGoldFromBackupTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aResetGoldBoxIsSetUpAgainFromTheBackupThePhoneHolds() {
        // The model is set before sign-in, so every screen that follows sees a gold box.
        BoxSession.box.state.put("model", "gold")
        // The phone has opened its Gold box once, so the app keeps the box's data.
        val main = BoxSession.signIn()
        // Drains the activities that sign-in started, so that the next started activity is the one
        // the row tap opens.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.binding.rv.getChildAt(0).performClick()
        BoxSession.settle { shadowOf(main).peekNextStartedActivity() != null }
        // Robolectric records the intent without starting the activity, so the home activity is
        // built from that intent here.
        val home = Robolectric.buildActivity(FWBoxHomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A non-zero device count shows that the home screen has loaded the box's data before the
        // box is reset.
        BoxSession.settle { home.binding.devices.number.text != "0" }
        // The box is then reset (unset, no mode) and found again over Bluetooth.
        val oldMode = BoxSession.box.state.optString("mode")
        // Marks the box as reset; the mode read just above is kept for the comparison at the end.
        BoxSession.box.state.put("bootingComplete", false).put("mode", "none")
        BoxSession.bluetoothBox(StandInBleBox(BoxSession.box))
        // The last row of the main list is tapped, not the box row at index 0, to begin the
        // add-device flow.
        main.binding.rv.getChildAt(main.binding.rv.childCount - 1).performClick()
        BoxSession.shown<AddNewDeviceChooseModelDialog>().findViewById<View>(R.id.gold).performClick()
        BoxSession.shown<AddNewDevicePowerOnDialog>().findViewById<View>(R.id.button).performClick()
        BoxSession.shown<AddNewDeviceFoundDialog>(60000).findViewById<View>(R.id.button_scan).performClick()
        // The box's license is handed to the scanner as the scanned code.
        BoxSession.scanQrCode(BoxSession.box.license)
        BoxSession.shown<SetupMethodDialog>(60000).findViewById<View>(R.id.restore_from_backup).performClick()
        val restore = BoxSession.shown<RestoreFromBackupDialog>()
        // The backup summary must show a text starting with "3 devices"; the test relies on the
        // box data holding that count.
        assertNotNull(BoxSession.find(restore.window!!.decorView) { (it as? TextView)?.text?.startsWith("3 devices") == true })
        restore.findViewById<View>(R.id.button_next).performClick()
        BoxSession.shown<ProgressDialog>(60000)
        // The box is set back to the mode its backup holds, over Bluetooth.
        assertEquals(oldMode, BoxSession.box.state.optString("mode"))
    }
}
