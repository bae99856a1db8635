package com.zentelor.chancellor

import android.app.Dialog
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import android.widget.TextView
import com.drake.brv.utils.models
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.standin.StandInBox
import com.zentelor.chancellor.standin.StandInServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Test helper: signs in against the stand-in and opens the box as a user would, from MainActivity. */
object BoxSession {
    /** Call from @BeforeClass: the app reads the server setting when it starts. */
    fun startStandIn() {
        System.setProperty("chancellor.server", StandInServer.start())
    }

    val box: StandInBox get() = StandInServer.running()!!.box

    /** Runs the main looper (and the app's background work) until [until] holds or [millis] pass. */
    fun settle(millis: Long = 20000, until: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        return until()
    }

    /** Starts MainActivity, signs in with an email and waits until the box stands in the grid (or, without [hasBox], the sign-in ends). */
    fun signIn(email: String = "someone@example.com", hasBox: Boolean = true): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The clock starts at 0.1 s here; taps within 0.5 s of it are dropped as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.binding.inputEmail.inputEmailText.editText.setText(email)
        main.binding.inputEmail.inputEmailCreate.performClick()
        settle { main.binding.sysNotif.root.isShown }
        main.binding.sysNotif.sysNotifCreate.performClick()
        settle { if (hasBox) main.binding.rv.models.orEmpty().any { it is FWGroup } && main.binding.rv.childCount > 1
            else com.zentelor.chancellor.data.UserInfo.instance.eid.isNotEmpty() && main.binding.rv.childCount > 0 }
        return main
    }

    /** Signs in, taps the box's cell and starts the box home screen from the intent that the tap sent. */
    fun openBoxHome(email: String = "someone@example.com"): FWBoxHomeActivity {
        val main = signIn(email)
        // Drops what sign-in started (the permission request), so the next one is the tap's.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.binding.rv.getChildAt(0).performClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(FWBoxHomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle { home.binding.devices.number.text != "0" }
        return home
    }

    /** Signs in and opens the app settings from the icon at the top right of MainActivity. */
    fun openAppSettings(email: String = "someone@example.com"): FWBoxSettingActivity {
        val main = signIn(email)
        while (shadowOf(main).nextStartedActivity != null) continue
        main.findViewById<android.view.View>(R.id.right_part).performClick()
        return Robolectric.buildActivity(FWBoxSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps the settings icon at the top right of the box home screen and returns the settings dialog. */
    fun openBoxSettings(home: FWBoxHomeActivity): com.zentelor.chancellor.dialogs.boxsettings.BoxSettingsDialog {
        home.findViewById<android.view.View>(R.id.right_action).performClick()
        return shown()
    }

    /** Hands [text] to the showing QR scanner as its camera does, once the system has given the scanner's window focus. */
    fun scanQrCode(text: String) {
        val scanner = shown<com.zentelor.chancellor.dialogs.qrcode.QrCodeScannerMainDialog>()
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowViewRootImpl>(scanner.window!!.decorView.parent)
            .callWindowFocusChanged(true)
        org.greenrobot.eventbus.EventBus.getDefault().post(com.zentelor.chancellor.common.QRCodeScanResultEvent(text))
    }

    /** The latest dialog of type [T] that is showing, waiting for it to appear. */
    inline fun <reified T : Dialog> shown(millis: Long = 10000): T {
        var found: T? = null
        settle(millis) { found = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }; found != null }
        return found ?: throw AssertionError("${T::class.java.simpleName} is not showing")
    }

    /** Taps the first view under [root] (itself included) that takes clicks. */
    fun tap(root: android.view.View) = find(root) { it.hasOnClickListeners() }!!.performClick()

    /** Taps the first view under [root] whose text is [text]. */
    fun tapText(root: android.view.View, text: String) {
        val view = find(root) { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\"")
        var v: android.view.View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? android.view.View
        (v ?: view).performClick()
    }

    /** Scrolls [list] down as a user does until a view under it matches [match], and returns that view. */
    fun scrollTo(list: androidx.recyclerview.widget.RecyclerView, match: (android.view.View) -> Boolean): android.view.View {
        settle(5000) { find(list, match) != null }
        repeat(30) {
            find(list, match)?.let { return it }
            list.scrollBy(0, maxOf(list.height / 2, 100))
            settle(300) { false }
        }
        return find(list, match) ?: throw AssertionError("nothing matches in the list")
    }

    fun find(root: android.view.View, match: (android.view.View) -> Boolean): android.view.View? {
        if (match(root)) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Turns the phone's Bluetooth on with [ble] as a paired box that connects and answers over GATT. */
    fun bluetoothBox(ble: com.zentelor.chancellor.standin.StandInBleBox) {
        val app = MainApplication.appContext as android.app.Application
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance(ble.mac).also { shadowOf(it).setName(ble.name) }
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            ble.services.forEach { shadowOf(gatt).addDiscoverableService(it) }
            shadowOf(gatt).setGattCallback(LaterCallback(shadowOf(gatt).gattCallback))
            shadowOf(gatt).notifyConnection(ble.mac)
            LaterCallback.host.schedule({ shadowOf(gatt).gattCallback.onMtuChanged(gatt, 512, 0) }, 2, TimeUnit.SECONDS)
        }
    }
}

/** The phone's Bluetooth stack hands GATT results to the app on its own thread, a moment later, as Android does. */
private class LaterCallback(val app: BluetoothGattCallback) : BluetoothGattCallback() {
    companion object { val host: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor() }
    private fun later(f: () -> Unit) { host.schedule(f, 100, TimeUnit.MILLISECONDS) }
    override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = later { app.onConnectionStateChange(g, status, state) }
    override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = later { app.onServicesDiscovered(g, status) }
    override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, status: Int) = later { app.onCharacteristicRead(g, c, v, status) }
    override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = later { app.onCharacteristicWrite(g, c, status) }
    override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = later { app.onMtuChanged(g, mtu, status) }
}
