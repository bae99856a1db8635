/*
 * Wraps coroutine launching so callers can run blocks on the IO or main dispatcher, switch to IO
 * and wait for a value, or map a collection concurrently.
 */
package com.zentelor.chancellor.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutinesUtil {

    /**
     * Each call builds a fresh scope with no parent, so the returned Job is the only handle for
     * cancelling the work.
     */
    fun coroutineIO(runner : suspend CoroutineScope.() -> kotlin.Unit) = CoroutineScope(Dispatchers.IO).launch { runner() }

    suspend fun <T> withContextIO(block: suspend CoroutineScope.() -> T): T
        = withContext(Dispatchers.IO, block)

    fun coroutineMain(runner : suspend CoroutineScope.() -> kotlin.Unit) = CoroutineScope(Dispatchers.Main).launch { runner() }

    suspend fun <T> await(block: () -> CoroutineResult<T>) = block().await()

    fun <T> async(block: () -> T) = CoroutineResult(GlobalScope.async { block() })

    /**
     * Results keep the input order; if any call fails, coroutineScope cancels the others and
     * rethrows.
     */
    suspend fun <A, B> Iterable<A>.pmap(f: suspend (A) -> B): List<B> = coroutineScope {
        map { async { f(it) } }.awaitAll()
    }
}
