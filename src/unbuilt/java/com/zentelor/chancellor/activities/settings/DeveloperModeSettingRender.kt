/*
 * Fills the developer settings screen. `setupViews` wires the static rows once: a fixed port text,
 * navigation rows, the dialog launchers, the debug-mode label and a phone-time snapshot.
 * `refreshUI` recomputes the connectivity label and the release type from the current box and
 * re-attaches the release options listener. `setupViews` requires a current box and throws if
 * there is none, while `refreshUI` just returns.
 */
package com.zentelor.chancellor.activities.settings

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.developermode.ReleaseOptionsDialog
import com.zentelor.chancellor.dialogs.developermode.TweaksDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DeveloperModeSettingRender : AbstractSettingRender() {

    override fun getNavBarTitle(): String {
        return activity.getString(R.string.main_developer)
    }

    override fun setupViews() {
        // The port row shows this fixed text rather than a value read from the box.
        activity.setClickableRowValueText(R.id.api_port, "8833")

        setClickableRowNavigation(R.id.stats, "", R.layout.activity_setting_developer_mode_stats)

        val tweaks = activity.findViewById<ClickableRowItemView>(R.id.tweaks)
        tweaks.setClickListener {
            val dialog = TweaksDialog(activity)
            dialog.showFromRight()
        }

        // The value text is cleared; the row only serves as a launcher for the IPv6 check dialog
        // below.
        activity.setClickableRowValueText(R.id.test_local_ipv6, "")
        val testLocalIPv6 = activity.findViewById<ClickableRowItemView>(R.id.test_local_ipv6)
        testLocalIPv6.setClickListener {
            val dialog = EditValueDialog(activity)
            dialog.navbarRightText = "Test"
            dialog.navbarCenterText = "Test Local IPv6"
            // The callback receives the entered text in `result`, and `NetworkUtil.isPrivateIPv6`
            // decides which of the two messages is shown.
            dialog.showForData("", "IPv6 here", 20, null) {
                if (NetworkUtil.isPrivateIPv6(it.result as String)) {
                    DialogUtil.showMessage("It is local IPv6")
                } else {
                    DialogUtil.showMessage("It is not local IPv6")
                }
            }
        }

        // The non-null assertion throws a NullPointerException when no box is selected, unlike
        // `refreshUI`, which returns early.
        val curBox = FWBoxManager.getInstance().currentBox!!
        val debugTextResId = if (curBox.mDebugMode) R.string.settings_debug_on else R.string.settings_debug_off

        setClickableRowNavigation(R.id.fwbox_setting_debug, activity.getString(debugTextResId), R.layout.activity_setting_debug)

        // One timestamp feeds both the formatted value and the raw-millisecond comment, so the two
        // always agree; the row shows the time at setup and is not refreshed later.
        val timeStamp = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        // The pattern has no year and uses the default locale, for example "03-14 09:05:07".
        val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())

        val currentTimeOnPhone = activity.findViewById<ClickableRowItemView>(R.id.current_time_on_phone)
        currentTimeOnPhone.setValueText(dateFormat.format(calendar.time))
        currentTimeOnPhone.setComment(timeStamp.toString())

        val crashMe = activity.findViewById<ClickableRowItemView>(R.id.crash_me)
        // The exception is thrown inside the click handler and is not caught here.
        crashMe.setClickListener {
            throw Exception("Crash Me!")
        }
    }

    override fun refreshUI() {
        val curBox = FWBoxManager.getInstance().currentBox ?: return

        val connectText: String

        // Checks run in priority order: LAN, then DDNS, then the external-access policy, then
        // cloud. For example, with LAN available and `lanSpeed` 12 the row reads the LAN label
        // plus " (12 ms)". With LAN and DDNS unavailable but `externalAccessState` true, it shows
        // the DDNS label.
        if (curBox.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
            connectText = LocalizationUtil.getString(R.string.settings_device_connectivity_lan) + " (" + curBox.group.lanSpeed + " ms)"
        } else if (curBox.group.ddnsAvailibility == FWGroup.Availibility.AVAILABLE) {
            connectText = LocalizationUtil.getString(R.string.settings_device_connectivity_ddns)
        } else if (curBox.mPolicy.externalAccessState) {
            connectText = LocalizationUtil.getString(R.string.settings_device_connectivity_ddns)
        } else {
            connectText = LocalizationUtil.getString(R.string.settings_device_connectivity_cloud)
        }
        activity.setClickableRowValueText(R.id.connect, connectText)

        val releaseOptions = activity.findViewById<ClickableRowItemView>(R.id.release_options)
        // The listener is set again on every refresh, replacing the previous one.
        releaseOptions.setClickListener {
            val typeDialog = ReleaseOptionsDialog(activity)
            typeDialog.showFromRight()
        }
        releaseOptions.setValueText(curBox.releaseType.releaseName)
    }
}
