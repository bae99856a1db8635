/*
 * Sets up a banner whose single visible action turns off temporary MSP proxy access for the
 * current group. It posts a GotoMainPageEvent on the default EventBus from the completion callback
 * that is passed to MSPProxyUtil.turnOffTempAccess.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.common.GotoMainPageEvent
import org.greenrobot.eventbus.EventBus

class BoxHomeUtilGetWarningBarItems2(
    private val context: Context,
) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        // The first button gets empty text and no listener, and only the second button reacts to
        // clicks.
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.settings_deregister_msp_proxy_action)
        button2.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            MSPProxyUtil.turnOffTempAccess(
                context,
                FWGroupManager.instance.currentGroup!!
            ){
                EventBus.getDefault().post(GotoMainPageEvent())
            }
        }
    }
}
