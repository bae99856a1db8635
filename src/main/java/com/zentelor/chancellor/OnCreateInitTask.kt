/*
 * Suspends while the shared initializer runs its asynchronous setup at creation.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.data.FWInitializer

internal class OnCreateInitTask {
    suspend fun run() {
        FWInitializer.instance.initAsync()
    }
}
