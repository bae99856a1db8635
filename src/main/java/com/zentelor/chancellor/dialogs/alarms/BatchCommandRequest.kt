/*
 * Sends a list of commands as one batch for the group of the dialog's box.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

class BatchCommandRequest(
    private val dialog: AlarmSettingCategoryDetailDialog,
    private val cmds: MutableList<FWCommand>
) {
    /**
     * Suspends until the batch call returns, passing the list as given even when empty.
     */
    suspend operator fun invoke(): FWResult {
        return FWBoxApi.batchCmdAsync(dialog.fwBox.group, cmds)
    }
}
