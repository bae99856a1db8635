/*
 * Archives every alarm by running ArchiveAllRequest on the IO context, closing the waiting
 * indicator, then handling the result in a main-context coroutine.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

internal class ArchiveAllAction(
    private val delegate: AlarmViewDelegate
) {
    suspend operator fun invoke() {
        val result = CoroutinesUtil.withContextIO { ArchiveAllRequest(delegate)() }

        DialogUtil.waitingForResponseDone()

        CoroutinesUtil.coroutineMain { ArchiveAllResultHandler(result, delegate)() }
    }
}
