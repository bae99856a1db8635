/*
 * Item-type selector that returns the same layout for every model and position.
 */
package com.zentelor.chancellor

class FavAddType3(private val layout: Int): Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int {
        return layout
    }
}
