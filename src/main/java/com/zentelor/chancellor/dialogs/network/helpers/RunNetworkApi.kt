/*
 * Calls the service function with a null channel set and sends its result to the shared channel if
 * it is still open. On a valid, non-nothing result it cancels the referenced other job and closes
 * the channel.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlin.jvm.internal.Ref

/**
 * Invokes the given cloud service.
 */
internal suspend fun runNetworkApi(
    networkApi: suspend (Set<FWService.Channel>?) -> FWResult,
    channel: Channel<FWResult>,
    bluetoothJob: Ref.ObjectRef<Job?>
) {
    val result = networkApi(null)

    // Only send while the channel is still open
    if (!channel.isClosedForSend && !channel.isClosedForReceive) {
        try {
            channel.send(result)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    // Otherwise the result is only logged, and this function leaves the channel open.
    if (result.isValid && !result.isNothing) {
        bluetoothJob.element?.cancel()
        channel.close()
        Logger.d("Network api success")
    } else {
        Logger.e(result.errorMessage)
    }
}
