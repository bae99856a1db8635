package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.advanced.AdditionalPairingDialog
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.boxsettings.BoxSettingsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdditionalPairingShowTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnAdditionalPairingOpensBindingAndShowsTheBoxPairingCode() {
        val home = BoxSession.openBoxHome()
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.fwbox_setting_enable_binding).performClick()
        val dialog = BoxSession.shown<AdditionalPairingDialog>()
        dialog.binding.enabler.findViewById<View>(R.id.setting_switch).performClick()
        // The QR drawable is taken as the sign that the exchange has finished before the box state
        // is read.
        BoxSession.settle { dialog.binding.qrcode.drawable != null }
        assertEquals(1, BoxSession.box.state.optInt("isBindingOpen"))
        // The QR code shown carries the box's own pairing payload.
        assertEquals(BoxSession.box.gid, dialog.fwBox.additionalPairingDataCache?.optString("gid"))
        assertTrue(dialog.binding.qrcode.drawable != null)
    }
}
