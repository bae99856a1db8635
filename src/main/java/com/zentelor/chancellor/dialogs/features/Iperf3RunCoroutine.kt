/*
 * Starts an iperf3 measurement against the fwBox server on the given port, using client mode only
 * for download tests. It registers the dialog's callback with IPerf and replaces any earlier
 * timeout monitor with a new one in the caller's scope. It then suspends on IPerf.request and
 * returns that result.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.iperf.IPerf
import com.zentelor.chancellor.helpers.iperf.IPerfConfig
import com.zentelor.chancellor.helpers.iperf.IPerfResult

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class Iperf3RunCoroutine(private val dialog: WiFiTestDialog, private val port: Int) {
    suspend operator fun invoke(scope: CoroutineScope): IPerfResult<String> {

        val tmpFile = File(dialog.context.filesDir, "iperf3.XXXXXX")
        tmpFile.deleteOnExit()
        val config = IPerfConfig(dialog.fwBox.serverIP,
            port,
            extraParameters=tmpFile.path,
            duration=2147483647,
            client = dialog.testType == TestType.DOWNLOAD
        )
        IPerf.seCallBack(dialog.iPerfCallback())

        // Cancelling first keeps a repeated run from leaving the earlier timeout monitor running
        // alongside the new one.
        dialog.iperfJob?.cancel()
        dialog.iperfJob = null
        dialog.iperfJob = scope.async {
            dialog.monitorIperfTimeout()
        }
        return IPerf.request(config)
    }
}
