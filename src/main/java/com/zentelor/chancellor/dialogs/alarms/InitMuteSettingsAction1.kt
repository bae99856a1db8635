/*
 * Exposes the dialog's initView call as a no-argument callback.
 */
package com.zentelor.chancellor.dialogs.alarms

class InitMuteSettingsAction1(
    private val dialog: AlarmSettingCategoryDetailDialog
) : () -> Unit {
    override fun invoke() {
        dialog.initView()
    }
}
