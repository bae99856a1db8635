/*
 * Renders a settings screen that switches additional pairing on the current box and, while pairing
 * is open, shows a QR code built from a pairing payload, with a countdown to that payload's "exp"
 * time. The state is shared on the current box through isBindingOpen and
 * additionalPairingDataCache, which the switch listener, refreshUI, isSettingEnabled and the timer
 * all read and clear. Turning the switch on calls the enable API and then refreshUI, which fetches
 * a payload or reuses the cached one, rejects it if already expired, and hands it to
 * displayPairingData to draw the code and start the timer. When the timer finishes, both fields
 * are cleared and the QR area is hidden.
 */
package com.zentelor.chancellor.activities.settings

import android.os.CountDownTimer
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QRCodeUtil
import com.orhanobut.logger.Logger

import org.json.JSONObject

class AdditionalPairingRender : SimpleSettingRender() {
    /**
     * On construction, a box marked open but with no cached payload is treated as closed, so the
     * screen starts with the switch off rather than open with nothing to show.
     */
    init {
        FWBoxManager.getInstance().currentBox!!.let {
            if (it.additionalPairingDataCache == null)
                it.isBindingOpen = false
        }
    }

    private var timer: CountDownTimer? = null
    /**
     * The countdown is cancelled before finishing so onTick stops writing to the closed activity's
     * views.
     */
    override fun customBack() {
        cancelTimer()
        activity.finish()
    }

    private fun cancelTimer() {
        timer?.let {
            try {
                it.cancel()
            } catch (e: Exception) {
                Logger.e(e.message.toString())
            }
        }
    }

    private fun startTimer(expireIn: Long) {
        // Any earlier timer is cancelled first so that only one countdown updates the expire text.
        timer?.cancel()
        timer = object : CountDownTimer(expireIn, 1000) {
            override fun onTick(milliSecondsUntilFinished: Long) {
                // Example: 125400 ms left gives mins = 2 and secs = 125 - 120 = 5.
                val mins = milliSecondsUntilFinished / 1000 / 60
                val secs = milliSecondsUntilFinished / 1000 - (mins * 60)
                activity.findViewById<TextView>(R.id.expire).text =
                        LocalizationUtil.getStringMustache(
                            R.string.binding_addition_countdown,
                            "timeLeft", LocalizationUtil.getStringMustache(
                                R.string.binding_addition_timeLeft,
                                "mins", mins.toString(),
                                "secs", secs.toString()
                                )
                        )
            }

            // Expiry clears the flag and the cache, so refreshUI takes its closed branch and hides
            // scan_code.
            override fun onFinish() {
                FWBoxManager.getInstance().currentBox!!.let {
                    it.isBindingOpen = false
                    it.additionalPairingDataCache = null
                }
                refreshUI()
                cancel()
            }
        }
        timer!!.start()
    }

    override fun getEnablerText(): String {
        return LocalizationUtil.getString(R.string.settings_binding_action)
    }

    fun displayPairingData(json: JSONObject) {
        // This is wrapped in coroutineMain because refreshUI calls it from inside coroutineIO, and
        // Android views are updated on the main thread.
        CoroutinesUtil.coroutineMain {
            try {
                activity.findViewById<ImageView>(R.id.qrcode)
                    .setImageBitmap(QRCodeUtil.generateQrCode(json.toString()))
                startTimer(getExpireIn(json))
                activity.findViewById<View>(R.id.scan_code).visibility = View.VISIBLE
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    // "exp" is a timestamp in seconds
    private fun getExpireIn(json: JSONObject): Long {
        // Seconds are scaled to milliseconds before the phone's clock is subtracted; for example,
        // an exp 90 s ahead gives about 90000. A missing "exp" gives NaN, which toLong turns into
        // 0, so the result is negative and counts as expired.
        return (json.optDouble("exp") * 1000).toLong()
            .minus(System.currentTimeMillis())
    }

    fun isQrCodeExpired(json: JSONObject): Boolean {
        return getExpireIn(json) <= 0
    }

    override fun refreshUI() {
        super.refreshUI()
        val box = FWBoxManager.getInstance().currentBox!!
        if (box.isBindingOpen) {
            // With no cached payload one is fetched, and the waiting dialog is closed before any
            // result is handled.
            if (null == box.additionalPairingDataCache) {
                DialogUtil.waitingForResponseStart(null)
                CoroutinesUtil.coroutineIO {
                    val resData = FWBoxApi.getPairingPayloadAsync()
                    DialogUtil.waitingForResponseDone()
                    if (resData.isValid) {
                        val data = resData.dataJSON
                        if (data != null) {
                            val currentGroup =
                                FWGroupManager.getInstance().currentGroup!!
                            // deviceName is added before caching, so the QR code also encodes the
                            // current group's name.
                            data.put("deviceName", currentGroup.getXname())
                            box.additionalPairingDataCache = data
                            // A payload already past exp, as when the phone clock runs ahead, is
                            // dropped and the switch is rolled back instead of starting a
                            // countdown that has nothing left.
                            if (isQrCodeExpired(data)) {
                                box.additionalPairingDataCache = null
                                DialogUtil.showErrorMessage(
                                    "The QrCode is expired immediately, please calibrate your phone's time first."
                                )
                                enabler?.rollbackSwitch()
                            } else {
                                displayPairingData(data)
                            }
                        } else {
                            DialogUtil.showErrorMessage("Can not get box data, try again")
                        }
                    } else {
                        DialogUtil.showErrorMessage(resData)
                    }
                }
            } else {
                // Redrawing the cached payload restarts the timer from the time that remains.
                displayPairingData(box.additionalPairingDataCache!!)
            }
        } else CoroutinesUtil.coroutineMain {
            activity.findViewById<View>(R.id.scan_code).visibility = View.GONE
        }
    }

    override fun isSettingEnabled(): Boolean {
        val box = FWBoxManager.getInstance().currentBox!!
        // An expired cache closes binding here, so the switch reads as off without any API call.
        box.additionalPairingDataCache?.let {
            if (isQrCodeExpired(it)) {
                box.isBindingOpen = false
                box.additionalPairingDataCache = null
            }
        }
        return box.isBindingOpen
    }

    override fun getEnableListener(): (CompoundButton, Boolean) -> Unit {
        return { _, isChecked ->
            val box = FWBoxManager.getInstance().currentBox!!
            DialogUtil.waitingForResponseStart(null)
            // If the API call fails, the flag is left unchanged; turning binding off also drops
            // the cache, so reopening later fetches a fresh payload.
            CoroutinesUtil.coroutineIO {
                val resData = FWBoxApi.enableAdditionalBindingAsync(isChecked)
                DialogUtil.waitingForResponseDone()
                if (resData.isValid) {
                    box.isBindingOpen = isChecked
                    if (!isChecked)
                        box.additionalPairingDataCache = null
                    refreshUI()
                } else {
                    DialogUtil.showErrorMessage(resData)
                }
            }
        }
    }

    override fun getTitle(): String {
        return LocalizationUtil.getString(R.string.settings_binding)
    }

    override fun getDescription(): String {
        return LocalizationUtil.getStringMustache(
            R.string.binding_addition_description,
            "device",
            FWBoxManager.getInstance().currentBox!!.boxName
        )
    }

    override fun supportCustomBack(): Boolean {
        return true
    }
}
