/*
 * Wraps a Deferred; await simply suspends on it and returns its value.
 */
package com.zentelor.chancellor.helpers

import kotlinx.coroutines.Deferred

class CoroutineResult<out T>(result: Deferred<T>) {
    val result: Deferred<T> = result

    suspend fun await(): T {
        return result.await()
    }
}
