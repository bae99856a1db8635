/*
 * Hands TestConnectionAction to CoroutinesUtil.await so a coroutine waits on the connection test.
 */
package com.zentelor.chancellor.helpers

internal suspend fun awaitConnectionTest() = CoroutinesUtil.await(TestConnectionAction)
