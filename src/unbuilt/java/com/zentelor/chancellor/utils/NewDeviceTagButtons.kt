/*
 * Labels the two buttons of the new-device-tag warning bar and sets their clicks. Dismiss saves
 * the group's lastUpdatedTs for this box and then calls updateWarningBar; view opens the device
 * list of the group named by the policy's new device tag.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devicegroup.DeviceGroupDeviceListDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.LocalizationUtil

internal class NewDeviceTagButtons(
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val context: Context
) : (TextView, TextView) -> Unit {
    override fun invoke(button1: TextView, button2: TextView) {
        button1.text = LocalizationUtil.getString(R.string.warning_newDeviceTag_dismiss)
        button2.text = LocalizationUtil.getString(R.string.warning_newDeviceTag_view)

        button1.setOnClickListener { view -> dismissNewDeviceTag(box, updateWarningBar, view) }
        button2.setOnClickListener { view -> showNewDeviceTagGroup(box, context, view) }
    }

    private fun dismissNewDeviceTag(box: FWBox, updateWarningBar: () -> Unit, view: View) {
        // Saves the timestamp as a string, keyed with the box gid so each box keeps its own value.
        SharedPreferenceUtil.getInstance().saveString("group_last_dismiss_quarantine_time" + box.gid, box.group.lastUpdatedTs.toString())
        updateWarningBar()
    }
    private fun showNewDeviceTagGroup(box: FWBox, context: Context, view: View) {
        // Does nothing if the policy has no new device tag or no group uid equals it; find shows
        // only the first match.
        box.mPolicy.newDeviceTag?.let { newTag ->
            box.deviceGroups.find { it.uid == newTag.tag }?.let { group ->
                DeviceGroupDeviceListDialog(context, group, false, false).showFromRight()
            }
        }
    }
}
