package com.zentelor.chancellor.dialogs.features

/**
 * Success callback (no action needed)
 */
internal object EmptySuccessCallback : () -> Unit {
    /**
     * One shared instance; readings are handled by IperfUpdateHandler instead.
     */
    override fun invoke() {
        // No action on success
    }
}
