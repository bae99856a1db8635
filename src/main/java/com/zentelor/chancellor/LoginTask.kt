/*
 * Runs the shared initializer's asynchronous setup, suspending until initAsync returns.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.data.FWInitializer

internal class LoginTask {
    suspend fun run() {
        FWInitializer.instance.initAsync()
    }
}
