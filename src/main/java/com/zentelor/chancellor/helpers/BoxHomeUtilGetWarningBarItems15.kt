/*
 * Sets up the new-device-tag warning banner with a dismiss button and a view button. Dismissing
 * stores the group's lastUpdatedTs under a per-gid key and refreshes the banner. Viewing looks up
 * the policy's new-device tag in box.tags and opens that tag's device list, which triggers a
 * refresh through its callback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devicegroup.TagDeviceListDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.WarningBarItem

class BoxHomeUtilGetWarningBarItems15(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context,

    ) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = LocalizationUtil.getString(R.string.warning_newDeviceTag_dismiss)
        button2.text = LocalizationUtil.getString(R.string.warning_newDeviceTag_view)

        button1.setOnClickListener {
            AnalyticsHelper.recordBannerClickDismiss(
                item.title.toString(),
                button1.text.toString()
            )
            // Unlike the flag-style keys, this stores a timestamp: the group's lastUpdatedTs as
            // text at the moment of dismissal, keyed per gid.
            SP.instance.saveString("group_last_dismiss_quarantine_time" + box.gid, box.group.lastUpdatedTs.toString())
            updateWarningBar()
        }
        button2.setOnClickListener {
            AnalyticsHelper.recordBannerClickAction(
                item.title.toString(),
                button2.text.toString()
            )
            // open the device list of the new device tag
            val tagUid = (box.mPolicy.newDeviceTag?.tag?.toString() ?: "")
            if (tagUid.isNotEmpty()) {
                // If the uid has no entry in box.tags, the click records analytics and then does
                // nothing more; a found entry is passed to the dialog as IFWPolicyHolder.
                box.tags[tagUid]?.let {
                    TagDeviceListDialog(context, it as IFWPolicyHolder, hideManageDevicesButton = false, disableMoreDeviceActions = false) {
                        updateWarningBar()
                    }.showFromRight()
                }

            }
        }
    }
}
