/*
 * Runs the network side of the race: it calls the API and sends the result into the shared channel
 * unless it is closed. On success it cancels the Bluetooth Job and closes the channel.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

/*
* NetworkApi 启动 Job。
*/
class NetworkApiJob(
    private val networkApi: suspend (Set<FWService.Channel>?) -> FWResult,
    private val channel: Channel<FWResult>,
    private val bluetoothJob: Ref.ObjectRef<Job?>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Passes null rather than a channel set, unlike NetworkApiCall, which limits calls to
        // CLOUD.
        val result = networkApi(null)
        if (!channel.isClosedForSend && !channel.isClosedForReceive) {
            channel.send(result)
        }
        // Every other outcome, including valid nothing results, is logged as an error.
        if (result.isValid && !result.isNothing) {
            bluetoothJob.element?.cancel()
            channel.close()
            Logger.d("Network api success")
        } else {
            Logger.e(result.errorMessage)
        }
    }
}
