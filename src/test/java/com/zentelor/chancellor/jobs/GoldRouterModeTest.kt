package com.zentelor.chancellor.jobs

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainApplication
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GoldRouterModeTest {
    companion object {
        @JvmStatic @BeforeClass fun standIn() { System.setProperty("chancellor.server", StandInServer.start(owner = "owner@example.com")) }
    }

    @Test fun choosingRouterModeForANewGoldBoxSetsItOverBluetooth() {
        BoxSession.box.state.put("bootingComplete", false).put("mode", "none")
        // The phone's Bluetooth is on and sees the new box, which answers over GATT.
        val ble = StandInBleBox(BoxSession.box)
        shadowOf(MainApplication.appContext as android.app.Application)
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = MainApplication.appContext.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance(ble.mac).also { shadowOf(it).setName(ble.name) }
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            ble.services.forEach { shadowOf(gatt).addDiscoverableService(it) }
            shadowOf(gatt).setGattCallback(LaterCallback(shadowOf(gatt).gattCallback))
            shadowOf(gatt).notifyConnection(ble.mac)
            LaterCallback.host.schedule({ shadowOf(gatt).gattCallback.onMtuChanged(gatt, 512, BluetoothGatt.GATT_SUCCESS) }, 2, TimeUnit.SECONDS)
        }

        val main = BoxSession.signIn("new@example.com", hasBox = false)
        main.binding.rv.getChildAt(main.binding.rv.childCount - 1).performClick()
        BoxSession.shown<AddNewDeviceChooseModelDialog>().findViewById<View>(R.id.gold).performClick()
        BoxSession.shown<AddNewDevicePowerOnDialog>().findViewById<View>(R.id.button).performClick()
        BoxSession.shown<AddNewDeviceFoundDialog>(60000).findViewById<View>(R.id.button_scan).performClick()
        BoxSession.scanQrCode(BoxSession.box.license)
        BoxSession.shown<MonitorModeOptionsDialog>(60000).findViewById<View>(R.id.mode_router).performClick()
        BoxSession.shown<RouterModeWaitingConnectionDialog>(60000)
        assertEquals("router", BoxSession.box.state.optString("mode"))
    }
}

/** The phone's Bluetooth stack hands GATT results to the app on its own thread, a moment later, as Android does. */
private class LaterCallback(val app: BluetoothGattCallback) : BluetoothGattCallback() {
    companion object { val host = Executors.newSingleThreadScheduledExecutor() }
    private fun later(f: () -> Unit) { host.schedule(f, 100, TimeUnit.MILLISECONDS) }
    override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = later { app.onConnectionStateChange(g, status, state) }
    override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = later { app.onServicesDiscovered(g, status) }
    override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, status: Int) = later { app.onCharacteristicRead(g, c, v, status) }
    override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = later { app.onCharacteristicWrite(g, c, status) }
    override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = later { app.onMtuChanged(g, mtu, status) }
}
