/*
 * Wraps kotlinx coroutine launching for the app: fire-and-forget jobs on the IO or Main
 * dispatcher, a switch of the current coroutine to IO, IO work wrapped in CoroutineResult, and
 * concurrent mapping of a list.
 */
package com.zentelor.chancellor.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutinesUtil {
    fun coroutineIO(runner: suspend CoroutineScope.() -> Unit): Job {
        // Each call makes a fresh scope that is tied to no lifecycle, so only the returned Job can
        // cancel this work.
        return CoroutineScope(Dispatchers.IO).launch {
            runner.invoke(this)
        }
    }

    suspend fun <T> withContextIO(block: suspend CoroutineScope.() -> T): T {
        return withContext(Dispatchers.IO, block = block)
    }

    fun coroutineMain(runner: suspend CoroutineScope.() -> Unit): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            runner.invoke(this)
        }
    }

    suspend fun <T> await(block: () -> CoroutineResult<T>): T {
        return block().await()
    }

    fun <T> async(block: () -> T): CoroutineResult<T> {
        return CoroutineResult(CoroutineScope(Dispatchers.IO).async {
            block()
        })
    }

    suspend fun <A, B> pmap(list: Iterable<A>,
        f: suspend (A) -> B): List<B> = coroutineScope {
        // Every element starts concurrently in the caller's context, and awaitAll returns the
        // results in input order; one failure cancels the rest and is rethrown.
        list.map { async { f(it) } }
            .awaitAll()
    }
}
