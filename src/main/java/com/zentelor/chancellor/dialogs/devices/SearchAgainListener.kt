/*
 * Reruns the owning dialog's search with its current search words when invoked.
 */
package com.zentelor.chancellor.dialogs.devices

import kotlin.jvm.functions.Function0

class SearchAgainListener(private val owner: DevicesDialog): Function0<Unit> {
    override fun invoke() {
        owner.search(owner.searchWords)
    }
}
