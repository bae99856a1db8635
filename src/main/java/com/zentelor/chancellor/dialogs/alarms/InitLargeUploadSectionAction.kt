/*
 * Wraps the dialog's large-upload section setup as a no-argument callback.
 */
package com.zentelor.chancellor.dialogs.alarms

class InitLargeUploadSectionAction(
    private val dialog: AlarmSettingCategoryDetailDialog
) : () -> Unit {
    override fun invoke() {
        dialog.initLargeUploadSection()
    }
}
