/*
 * Shows a bottom dialog that lists nearby Bluetooth devices for pairing with a box of the given
 * model. Found-device events are filtered by MAC and then placed in a queue. A single
 * pendingOperation slot lets only one queued device become a row until signalEndOfOperation clears
 * the slot. Each row refreshes its signal text every 3 seconds until dismissal. Tapping a row
 * connects, registers the device, then binds it to a held license or opens a follow-up dialog.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWBTDeviceFoundEvent
import com.zentelor.chancellor.databinding.DialogPairGoldDevicesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.ConcurrentLinkedQueue

class PairGoldDevicesDialog(context: Context, val model: String): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogPairGoldDevicesBinding
    /**
     * Device whose row was added last and not yet released; while non-null, doNextOperation adds
     * no further rows.
     */
    private var pendingOperation: FWBTDevice? = null
    /**
     * Controls every row's refresh loop; it is cleared on dismiss, so each loop stops at its next
     * check, up to 3 seconds later.
     */
    private var updatingBTStatus = true
    /**
     * MACs already listed or queued, seeded in onCreate with known devices, so each MAC gets at
     * most one row.
     */
    private val addedMacSet = mutableSetOf<String>()
    private val operationQueue = ConcurrentLinkedQueue<FWBTDevice>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments go
        // unused.
        binding = DialogPairGoldDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWBTDeviceFoundEvent(event: FWBTDeviceFoundEvent) {
        val device = event.device

        // Repeated scan results for the same MAC are dropped here, before any queueing.
        if (device.mac in addedMacSet) {
            return
        }

        addedMacSet.add(device.mac)

        enqueueOperation(device)
    }

    @Synchronized
    private fun enqueueOperation(operation: FWBTDevice) {
        operationQueue.add(operation)
        // A device is shown at once only when the slot is free; otherwise it waits for
        // signalEndOfOperation.
        if (pendingOperation == null) {
            doNextOperation()
        }
    }

    @Synchronized
    fun signalEndOfOperation() {
        Logger.d("End of ${pendingOperation?.mac}")

        // Frees the slot first, because doNextOperation refuses to run while an operation is
        // pending.
        pendingOperation = null

        if (operationQueue.isNotEmpty()) {
            doNextOperation()
        }
    }

    @Synchronized
    private fun doNextOperation() {
        if (pendingOperation != null) {
            Logger.e("doNextOperation() called when an operation is pending! Aborting.")
            return
        }

        // Returns null on an empty queue, which the next check handles.
        val operation = operationQueue.poll()

        if (operation == null) {
            Logger.d("Operation queue empty, returning")
            return
        }

        pendingOperation = operation
        // The view is added on the main thread, whichever thread reached this synchronized method.
        CoroutinesUtil.coroutineMain {
            binding.container.addView(createItemView(operation))
        }
    }

    override fun onBackPressed() {
        BlueToothManager.stop()
        dismiss()
    }

    private fun createItemView(device: FWBTDevice): View {
        val v = View.inflate(mContext, R.layout.view_gold_pair_item, null)
        // Keeps the text after the midpoint, e.g. "AA:BB:CC:DD:EE:FF" has length 17, 17 / 2 + 1 =
        // 9, giving "DD:EE:FF".
        val name = device.mac.substring( device.mac.length / 2 + 1)
        v.findViewById<TextView>(com.drake.brv.R.id.text).text = name
        val icon = v.findViewById<ImageView>(com.drake.brv.R.id.image)
        icon.setImageResource(ResourceUtil.getBoxModelIconId(model))
        CoroutinesUtil.coroutineIO {
            // Each pass reads device.rssi again, so the label follows the latest signal value.
            while (updatingBTStatus) {
                try {
                    CoroutinesUtil.coroutineMain {
                        val signal = FWBTDevice.getRSSIDisplay(device.rssi)
                        v.findViewById<TextView>(com.drake.brv.R.id.text).text = "$name - $signal"
                    }
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
                delay(3000)
            }
        }

        v.setOnClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.withContextIO {
                    // Runs off the main thread while the waiting indicator shows; success is
                    // judged only by isConnected afterwards.
                    device.makeSureConnectedAsync(2)
                }
                DialogUtil.waitingForResponseDone()

                if (!device.isConnected) {
                    DialogUtil.showErrorMessage("Cannot connect to bluetooth, please try again")
                    return@coroutineMain
                }

                val fwService = FWServiceManager.addBluetooth(device, model)

                // With a held license the device is bound to it, and the holder is reset so the
                // license is not reused.
                if (BoxLicenseHolder.instance.license != null) {
                    PairingHelper.tryBindBluetooth(mContext, BoxLicenseHolder.instance.license!!, { dismiss() }, { dismissDelay() })
                    BoxLicenseHolder.instance.reset()
                } else {
                    AddNewDeviceFoundDialog(mContext, fwService.gid, fwService.model).show()
                    dismissDelay()
                }
            }
        }

        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Large padding on the left and right, with section padding below each row.
        lp.setMargins(mContext.resources.getDimension(R.dimen.item_padding_large).toInt(),
                0,
                mContext.resources.getDimension(R.dimen.item_padding_large).toInt(),
                mContext.resources.getDimension(R.dimen.section_padding).toInt())
        v.layoutParams = lp
        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        setTwoLayerStatusBar()
        binding.nav.navClose.setOnClickListener {
            BlueToothManager.stop()
            dismiss()
        }

        setOnDismiss {
            // Stops the row refresh loops and the LE scan on every dismissal path, including back
            // and close.
            updatingBTStatus = false
            BlueToothManager.stopScanLEDevice()
        }

        // Known devices are listed now and skipped when found again.
        BlueToothManager.allDevices.forEach {
            addedMacSet.add(it.mac)
            // These rows skip the queue, so they never occupy pendingOperation.
            binding.container.addView(createItemView(it))
        }
    }
}
