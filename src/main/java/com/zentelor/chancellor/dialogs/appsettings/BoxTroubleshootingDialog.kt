/*
 * Scans for nearby Bluetooth boxes, lists each one once, and lets the user scan a license QR code
 * to open the box's detail dialog. The scan posts each found device as an FWBTDeviceFoundEvent,
 * and the main-thread subscriber drops MACs it has already seen. New devices go into a queue that
 * connects to one device at a time and reads its pairing info, then each finished device becomes a
 * row. Each row refreshes its RSSI text every three seconds while updatingBTStatus stays true.
 * showFromRight or refresh starts the scan, and the dismiss handler stops the RSSI loops, cancels
 * the scan job and stops the Bluetooth manager.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWBTDeviceFoundEvent
import com.zentelor.chancellor.databinding.DialogBoxTroubleshootingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.utils.security.FWSecurity
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowItemView
import com.orhanobut.logger.Logger
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.PairingInfoUtil

class BoxTroubleshootingDialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogBoxTroubleshootingBinding
    /**
     * Holds the scan coroutine so the dismiss handler can cancel it.
     */
    private var coroutineIOJob: Job? = null
    /**
     * Blocks a second scan from starting; only the dismiss handler sets it back to false.
     */
    private var isDiscovering = false
    /**
     * The device now being connected to and read; null means the queue is idle and the next
     * enqueue may start work.
     */
    private var pendingOperation: FWBTDevice? = null

    private val btViews = ArrayList<IconTwoRowItemView>()
    /**
     * One flag shared by every row's RSSI loop; false makes each loop exit at its next check.
     */
    private var updatingBTStatus = true

    /**
     * MACs seen while this dialog exists; never cleared, so a device found again is not listed
     * twice.
     */
    private val addedMacSet = linkedSetOf<String>()
    private val operationQueue = ConcurrentLinkedQueue<FWBTDevice>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Sets the content view here as well as returning the root.
        binding = DialogBoxTroubleshootingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWBTDeviceFoundEvent(event: FWBTDeviceFoundEvent) {
        val device = event.device

        // The scan can report the same device many times, so only its first report is queued.
        if (addedMacSet.contains(device.mac)) {
            return
        }

        addedMacSet.add(device.mac)
        enqueueOperation(device)
    }

    private fun searchingBTDevices() {
        if (isDiscovering) {
            return
        }
        isDiscovering = true
        coroutineIOJob = CoroutinesUtil.coroutineIO {
            delay(1000) // delay 1 sec.

            // Devices are posted as events rather than handled here, so onFWBTDeviceFoundEvent
            // runs them on the main thread.
            BlueToothManager.scanAsync().collect { device ->
                EventBus.getDefault().post(FWBTDeviceFoundEvent(device))
            }
        }
    }

    /**
     * Does nothing while Bluetooth is not ready; while a scan is running, searchingBTDevices
     * returns at once.
     */
    override fun refresh() {
        if (BlueToothManager.isBlueToothReadyToUse()) {
            searchingBTDevices()
        }
    }

    private fun showBoxDetail(license: String, paringInfo: JSONObject?, device: FWBTDevice) {
        when {
            // A license must be a UUID first. If the pairing info has a non-empty "cs", the
            // license checksum must equal it; a missing or empty "cs" skips that check.
            !TextUtil.isUUID(license) -> {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.license_invalid_uuid))
            }
            !paringInfo?.optString("cs", "").isNullOrEmpty() && FWSecurity.checkSum(license) != paringInfo?.optString("cs", "") -> {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.license_invalid))
            }
            else -> {
                // This ends every row's RSSI loop at its next 3-second check while the detail
                // dialog is open. updateCallback sets it back to true.
                updatingBTStatus = false

                // Scanning stops before the detail dialog opens.
                BlueToothManager.stopScanLEDevice()
                // resetCallback dismisses this dialog, which also runs the dismiss handler below.
                BoxDetailDialog(mContext, license, paringInfo, device, updateCallback= {
                    updatingBTStatus = true
                }, resetCallback= {
                    dismissWithoutAnimation()
                }
                ).showFromRight()
            }
        }
    }

    override fun showFromRight() {
        super.showFromRight()

        if (BlueToothManager.isBlueToothReadyToUse()) {
            searchingBTDevices()
        } else {
            // Scanning starts only if the user accepts the Bluetooth permission after pressing OK.
            ConfirmDialogSingle(
                mContext,
                LocalizationUtil.getString(R.string.nm_save_bluetooth_searching_off_title),
                LocalizationUtil.getString(R.string.nm_save_bluetooth_searching_off_message),
                LocalizationUtil.getString(R.string.ok)) {
                CoroutinesUtil.coroutineMain {
                    val state = BlueToothManager.getBluetoothPermissionStateAsync()

                    if (state == ConnectBluetoothStateType.PermissionAccepted) {
                        searchingBTDevices()
                    }
                }
            }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BoxTroubleshootingDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        setOnDismiss {
            updatingBTStatus = false
            isDiscovering = false
            coroutineIOJob?.cancel()
            BlueToothManager.stop()
        }
    }

    // region bluetooth queue

    // Discovered devices are connected to and read one at a time
    @Synchronized
    private fun enqueueOperation(operation: FWBTDevice) {
        operationQueue.add(operation)
        // Starts work only when idle; otherwise signalEndOfOperation picks up the next device when
        // the current one finishes.
        if(pendingOperation == null) {
            doNextOperation()
        }
    }

    @Synchronized
    fun signalEndOfOperation() {
        Logger.d("End of ${pendingOperation?.mac}")
        pendingOperation = null
        // Drains the queue one device at a time: each finish starts the next one.
        if(operationQueue.isNotEmpty()) {
            doNextOperation()
        }
    }

    @Synchronized
    // Get the next operation from the queue and perform it
    private fun doNextOperation() {
        // Keeps to the rule of at most one device in progress.
        if (pendingOperation != null) {
            Logger.e("doNextOperation() called when an operation is pending! Aborting.")
            return
        }

        // poll returns null on an empty queue, which is handled below.
        val nextOperation = operationQueue.poll()

        if (nextOperation == null) {
            Logger.d("Operation queue empty, returning")
            return
        }

        pendingOperation = nextOperation

        CoroutinesUtil.coroutineMain {
            var deviceName = nextOperation.device.name
            var subName = nextOperation.mac
            // The connection is set up first; the pairing read runs on the IO context and the
            // connection is torn down right after.
            nextOperation.makeSureConnectedAsync(2)
            var rssiDisplay = FWBTDevice.getRSSIDisplay(nextOperation.rssi)
            val paringInfo = CoroutinesUtil.withContextIO {  nextOperation.readPairingAsync() }
            BlueToothManager.teardownConnection(nextOperation)
            // Frees the queue before the row is built, so the next device's connection overlaps
            // this UI work.
            signalEndOfOperation()

            // Without pairing info, the title stays the Bluetooth device name and the sub name
            // stays the MAC.
            paringInfo?.let {
                deviceName = PairingInfoUtil.getBoxName(it)
                subName = PairingInfoUtil.getSubName(paringInfo, nextOperation)
            }

            val btView = IconTwoRowItemView(mContext, null)
            btView.setShowMore(true)
            btView.setMessageColor(R.color.text_description)

            btView.setIcon(ResourceUtil.getBoxModelIconId(nextOperation.getModel()))
            // For the MAC "AA:BB:CC:DD:EE:FF", substring(9, 17) gives "DD:EE:FF". A MAC shorter
            // than 17 characters would throw here.
            btView.setTitle("$deviceName (${nextOperation.mac.substring(9, 17)})")
            btView.setMessage("$subName, $rssiDisplay")

            btView.setClickListener {
                (mContext as BaseActivity).getQRCode(null, ScanQrCodeType.License) { code, dismiss ->
                    dismiss()
                    // The scanned code is lowercased before showBoxDetail checks it.
                    val newLicense = code.lowercase()
                    showBoxDetail(newLicense, paringInfo, nextOperation)
                }
            }

            btViews.add(btView)
            // The searching indicator hides when the first row appears.
            if (binding.searching.visibility == View.VISIBLE) {
                binding.searching.visibility = View.GONE
            }
            binding.btDevices.addView(btView)

            // Rebuilds the list styling across all rows each time a row is added.
            ClickableRowItemListView.makeList(btViews)

            // Update RSSI
            CoroutinesUtil.coroutineIO {
                // The flag is read only once per cycle, so a loop ends only on a check that
                // happens while the flag is false.
                while (updatingBTStatus) {
                    delay(3000)

                    // Reads the device's current rssi on IO and posts only the text update to the
                    // main thread.
                    rssiDisplay = FWBTDevice.getRSSIDisplay(nextOperation.rssi)

                    CoroutinesUtil.coroutineMain {
                        btView.setMessage("$subName, $rssiDisplay")
                    }
                }
            }
        }
    }
    // endregion
}
