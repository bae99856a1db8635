package com.zentelor.chancellor.utils

import kotlinx.coroutines.Deferred

/**
 * A wrapper class that holds a Deferred result and provides a suspending await function.
 */
class CoroutineResult<T>(result: Deferred<T>) {

    val result: Deferred<T> = result

    /**
     * Suspends until the result is available, then returns it.
     * This method should be called from within a coroutine context.
     */
    suspend fun await(): T {
        // Rethrows the Deferred's exception, or CancellationException if it was cancelled.
        return result.await()
    }
}
