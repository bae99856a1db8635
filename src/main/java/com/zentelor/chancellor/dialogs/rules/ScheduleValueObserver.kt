/*
 * Pushes an observed schedule into the block rule's schedule via setValue, then refreshes the
 * schedule display and save button.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.Schedule

class ScheduleValueObserver(
    private val dialog: EditRuleDialog
) : (Schedule) -> Unit {
    override fun invoke(schedule: Schedule) {
        dialog.blockRule.schedule.setValue(schedule)
        dialog.updateScheduleUI()
        dialog.checkSaveButton()
    }
}
