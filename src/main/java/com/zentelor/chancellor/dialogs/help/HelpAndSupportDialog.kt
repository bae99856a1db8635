/*
 * Builds the help and support bottom dialog from the layout given by getLayout. onCreate records
 * the screen for analytics, sets the navigator title with a dismiss callback, and wires fixed rows
 * to open the FAQ page, a support-ticket dialog or a remote-support dialog. Five troubleshooting
 * entries are kept as Item label/URL pairs, turned into row views and passed to
 * ClickableRowItemListView with the troubleshooting container.
 */
package com.zentelor.chancellor.dialogs.help

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

class HelpAndSupportDialog(context: Context): AbstractBottomDialog(context) {
    override fun getLayout(): Int = R.layout.dialog_help_and_support

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(HelpAndSupportDialog::class.java)
        val navItem: View = findViewById(R.id.navigator)
        // The lambda passed here closes this dialog, so the navigator's callback dismisses it
        // rather than the host.
        NavBarHelper.setTitle(this, navItem, LocalizationUtil.getString(R.string.settings_support)) { this.dismiss() }

        val rowFAQ = findViewById<ClickableRowItemView>(R.id.row_faq)
        // The FAQ is opened by a key string, unlike the troubleshooting rows below, which pass
        // full URLs to WebViewActivity.open.
        rowFAQ.setClickListener { WebViewActivity.openWithUrlKey(mContext, "APP_GUIDE_FAQ") }

        val rowOpenSupport = findViewById<ClickableRowItemView>(R.id.row_open_support)
        rowOpenSupport.setClickListener { OpenSupportTicketDialog(mContext).show() }

        // Troubleshooting rows, each opening a help article
        val list = ArrayList<ClickableRowItemView>()
        // list2 holds the data and list the matching views; both keep the same insertion order.
        val list2 = ArrayList<Item>()
        list2.add(
            Item(
                "My Internet frequently disconnects",
                "https://help.example/articles/network-events"
            )
        )
        list2.add(
            Item(
                "My Internet connection is lost",
                "https://help.example/articles/debug-network-connectivity-issues"
            )
        )
        list2.add(
            Item(
                "My speed suddenly dropped",
                "https://help.example/articles/speed-test-and-speed-optimization"
            )
        )
        list2.add(
            Item(
                "I can't access certain websites",
                "https://help.example/articles/cannot-access-certain-websites"
            )
        )
        list2.add(
            Item(
                "My VPN server doesn't work",
                "https://help.example/articles/check-public-ip-address"
            )
        )
        for (item in list2) {
            val view: ClickableRowItemView = ClickableRowItemView.createItem(mContext, item.text, "")
            view.setShowMore(true)
            view.setValueText("")
            // Each loop pass binds its own item, so every row's listener opens that row's URL, not
            // the last one.
            view.setClickListener { WebViewActivity.open(mContext, item.url) }
            list.add(view)
        }
        ClickableRowItemListView.makeList(list, findViewById<LinearLayout>(R.id.troubleshooting_container))

        val rowRemoteSupport = findViewById<ClickableRowItemView>(R.id.row_remote_support)
        rowRemoteSupport.setClickListener { RemoteSupportDialog(mContext).showFromRight() }
    }

    /**
     * Pairs a row label with the article URL opened on tap; it is used only by the loop above.
     */
    data class Item(val text: String, val url: String)
}
