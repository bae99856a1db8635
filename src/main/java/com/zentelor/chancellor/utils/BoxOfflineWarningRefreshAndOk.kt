/*
 * Fills two warning-bar buttons with localized refresh and OK labels. Refresh reloads box home
 * through the supplied callback. OK launches a coroutine that, if Bluetooth is not ready, asks for
 * the Bluetooth permission state. It then posts an event on the default EventBus asking for the
 * box's WAN connectivity.
 */
package com.zentelor.chancellor.utils

import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class BoxOfflineWarningRefreshAndOk(val reloadBoxHome: () -> Unit, private val box: FWBox) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.refresh)
        button2.text = LocalizationUtil.getString(R.string.ok)

        button1.setOnClickListener {
            reloadBoxHome()
        }
        button2.setOnClickListener {
            CoroutinesUtil.coroutineMain {
                // The permission step is skipped when Bluetooth already reports ready.
                if (BlueToothManager.isBlueToothReadyToUse() == false) {
                    BlueToothManager.getBluetoothPermissionStateAsync()
                }
                // Posted whether or not the Bluetooth branch ran, carrying this box for
                // subscribers.
                EventBus.getDefault().post(FWFetchWANConnectivityEvent(box))
            }
        }
    }
}
