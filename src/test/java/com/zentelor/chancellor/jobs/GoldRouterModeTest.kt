/*
 * Prepares a box that has not finished booting, then signs in an account with no box and runs the
 * add-device flow for the gold model over Bluetooth. The flow scans the box license and picks
 * router mode, and the test checks that the box state's mode then reads router.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.AddNewDevicePowerOnDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.MonitorModeOptionsDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.RouterModeWaitingConnectionDialog
import com.zentelor.chancellor.standin.StandInBleBox
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoldRouterModeTest {
    companion object {
        /**
         * The server is started with an owner account instead of through startStandIn, and its
         * return value becomes the chancellor.server property; the account that signs in below is
         * not that owner.
         */
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun choosingRouterModeForANewGoldBoxSetsItOverBluetooth() {
        // These values are put on the box state before sign-in and before Bluetooth is set up, so
        // the flow meets a box whose booting is incomplete and whose mode is none.
        BoxSession.box.state.put("bootingComplete", false).put("mode", "none")
        // The phone's Bluetooth is on and sees the new box, which answers over GATT.
        BoxSession.bluetoothBox(StandInBleBox(BoxSession.box))

        val main = BoxSession.signIn("new@example.com", hasBox = false)
        // Clicking the last child of rv starts the add-device flow here, so
        // AddNewDeviceChooseModelDialog is expected next.
        main.binding.rv.getChildAt(main.binding.rv.childCount - 1).performClick()
        BoxSession.shown<AddNewDeviceChooseModelDialog>().findViewById<View>(R.id.gold).performClick()
        BoxSession.shown<AddNewDevicePowerOnDialog>().findViewById<View>(R.id.button).performClick()
        // The dialogs reached over Bluetooth are each given a 60000 limit to appear.
        BoxSession.shown<AddNewDeviceFoundDialog>(60000).findViewById<View>(R.id.button_scan).performClick()
        // The scanned code is the box license, not a pairing object as in the pairing-code tests.
        BoxSession.scanQrCode(BoxSession.box.license)
        BoxSession.shown<MonitorModeOptionsDialog>(60000).findViewById<View>(R.id.mode_router).performClick()
        BoxSession.shown<RouterModeWaitingConnectionDialog>(60000)
        // mode is read once the waiting dialog has appeared; optString returns a default instead
        // of throwing if mode is missing, so the comparison then simply fails.
        assertEquals("router", BoxSession.box.state.optString("mode"))
    }
}

