/*
 * Lets callers trigger the dialog's initView through a no-argument function.
 */
package com.zentelor.chancellor.dialogs.alarms

class InitMuteSettingsAction3(
    private val dialog: AlarmSettingCategoryDetailDialog
) : () -> Unit {
    override fun invoke() {
        dialog.initView()
    }
}
