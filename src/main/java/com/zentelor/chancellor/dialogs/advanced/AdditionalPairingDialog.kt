/*
 * Shows a bottom dialog with a switch that turns additional pairing on or off and, while it is on,
 * a QR code of the pairing payload with a countdown to its expiry. The switch listener calls the
 * API, stores the result in fwBox.isBindingOpen and fwBox.additionalPairingDataCache, then calls
 * refreshUI. refreshUI fetches a payload on an IO coroutine when none is cached and passes it to
 * displayPairingData, which draws the QR code and starts the timer on the main coroutine. When the
 * timer finishes it clears the open flag and the cache, and dismissing the dialog cancels the
 * timer.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogAdditionalPairingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QRCodeUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.orhanobut.logger.Logger

import org.json.JSONObject

class AdditionalPairingDialog(context: Context) : AbstractBottomDialog2(context) {

    override fun setBinding(inflater: LayoutInflater, parent: ViewGroup?): View {
        // binding is lateinit, so onCreate, refreshUI and the timer callbacks all depend on this
        // assignment having run first; reading binding earlier throws
        // UninitializedPropertyAccessException.
        binding = DialogAdditionalPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    lateinit var binding: DialogAdditionalPairingBinding

    /**
     * Holds at most one countdown: startTimer replaces it and cancelTimer stops it.
     */
    private var timer: CountDownTimer? = null

    private fun cancelTimer() {
        try {
            timer?.cancel()
        } catch (e: Exception) {
            Logger.e(e.message.toString())
        }
    }

    /**
     * remaining is in milliseconds and the countdown ticks once per second.
     */
    private fun startTimer(remaining: Long) {
        timer?.cancel()
        timer = object: CountDownTimer(remaining, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 125400 ms left gives 125 s, so mins is "2" and secs is "5".
                val remaining = (millisUntilFinished / 1000)
                val mins = "${(remaining / 60)}"
                val secs = "${(remaining - (remaining / 60) * 60)}"
                binding.expire.setText(
                    LocalizationUtil.getStringMustache(
                        R.string.binding_addition_countdown,
                        "timeLeft",
                        LocalizationUtil.getStringMustache(R.string.binding_addition_timeLeft,
                            "mins", mins, "secs", secs)
                    )
                )
            }

            // Clearing the flag and the cache makes refreshUI hide the scan section.
            override fun onFinish() {
                fwBox.isBindingOpen = false
                fwBox.additionalPairingDataCache = null
                refreshUI()
                cancel()
            }
        }
        timer!!.start()
    }

    private fun displayPairingData(data: JSONObject){
        CoroutinesUtil.coroutineMain {
            try {
                if (fwBox.isGoldPlus) {
                    // This changes the passed object, which after a fetch is the cached one, so
                    // the cache also gets the model key.
                    data.put("model", "gold_plus")
                }
                binding.qrcode.setImageBitmap(QRCodeUtil.generateQrCode(data.toString()))
                // The countdown restarts on every display and is measured from the payload's exp.
                startTimer(getExpireIn(data))
                binding.scanCode.visibility = View.VISIBLE
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    // "exp" is given in seconds since the epoch
    private fun getExpireIn(data: JSONObject): Long {
        // For example, exp 1000.5 with a clock of 1000000 ms gives 500 ms. A missing exp gives
        // NaN, which converts to 0, so the result is negative.
        return (data.optDouble("exp") * 1000).toLong() - System.currentTimeMillis()
    }

    private fun isQrCodeExpired(data: JSONObject): Boolean {
        // Zero remaining time also counts as expired.
        return getExpireIn(data) <= 0
    }

    internal fun refreshUI() {
        if (fwBox.isBindingOpen) {
            if (fwBox.additionalPairingDataCache == null) {
                // Open with no cache: fetch. Open with a cache: redraw. Closed: hide.
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    FWBoxApi.getPairingPayloadAsync(fwBox.group).let {
                        // The waiting indicator ends before the result is checked, so every
                        // outcome dismisses it.
                        DialogUtil.waitingForResponseDone()
                        if (it.isValid) {
                            it.dataJSON?.let {
                                    data -> run {
                                    val currentGroup = FWGroupManager.getInstance().currentGroup
                                    // The !! throws if no group is current.
                                    data.put("deviceName", currentGroup!!.xname)
                                    fwBox.additionalPairingDataCache = data
                                    // A payload that has already expired by the phone's clock is
                                    // dropped and the switch is rolled back.
                                    if (isQrCodeExpired(data)) {
                                        fwBox.additionalPairingDataCache = null
                                        DialogUtil.showErrorMessage("The QrCode is expired immediately, please calibrate your phone's time first.")
                                        binding.enabler.rollbackSwitch()
                                    } else {
                                        displayPairingData(data)
                                    }
                                }
                            } ?: run {
                                DialogUtil.showErrorMessage("Can not get box data, try again")
                            }
                        } else {
                            DialogUtil.showErrorMessage(it)
                        }
                    }
                }
            } else {
                // The cached path makes no network call.
                displayPairingData(fwBox.additionalPairingDataCache!!)
            }
        } else {
            CoroutinesUtil.coroutineMain {
                binding.scanCode.visibility = View.GONE
            }
        }
    }

    private fun isSettingEnabled(): Boolean {
        // An expired cache resets the open state, so the switch starts off.
        if (fwBox.additionalPairingDataCache != null) {
            // ensure to reflect the switch state
            if (isQrCodeExpired(fwBox.additionalPairingDataCache!!)) {
                fwBox.isBindingOpen = false
                fwBox.additionalPairingDataCache = null
            }
        }
        return fwBox.isBindingOpen
    }

    /**
     * When the API call succeeds, the checked state is stored. Turning the switch off also drops
     * the cache, so turning it back on fetches a new payload.
     */
    private fun getEnableListener(): (buttonView: CompoundButton, isChecked: Boolean) -> Unit {
        return { _, checked ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                FWBoxApi.enableAdditionalBindingAsync(checked).let {
                    DialogUtil.waitingForResponseDone()
                    if (it.isValid) {
                        fwBox.isBindingOpen = checked
                        if (!checked) {
                            fwBox.additionalPairingDataCache = null
                        }
                        refreshUI()
                    } else {
                        // On failure the switch returns to its previous position.
                        binding.enabler.rollbackSwitch()
                        DialogUtil.showErrorMessage(it)
                    }

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AdditionalPairingDialog::class.java)

        // Stopping the timer here keeps onFinish from changing fwBox and refreshing the UI after
        // the dialog is closed.
        setOnDismiss { cancelTimer() }

        binding.navigator.setTitle(this, "") { dismiss() }

        binding.headBlock.setDescription(
            LocalizationUtil.getStringMustache(
                R.string.binding_addition_description,
                "device", fwBox.boxName
            )
        )

        // Without a cached payload the dialog starts closed. With one, isSettingEnabled checks it
        // for expiry.
        if (fwBox.additionalPairingDataCache == null) {
            fwBox.isBindingOpen = false
        }

        binding.enabler
            .setupSwitch(isSettingEnabled(), getEnableListener())

        // Runs after the switch is set up, so the QR section matches the switch's initial state.
        refreshUI()
    }
}
