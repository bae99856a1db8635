/*
 * Stores the given sort command on the owning dialog, then reruns its search with the current
 * words.
 */
package com.zentelor.chancellor.dialogs.devices

import kotlin.jvm.functions.Function1

class SortCommandListener(private val owner: DevicesDialog): Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        owner.sortCommand = p1
        owner.search(owner.searchWords)
    }
}
