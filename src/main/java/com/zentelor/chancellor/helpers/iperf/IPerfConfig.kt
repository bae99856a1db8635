package com.zentelor.chancellor.helpers.iperf

/**
 * One iperf3 client run against the box's iperf3 server.
 * client: true when the phone receives what the box sends (a download test, iperf3 "-R"),
 * false when the phone sends (an upload test). duration is in seconds. extraParameters is the
 * path template the native tool uses for its temporary file.
 */
class IPerfConfig(
    val host: String,
    val port: Int,
    val extraParameters: String = "",
    val duration: Int = 10,
    val client: Boolean = true
) {
    /**
     * The iperf3 command-line arguments; rates are reported in Kbits/sec, one line a second.
     * iperf3 runs a day at most, so a longer duration asks for a day.
     */
    fun toArguments(): List<String> {
        val time = duration.coerceIn(1, 86400).toString()
        val args = mutableListOf("-c", host, "-p", port.toString(), "-t", time, "-f", "k", "--forceflush")
        if (client) args += "-R"
        return args
    }
}
