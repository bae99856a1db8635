/*
 * Adds the device Alice Phone to the main screen from its detail dialog and closes the dialogs. It
 * checks that the device shows in the home's favourites list, and that tapping its first row opens
 * a new detail dialog titled Alice Phone. The tall-screen qualifier keeps every list row laid out,
 * so searches by text succeed without scrolling.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.view.AddToMainScreenButtonView
import com.zentelor.chancellor.view.ButtonItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class PinDeviceToHomeTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun aDeviceAddedToTheMainScreenShowsOnHomeAndOpensFromThere() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        // Waits until the All tab's list has bound the Alice Phone row before tapping it.
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Alice Phone")
        val detail = BoxSession.shown<DeviceDetailDialog>()
        // The ButtonItemView inside the add-to-main-screen view is found by type, and the !! fails
        // the test if there is none.
        BoxSession.find(detail.findViewById<AddToMainScreenButtonView>(R.id.main_screen)) { it is ButtonItemView }!!.performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<android.view.View>(R.id.confirm_button).performClick()
        // Both dialogs are dismissed, so the next steps act on the home screen's favourites list.
        detail.dismiss()
        devices.dismiss()
        BoxSession.settle { BoxSession.find(home.binding.rvFav) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        // Child 0 of the favourites list is taken as Alice Phone's card, and its first_row is what
        // opens the device.
        home.binding.rvFav.getChildAt(0).findViewById<android.view.View>(R.id.first_row).performClick()
        val opened = BoxSession.shown<DeviceDetailDialog>()
        // A different dialog object shows the detail was opened anew from home, not the dismissed
        // one still being reported.
        assertNotSame(detail, opened)
        assertEquals("Alice Phone", opened.findViewById<TextView>(R.id.navigator_center_text).text.toString())
    }
}
