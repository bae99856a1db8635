/*
 * Stores a chosen schedule on the block rule by assignment, then refreshes the schedule display
 * and save button state.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.Schedule

class ScheduleSelectListener(
    private val dialog: EditRuleDialog
) : (Schedule) -> Unit {
    override fun invoke(schedule: Schedule) {
        dialog.blockRule.schedule = schedule
        dialog.updateScheduleUI()
        dialog.checkSaveButton()
    }
}
