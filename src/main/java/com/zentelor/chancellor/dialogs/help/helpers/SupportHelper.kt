/*
 * Starts and stops remote support for the current group through FWBoxApi and, on a valid result,
 * mirrors the new state onto the current box from FWBoxManager. Both methods need a current group,
 * and a missing box only skips the local update.
 */
package com.zentelor.chancellor.dialogs.help.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWResult

object SupportHelper {
    suspend fun stopRemoteSupportAsync(): FWResult {
        val currentGroup = FWGroupManager.getInstance().currentGroup!!
        val result = FWBoxApi.stopRemoteSupportAsync(currentGroup)

        // Local fields are cleared only on a valid result; the API result is returned either way.
        if (result.isValid) {
            FWBoxManager.getInstance().currentBox?.also {
                it.mRemoteSupport = false
                it.mRemoteSupportConnId = ""
                it.mRemoteSupportPassword = ""
            }
        }

        return result
    }

    suspend fun startRemoteSupportAsync(): FWResult {
        // The box is captured before the suspending call, so the results go to that box even if
        // the current box changes meanwhile.
        val currentBox = FWBoxManager.getInstance().currentBox
        val currentGroup = FWGroupManager.getInstance().currentGroup!!
        val result = FWBoxApi.startRemoteSupportAsync(currentGroup)

        if (result.isValid) {
            // A valid result must carry data JSON; this throws without it, even when no box
            // exists.
            val dataJSON = result.dataJSON!!
            currentBox?.also { box ->
                // The connection id is returned under the "port" key
                val connectionID = dataJSON.optString("port")
                val password = dataJSON.optString("password")
                // optLong gives 0 when "passwordTs" is absent or not numeric.
                val timestamp = dataJSON.optLong("passwordTs")
                box.mRemoteSupport = true
                box.mRemoteSupportConnId = connectionID
                box.updatePassword(password, timestamp)
            }
        }

        return result
    }
}
