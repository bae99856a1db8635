/*
 * Fills the main settings screen from the current group and box: row values, click handlers that
 * open dialogs, a web page or sub-screens, and which rows are visible. setupViews and reloadData
 * both rebuild everything through initViews, and reloadData then tells the activity that the
 * reload has finished.
 */
package com.zentelor.chancellor.activities.settings

import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.dialogs.about.AboutDialog
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.boxsettings.NotificationsDialog
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.dialogs.help.HelpAndSupportDialog
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ClickableRowItemView

class MainSettingRender : AbstractSettingRender() {

    override fun setupViews() {
        initViews()
    }

    override fun reloadData() {
        initViews()
        activity.afterDataReload()
    }

    /**
     * Reads the group and box again on each call, so a reload picks up a changed selection.
     */
    private fun initViews() {
        val group = FWGroupManager.getInstance().currentGroup
        val box = FWBoxManager.getInstance().currentBox

        activity.apply {
            setClickableRowWithEditValue(R.id.fwbox_setting_device_name, group?.xname, group?.xname, 1)
            // Falls back to an empty IP when the box or its network is missing.
            setClickableRowValueText(R.id.fwbox_setting_ip, box?.network?.ip_address ?: "")
            setClickableRowOnClick(R.id.fwbox_setting_about, "") {
                AboutDialog(this).showFromRight()
            }
            setClickableRowOnClick(R.id.release_note, "") {
                WebViewActivity.openWithUrlKey(this, "latest_release")
            }
            setClickableRowOnClick(R.id.fwbox_setting_notifications, "") {
                NotificationsDialog(this).showFromRight()
            }
            setClickableRowOnClick(R.id.fwbox_setting_support, "") {
                HelpAndSupportDialog(this).showFromRight()
            }
            // The events row is shown and clickable only when the box reports the "event" feature.
            if (box != null && box.hasFeature("event")) {
                setClickableRowOnClick(R.id.view_events, "") {
                    EventsDialog(this).showFromRight()
                }
                findViewById<View>(R.id.view_events).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.view_events).visibility = View.GONE
            }

            setClickableRowOnClick(R.id.fwbox_setting_features, "") {
                FeaturesDialog(this).showFromRight()
            }

            // Called on the render rather than the activity; these layout ids match branches in
            // FWBoxSettingActivity's render selection, so the rows lead to the advanced and
            // developer screens.
            this@MainSettingRender.setClickableRowNavigation(R.id.fwbox_setting_advanced_mode, "", R.layout.activity_setting_advanced_mode)
            this@MainSettingRender.setClickableRowNavigation(R.id.fwbox_setting_developer_mode, "", R.layout.activity_setting_developer_mode)
            // Developer row visibility follows the local developer-mode flag, not the box.
            findViewById<View>(R.id.fwbox_setting_developer_mode).visibility = if (LocalConfigManager.getInstance().isDeveloperModeEnabled) View.VISIBLE else View.GONE

            val webLogin = findViewById<ClickableRowItemView>(R.id.web_login)
            webLogin.showBeta(true)
            webLogin.setClickListener {
                // Scans a web-login QR code and passes the resulting box id to webLogin.
                getQRCode(null, ScanQrCodeType.WebLogin) { boxId -> this.webLogin(boxId) }
            }

            // Runs last, so it overrides the visibility set above; with no box, every row here
            // except support is hidden.
            if (box == null) {
                findViewById<View>(R.id.fwbox_setting_device_name).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_ip).visibility = View.GONE
                findViewById<ClickableRowItemView>(R.id.release_note).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_about).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_notifications).visibility = View.GONE
                findViewById<View>(R.id.view_events).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_features).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_advanced_mode).visibility = View.GONE
                findViewById<View>(R.id.fwbox_setting_developer_mode).visibility = View.GONE
                webLogin.visibility = View.GONE
            }
        }
    }

    override fun getNavBarTitle(): String {
        // This value is non-empty and differs from the back label, so the activity shows it as a
        // centered title.
        return activity.getString(R.string.settings_title)
    }

}
