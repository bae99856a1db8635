package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

/**
 * Awaits a batch command
 * @param cmds The command list to submit
 * @return the batch result
 */
internal suspend fun batchCommandsAsync(cmds: List<FWCommand>): FWResult {
    // All commands go in a single call and yield one shared result.
    return FWBoxApi.batchCmdAsync(cmds)
}
