/*
 * Starts a NetworkApiJob through CoroutinesUtil.coroutineIO and stores its Job in the shared
 * networkJob reference. BluetoothApiJob uses that reference to cancel the network call after a
 * Bluetooth success.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import com.zentelor.chancellor.helpers.CoroutinesUtil

/*
* NetworkApi 启动器。
*/
class NetworkApiLauncher(
    private val networkJob: Ref.ObjectRef<Job?>,
    private val networkApi: suspend (Set<FWService.Channel>?) -> FWResult,
    private val channel: Channel<FWResult>,
    private val bluetoothJob: Ref.ObjectRef<Job?>
) {

    operator fun invoke() {
        // Cancellation between the two sides only works when both launchers share the same channel
        // and references.
        networkJob.element = CoroutinesUtil.coroutineIO { NetworkApiJob(networkApi, channel, bluetoothJob).invoke(this) }
    }
}
