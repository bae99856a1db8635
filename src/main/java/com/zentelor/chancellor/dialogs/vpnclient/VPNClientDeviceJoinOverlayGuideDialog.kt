/*
 * Shows a bottom dialog describing how to join a device, with the current box's secondary network
 * subnet filled into the description text. It then lists five platform rows, and each row opens a
 * matching help page in a web view. Closing the dialog by any path runs the optional
 * finishCallback.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock

class VPNClientDeviceJoinOverlayGuideDialog(context: Context, val finishCallback: (() -> Unit)? = null) : AbstractBottomDialog(context) {
    companion object {
        /**
         * Ordered to match the rows built in onCreate (osx, ios, android, atv, windows), because
         * row i opens links[i]. Keep both at five entries in the same order.
         */
        private val links = arrayOf(
                "https://help.vendor.example/hc/en-us/articles/360023714754#h_3007b69b-103c-42db-92ed-42de0bef0a54",
                "https://help.vendor.example/hc/en-us/articles/360023714754#h_0b68b78c-f4de-4233-b1cc-292d452c66fa",
                "https://help.vendor.example/hc/en-us/articles/360023714754#h_ff703de9-343e-4429-846f-e1f9c6dd3e45",
                "https://help.vendor.example/hc/en-us/articles/360023714754#h_e24bdfbc-e130-447e-a71a-b8d6d756fa88",
                "https://help.vendor.example/hc/en-us/articles/360023714754#h_971e451e-b1b6-444e-90d1-09e5ca53992e"
        )
    }

    override fun getLayout(): Int = R.layout.dialog_device_join_overlay_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setNavBackClickAction { dismiss() }
        // Back navigation calls dismiss, so it also reaches finishCallback through this handler.
        onDismiss = { finishCallback?.invoke() }

        setNavBackText("")
        setTwoLayerTheme()

        AnalyticsHelper.recordScreenEntered(VPNClientDeviceJoinOverlayGuideDialog::class.java)

        // Requires a current box that has a secondary network. Otherwise the !! operators throw
        // NullPointerException. The "network" placeholder in the string is replaced by that
        // subnet.
        findViewById<HeadBlock>(R.id.head_block).setDescription(
                LocalizationUtil.getStringMustache(R.string.main_vpnClient_guide_overlay_description,
                        "network", FWBoxManager.getInstance().currentBox!!.secondaryNetwork!!.subnet))

        val items = arrayListOf(
                findViewById<ClickableRowItemView>(R.id.osx),
                findViewById<ClickableRowItemView>(R.id.ios),
                findViewById<ClickableRowItemView>(R.id.android),
                findViewById<ClickableRowItemView>(R.id.atv),
                findViewById<ClickableRowItemView>(R.id.windows)
        )

        ClickableRowItemListView.makeList(items)

        // Each row opens the help article at the same index
        for (i in items.indices) {
            // Each loop pass binds a fresh i, so every listener keeps its own row's index.
            items[i].setClickListener {
                WebViewActivity.open(mContext, links[i])
            }
        }
    }
}
