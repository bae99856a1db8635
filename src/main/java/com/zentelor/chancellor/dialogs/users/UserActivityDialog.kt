/*
 * Shows one activity record as a bottom dialog with rows for app, device, start, end and duration.
 * setBinding inflates the layout and makes it the content view. onCreate then reads that binding,
 * so setBinding must run first or the lateinit access throws. onCreate logs the screen entry,
 * titles the navigator, builds the rows from mItem and passes them to the list builder.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogUserActivityBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

/**
 * mItem is the only data source for the rows built in onCreate.
 */
class UserActivityDialog(context: Context, val mItem: VMStatsDeviceItem) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogUserActivityBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores the inflater and container
        // parameters.
        binding = DialogUserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(UserActivityDialog::class.java)

        binding.navigator.run {
            // The trailing lambda calls dismiss(), so the title action closes the dialog.
            setTitle(this@UserActivityDialog, "Activity Detail") { dismiss() }
        }

        val items = ArrayList<ClickableRowItemView>()
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.user_activity_flow_app_title,
                mItem.app.name
            )
        )

        // Falls back to the localized unknown text when device or its name2 is null.
        val deviceName = mItem.device?.name2 ?: LocalizationUtil.getString(R.string.unknown)
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.user_activity_flow_device_title,
                deviceName
            )
        )
        // begin is in seconds; the Long multiply turns 90 into 90000 ms before formatting in
        // fwBox.zoneId.
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.user_activity_flow_start_title,
                FormatUtil.formatDateTimeWithMs(mItem.begin * 1000L, fwBox.zoneId)
            )
        )
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.user_activity_flow_end_title,
                FormatUtil.formatDateTimeWithMs(mItem.end * 1000L, fwBox.zoneId)
            )
        )
        // Duration comes from uniqueMins, not end minus begin; 5 minutes becomes 300 seconds.
        items.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.user_activity_flow_duration_title,
                HumanReadbilityUtil.formatSecondsDurationLong(mItem.uniqueMins * 60)
            )
        )

        // Rows are handed over in the order added: app, device, start, end, duration.
        ClickableRowItemListView.makeList(items, binding.container)
    }
}
