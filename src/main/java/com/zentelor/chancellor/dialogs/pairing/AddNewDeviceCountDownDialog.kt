/*
 * Shows a bottom dialog that counts down five minutes while it looks for a new device of the given
 * model, then opens the next pairing step. On creation it stops any running scan, fills a
 * five-page benefits pager and starts a one-second CountDownTimer. Each tick refreshes the
 * time-left text and calls checkNewDevice. Models with the bluetooth feature request a scan
 * through EventBus and then connect a found device; other models poll FWServiceManager for a new
 * service. When the timer finishes, the other-network dialog or the failure dialog opens, and back
 * press asks for confirmation before stopping everything.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.ScanBoxEvent
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.CloudBind
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogAddNewDeviceCountDownBinding
import com.zentelor.chancellor.delegate.JoinGroupDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.pairing.bluetooth.PairGoldDevicesDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

class AddNewDeviceCountDownDialog(context: Context, val model: String) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAddNewDeviceCountDownBinding
    /**
     * Created once by startCountdown and reused on later starts; stays null until then.
     */
    private var timer: CountDownTimer? = null
    // ticks to keep scanning after the first bluetooth device shows up
    private var waitingMoreBluetoothCountDown = 5

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddNewDeviceCountDownBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun setupBenefits() {
        val benefits: MutableList<View> = ArrayList()
        // The range 0..4 makes five pages, whose images are looked up by the names benefits_1
        // through benefits_5.
        for (i in 0..4) {
            val benefit = LayoutInflater.from(mContext).inflate(R.layout.benefit_view_paper_item, binding.benefitsViewPaper, false)
            val img: ImageView = benefit.findViewById(R.id.img)
            img.setImageResource(ResourceUtil.getDrawableResourceId("benefits_${i + 1}"))
            benefits.add(benefit)
        }

        ViewPagerUtil.initViewPager(mContext, benefits, binding.benefitsViewPaper, binding.viewPaperIndicator)
    }

    private fun checkNewDevice() {
        if (BoxFeatureManager.instance.hasFeature("bluetooth", model)) {
            // Because of the short-circuiting &&, the counter only drops on ticks where at least
            // one device is already listed. Starting from 5, handling begins on the fifth such
            // tick, about five seconds, which gives other devices time to appear.
            if (BlueToothManager.allDevices.isNotEmpty() && --waitingMoreBluetoothCountDown <= 0) {
                // Exactly one device is connected directly. Several devices are passed to
                // PairGoldDevicesDialog for selection.
                if (BlueToothManager.allDevices.size == 1) {
                    cancelTimer()

                    // Runs on the main coroutine so the waiting indicator and dialogs touch the
                    // UI, while the connection attempt is moved to IO.
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseStart()
                        val device = BlueToothManager.allDevices[0]
                        CoroutinesUtil.withContextIO { device.makeSureConnectedAsync(3) }
                        DialogUtil.waitingForResponseDone()
                        // Connection success is judged only by isConnected after the attempt; on
                        // failure the error is shown and the dialog closes.
                        if (!device.isConnected) {
                            DialogUtil.showErrorMessage("Cannot connect to bluetooth, please try again")
                            dismiss()
                            return@coroutineMain
                        }

                        val service = FWServiceManager.addBluetooth(device, model)

                        // With a license, binding goes through PairingHelper, and then the license
                        // is reset and the dialog is dismissed. Without one, the found-device
                        // dialog opens with the gid and model of the registered service.
                        if (BoxLicenseHolder.instance.license != null) {
                            PairingHelper.tryBindBluetooth(
                                mContext,
                                BoxLicenseHolder.instance.license!!,
                                dismiss = {
                                    dismiss()
                                },
                                dismissDelay = {
                                    dismissDelay()
                                }
                            )
                            BoxLicenseHolder.instance.reset()
                            dismiss()
                        } else {
                            AddNewDeviceFoundDialog(mContext, service.gid, service.model).show()
                            dismissDelay()
                        }
                    }
                } else {
                    // Stops only the timer and leaves the bluetooth scan running for the selection
                    // dialog.
                    cancelTimer(false)
                    PairGoldDevicesDialog(mContext, model).show()
                    dismissDelay()
                }
            }
        } else {
            // Models without bluetooth poll for a new service on every tick, and nothing happens
            // while it is null.
            val newService = FWServiceManager.getNewService()
            if (newService != null) {
                cancelTimer()
                if (BoxLicenseHolder.instance.license != null) {
                    GlobalStatusController.getInstance().cancelFindingNewDevice()
                    // The license is passed to the delegate before reset() is called. Reversing
                    // that order would make the !! read hit null.
                    val delegate = JoinGroupDelegate(mContext, newService.gid, BoxLicenseHolder.instance.license!!)
                    BoxLicenseHolder.instance.reset()
                    delegate.joinGroup()
                    dismiss()
                } else {
                    AddNewDeviceFoundDialog(mContext, newService.gid, newService.model).show()
                    dismiss()
                }
            }
        }
    }

    /**
     * For example, min 4 and sec 35 fill the mins and secs placeholders. The resulting time-left
     * string is inserted into the description and rendered in robotomono_bold. The gold model uses
     * its own description string.
     */
    private fun updateHeadBlockDescription(min: Int, sec: Int) {
        val timeLeft = LocalizationUtil.getStringMustache(
            R.string.wizard_looking_timeLeft,
            *arrayOf(
                "mins", "$min",
                "secs", "$sec"
            )
        )

        TextUtil.setRichTextWithBoldTextsWithFont(
            binding.headBlock.textDescription,
            LocalizationUtil.getStringMustache(
                if (model == "gold") R.string.wizard_looking_desc_gold else R.string.wizard_looking_desc,
                arrayOf(
                    "timeLeft", timeLeft
                )
            ),
            arrayOf(
                timeLeft
            ),
            R.font.robotomono_bold
        )
    }

    private fun startCountdown() {
        if (BoxFeatureManager.instance.hasFeature("bluetooth", model)) {
            // Resetting here makes each start wait the full five device ticks again before it
            // acts.
            waitingMoreBluetoothCountDown = 5
            EventBus.getDefault().post(ScanBoxEvent(model))
        }

        if (timer == null) {
            // 301000 ms with 1000 ms ticks: the first tick arrives just under 301000, giving sec
            // 300, min 5 and a display of 5:00. The next tick is near 300000, giving 299 and 4:59.
            timer = object : CountDownTimer(301000L, 1000L) {
                override fun onTick(leftTime: Long) {
                    val sec = (leftTime / 1000).toInt()
                    val min = sec / 60
                    updateHeadBlockDescription(min, sec - min * 60)
                    checkNewDevice()
                }

                override fun onFinish() {
                    // cancelTimer also stops the bluetooth scan for bluetooth models before the
                    // result dialogs open.
                    cancelTimer()

                    CoroutinesUtil.coroutineMain {
                        val conflictInfo = CloudBind.instance.deviceInAnotherNetwork
                        if (conflictInfo != null) {
                            val gid = conflictInfo.optString("fw")
                            val model = conflictInfo.optString("model")

                            NewDeviceInAnotherNetworkDialog(
                                mContext,
                                gid,
                                model,
                                tryAgainCallback = {
                                    CloudBind.instance.tryBind()
                                    AddNewDeviceCountDownDialog(mContext, this@AddNewDeviceCountDownDialog.model).show()
                                    dismissDelay()
                                },
                                closeCallback = {
                                    CloudBind.instance.stopBind()
                                }
                            ).show()

                            dismissDelay()
                        } else {
                            // Here model resolves to the dialog's property, because the local one
                            // only exists in the other branch.
                            AddNewDeviceFailedDialog(mContext, model).show()
                            dismissDelay()
                        }
                    }
                }
            }
        }

        // timer is not null at this point because the block above creates it when it is absent.
        timer!!.start()
    }

    /**
     * stopScan defaults to true. Only the multi-device branch passes false. Exceptions from cancel
     * are logged and not rethrown.
     */
    private fun cancelTimer(stopScan: Boolean = true) {
        try {
            timer?.cancel()
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        if (stopScan) {
            if (BoxFeatureManager.instance.hasFeature("bluetooth", model)) {
                BlueToothManager.stopScanLEDevice()
            }
        }
    }

    /**
     * super is not called, so back press never closes the dialog by itself; it only closes after
     * the user confirms.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialogVertical(
            context = mContext,
            title = LocalizationUtil.getString(R.string.wizard_binding_quit_title),
            message = LocalizationUtil.getString(R.string.wizard_binding_quit_message),
            confirm = LocalizationUtil.getString(R.string.wizard_binding_quit_quit),
            cancel = LocalizationUtil.getString(R.string.wizard_binding_quit_continue),
            confirmCallback = {
                if (BoxFeatureManager.instance.hasFeature("bluetooth", model)) {
                    // Confirming stops the bluetooth manager, device finding, cloud binding and
                    // the timer before dismissing.
                    BlueToothManager.stop()
                }
                GlobalStatusController.getInstance().cancelFindingNewDevice()
                CloudBind.instance.stopBind()
                cancelTimer()
                dismiss()
            }
        )
        confirmDialog.setCancelButtonBold(true)
        confirmDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AnalyticsHelper.recordScreenEntered(AddNewDeviceCountDownDialog::class.java)

        // On a new instance the timer is still null, so this mainly stops any bluetooth scan
        // before startCountdown posts a new scan event.
        cancelTimer()
        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener {
            onBackPressed()
        }

        setupBenefits()
        // Shows 5:00 before the first tick arrives.
        updateHeadBlockDescription(5, 0)
        startCountdown()
    }
}
