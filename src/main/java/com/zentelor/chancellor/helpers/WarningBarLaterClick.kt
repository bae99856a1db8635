package com.zentelor.chancellor.helpers

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

/**
 * Records the banner action, marks the USB Wi-Fi notice as seen on this box's policy, then runs
 * commitWarningBarPolicy on the main coroutine.
 */
internal class WarningBarLaterClick(private val item: WarningBarItem,
                                    private val button1: TextView,
                                    private val box: FWBox,
                                    private val updateWarningBar: () -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        AnalyticsHelper.recordBannerClickAction(item.title.toString(), button1.text.toString())
        // Create the app policy if it is missing, or the safe call below would skip setting
        // usbWiFiNotified.
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        box.mPolicy.app?.usbWiFiNotified = true

        CoroutinesUtil.coroutineMain { commitWarningBarPolicy(updateWarningBar, box) }
    }
}
