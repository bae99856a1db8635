/*
 * Configures a warning bar's two buttons. The first, labelled refresh, calls the reload callback.
 * The second, labelled OK, requests the Bluetooth permission state when Bluetooth is not ready and
 * then posts a connectivity fetch event for the box. Both taps first record a banner click with
 * the bar title and the button's label.
 */
package com.zentelor.chancellor.helpers

import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus

internal class BoxOfflineWarningBarReload(
    private val reloadBoxHome: () -> Unit,
    private val box: FWBox,
) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(firstButton: TextView, secondButton: TextView, warningBarItem: WarningBarItem) {
        firstButton.text = LocalizationUtil.getString(R.string.refresh)
        secondButton.text = LocalizationUtil.getString(R.string.ok)

        firstButton.setOnClickListener {
            // The label is read at tap time, so it reflects the button's current text.
            AnalyticsHelper.recordBannerClickAction(warningBarItem.title.toString(), firstButton.text.toString())

            reloadBoxHome()
        }

        secondButton.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(warningBarItem.title.toString(), secondButton.text.toString())

            CoroutinesUtil.coroutineMain {
                if (!BlueToothManager.isBlueToothReadyToUse()) {
                    BlueToothManager.getBluetoothPermissionStateAsync()
                }

                EventBus.getDefault().post(FWFetchWANConnectivityEvent(box))
            }
        }
    }
}
