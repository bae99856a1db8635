/*
 * Shows a bottom dialog for a captive-portal Wi-Fi connection that sets up access to its login
 * page and then opens that page in WebViewActivity. Both action buttons follow the same path: show
 * the waiting indicator, run the WifiGuideUtil calls on the IO context one after another, clear
 * the indicator, dismiss with a delay, then open url with source. The next button turns off ACL
 * rules on fwBox before creating routes, while the ignore button only creates routes.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.WanConnectivityWan
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ButtonLarge
import com.zentelor.chancellor.view.HeadBlock

class CaptivePortalEmergencyAccessDialog(context: Context, val source: String,
                                         val url: String, val requireConn: WanConnectivityWan) : AbstractBottomDialog(context) {
  override fun getLayout() = R.layout.dialog_captive_portal_emergency_access

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AnalyticsHelper.recordScreenEntered(
        CaptivePortalEmergencyAccessDialog::class.java
    )
    setTwoLayerStatusBar()

    findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
      dismiss()
    }

    // The description names the network by requireConn.essid.
    findViewById<HeadBlock>(R.id.head_block).setDescription("To make sure you can access the login page of “${requireConn.essid}”, Emergency Access will be turned on for the next 10 minutes. Rules and features on this box will be temporarily suspended.")
    findViewById<ButtonLarge>(R.id.button_next).setSafeOnClickListener {
      CoroutinesUtil.coroutineMain {
        DialogUtil.waitingForResponseStart()
        // Each withContextIO block finishes before the next starts, so routes are created only
        // after disableAclAsync returns.
        CoroutinesUtil.withContextIO {
          WifiGuideUtil.disableAclAsync(fwBox)
        }
        CoroutinesUtil.withContextIO {
          WifiGuideUtil.createRoutesAsync(fwBox, url, requireConn)
        }
        DialogUtil.waitingForResponseDone()

        dismissDelay()
        WebViewActivity.open(mContext, url, source, true)
      }
    }
    // Same path as the next button, but ACL rules stay on.
    findViewById<TextView>(R.id.button_ignore).setSafeOnClickListener {
      CoroutinesUtil.coroutineMain {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.withContextIO {
          WifiGuideUtil.createRoutesAsync(fwBox, url, requireConn)
        }
        DialogUtil.waitingForResponseDone()

        dismissDelay()
        WebViewActivity.open(mContext, url, source, true)
      }
    }
  }
}
