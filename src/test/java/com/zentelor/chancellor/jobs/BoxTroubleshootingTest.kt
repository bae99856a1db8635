/*
 * Grants the Bluetooth permissions and turns the adapter on through Robolectric shadows, then
 * opens the troubleshooting dialog from the app settings. Once the dialog has registered a scan
 * callback, the test feeds it one scan result for a named device. It then expects the dialog's
 * device list to show a row made of that name and the last three bytes of the MAC.
 */
package com.zentelor.chancellor.jobs

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxSettingActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.appsettings.BoxTroubleshootingDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoxTroubleshootingTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun aBoxFoundOverBluetoothIsListedForTroubleshooting() {
        val app = RuntimeEnvironment.getApplication()
        // Android 12 and later require BLUETOOTH_SCAN and BLUETOOTH_CONNECT for scanning and
        // device names, so both are granted on the shadow app before the dialog opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val settings = BoxSession.openAppSettings()
        settings.findViewById<View>(R.id.box_troubleshooting).performClick()
        val dialog = BoxSession.shown<BoxTroubleshootingDialog>()

        // The phone's Bluetooth (the host) reports a box nearby.
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // scanCallbacks stays empty until the dialog starts a scan, and calling first() below on
        // an empty list would throw.
        BoxSession.settle { scanner.scanCallbacks.isNotEmpty() }
        val device = adapter.getRemoteDevice("20:6D:31:00:00:42")
        shadowOf(device).setName("Zentelor Gold")
        (scanner.scanCallbacks.first() as ScanCallback).onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -60, 0L))
        val list = dialog.findViewById<ViewGroup>(R.id.bt_devices)
        // The row may take a while to appear, so this wait uses a much larger limit than the
        // default.
        BoxSession.settle(60000) { list.childCount > 0 }
        // A worked case: the MAC 20:6D:31:00:00:42 ends in 00:00:42, so the row must start with
        // the device name followed by "(00:00:42)".
        assertNotNull(BoxSession.find(list) { it is TextView && it.text.startsWith("Zentelor Gold (00:00:42)") })
    }
}
