/*
 * Refreshes every rule section of the dialog, then rechecks the save button last.
 */
package com.zentelor.chancellor.dialogs.rules

private fun EditRuleDialog.refreshRuleUi() {
    updateActionsUI()
    updateTargetUI()
    updateApplyToUI()
    updateDirectionUI()
    updateScheduleUI()
    checkSaveButton()
}
