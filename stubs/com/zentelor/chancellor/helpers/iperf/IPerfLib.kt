// Stand-in for the native iperf3 library the app bundles (libiperf, reached through JNI on a phone).
// Here it runs an iperf3 executable from the PATH (Debian package iperf3) with the same arguments;
// without one, a run fails with an IOException, which IPerf hands to its error handler.
package com.zentelor.chancellor.helpers.iperf

import java.io.File
import java.io.IOException

object IPerfLib {
    @Volatile
    private var process: Process? = null

    /** Runs iperf3 with args, passing each output line to onLine; returns the whole output. */
    fun run(args: List<String>, tmpTemplate: String, onLine: (String) -> Unit): String {
        // Under the stand-in (system property "chancellor.server", as Constants.serverUrl reads it) the box's server
        // listens on that host, so the box address after "-c" is replaced by it.
        val server = System.getProperty("chancellor.server")?.let { java.net.URI(it).host }
        val argv = if (server == null) args else args.mapIndexed { i, a -> if (i > 0 && args[i - 1] == "-c") server else a }
        val builder = ProcessBuilder(listOf("iperf3") + argv).redirectErrorStream(true)
        File(tmpTemplate).parentFile?.let { builder.environment()["TMPDIR"] = it.path }
        val started = builder.start()
        stop()
        process = started
        val output = StringBuilder()
        started.inputStream.bufferedReader().forEachLine { line ->
            output.append(line).append('\n')
            onLine(line)
        }
        val code = started.waitFor()
        if (process === started) process = null
        if (code != 0 && code != 143 && code != 137) throw IOException("iperf3 exited with $code: $output")
        return output.toString()
    }

    fun stop() {
        process?.destroy()
        process = null
    }
}
