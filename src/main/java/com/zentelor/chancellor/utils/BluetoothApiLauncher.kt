/*
 * Starts a BluetoothApiJob through CoroutinesUtil.coroutineMain and records its Job in the shared
 * bluetoothJob reference. NetworkApiJob reads that reference to cancel the Bluetooth work once the
 * network call succeeds.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import com.zentelor.chancellor.helpers.CoroutinesUtil

/*
* BluetoothApi 启动器。
*/
class BluetoothApiLauncher(
    private val bluetoothJob: Ref.ObjectRef<Job?>,
    private val box: FWBox,
    private val bluetoothApi: suspend (FWBTDevice) -> FWResult,
    private val channel: Channel<FWResult>,
    private val networkJob: Ref.ObjectRef<Job?>
) {

    operator fun invoke() {
        // Each call replaces the Job stored in the reference.
        bluetoothJob.element = CoroutinesUtil.coroutineMain { BluetoothApiJob(box, bluetoothApi, channel, networkJob).invoke(this) }
    }
}
