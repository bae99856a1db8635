/*
 * Returns the stored layout id for every item and position, ignoring both.
 */
package com.zentelor.chancellor

internal class AddTypeLayout4(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int): Int {
        return layout
    }
}
