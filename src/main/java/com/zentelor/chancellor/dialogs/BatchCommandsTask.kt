/*
 * Sends a list of commands as one batch to the group of the dialog's box and returns the result.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

class BatchCommandsTask(val dialog: EditValueDialog, val cmds: List<FWCommand>) {
    suspend fun run(): FWResult {
        return FWBoxApi.batchCmdAsync(dialog.fwBox.group, cmds)
    }
}
