/*
 * Walks from the home navigator into box settings, then advanced and network settings, and into
 * the primary network editor. It enters a new IP and DNS, saves, accepts the confirm dialog, and
 * checks that the ip_address in the box's network record takes the new value.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.network.NetworkSettingsDialog
import com.zentelor.chancellor.dialogs.advanced.network.PrimaryNetworkDialog
import com.zentelor.chancellor.dialogs.boxsettings.BoxSettingsDialog
import com.zentelor.chancellor.view.EditTextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditPrimaryNetworkTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }


    @Test fun savingANewPrimaryAddressUpdatesTheBoxNetwork() {
        val home = BoxSession.openBoxHome()
        // The navigator's right_action is clicked to reach BoxSettingsDialog, instead of the
        // openBoxSettings helper that other tests use.
        home.binding.navigator.findViewById<View>(R.id.right_action).performClick()
        BoxSession.tap(BoxSession.shown<BoxSettingsDialog>().findViewById(R.id.fwbox_setting_advanced_mode))
        BoxSession.tap(BoxSession.shown<AdvancedDialog>().findViewById(R.id.setting_network))
        // The edit button sits inside the title_primary row of the network settings dialog, and
        // clicking it opens PrimaryNetworkDialog.
        BoxSession.shown<NetworkSettingsDialog>().findViewById<View>(R.id.title_primary).findViewById<View>(R.id.button_edit).performClick()
        val primary = BoxSession.shown<PrimaryNetworkDialog>()
        // Both values are set straight through the EditTextView value property, with no typing and
        // no key events.
        primary.findViewById<EditTextView>(R.id.ip).value = "192.0.2.3"
        primary.findViewById<EditTextView>(R.id.primary_dns).value = "192.0.2.254"
        // The right button of the navbar saves the form; a ConfirmDialogVertical is expected next,
        // and the test accepts it with confirm_button.
        primary.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        val network = BoxSession.box.state.getJSONObject("network")
        // The new address is compared as a string, so the wait ends only once the box's network
        // record holds exactly the value entered above.
        BoxSession.settle { network.optString("ip_address") == "192.0.2.3" }
        assertEquals("192.0.2.3", network.optString("ip_address"))
    }
}
