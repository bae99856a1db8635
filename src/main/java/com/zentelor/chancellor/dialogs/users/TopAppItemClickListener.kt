/*
 * Opens a new activities dialog from the right for the clicked top-app row's app. It reuses the
 * current dialog's context, item, start time, tab, chart index and stats list.
 */
package com.zentelor.chancellor.dialogs.users

import android.view.View

internal class TopAppItemClickListener(
    private val dialog: UserActivitiesDialog,
    private val item: VMStatsTopItem
) : (View) -> Unit {
    override fun invoke(it: View) {
        UserActivitiesDialog(
            dialog.mContext,
            dialog.mItem,
            item.app,
            dialog.beginTs,
            dialog.mTabIndex,
            dialog.mDayChartIndex,
            null,
            dialog.statsList,
            ShowFromRightEmptyCallback2
        ).showFromRight()
    }
}
