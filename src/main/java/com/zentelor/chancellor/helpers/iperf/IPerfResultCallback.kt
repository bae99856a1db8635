package com.zentelor.chancellor.helpers.iperf

/**
 * Handlers for one iperf3 run: update gets each report line as it comes, success the end of a
 * finished run and error the reason a run failed.
 */
class IPerfResultCallback {
    internal var onSuccess: (() -> Unit)? = null
    internal var onUpdate: ((String?) -> Unit)? = null
    internal var onError: ((Exception) -> Unit)? = null

    fun success(block: () -> Unit) {
        onSuccess = block
    }

    fun update(block: (String?) -> Unit) {
        onUpdate = block
    }

    fun error(block: (Exception) -> Unit) {
        onError = block
    }
}
