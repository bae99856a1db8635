package com.zentelor.chancellor.helpers.iperf

import com.zentelor.chancellor.helpers.CoroutinesUtil
import kotlinx.coroutines.Job

/**
 * Runs iperf3 tests against the box. One run at a time: a new run or stopRequest ends the last.
 */
object IPerf {
    private var callback = IPerfResultCallback()

    fun seCallBack(setup: (IPerfResultCallback) -> Unit) {
        callback = IPerfResultCallback().also(setup)
    }

    /** Runs until the test ends or is stopped, passing each report line to the update handler. */
    suspend fun request(config: IPerfConfig): IPerfResult<String> {
        val handlers = callback
        return CoroutinesUtil.withContextIO {
            try {
                val output = IPerfLib.run(config.toArguments(), config.extraParameters) { line ->
                    handlers.onUpdate?.invoke(line)
                }
                handlers.onSuccess?.invoke()
                IPerfResult.Success(output)
            } catch (e: Exception) {
                handlers.onError?.invoke(e)
                IPerfResult.Error(e)
            }
        }
    }

    /** Starts an endless test: upload sends from the phone, otherwise the box sends to it. */
    fun startRequest(host: String, port: Int, upload: Boolean): Job {
        stopRequest()
        return CoroutinesUtil.coroutineIO {
            request(IPerfConfig(host, port, duration = Int.MAX_VALUE, client = !upload))
        }
    }

    fun stopRequest() {
        IPerfLib.stop()
    }
}
