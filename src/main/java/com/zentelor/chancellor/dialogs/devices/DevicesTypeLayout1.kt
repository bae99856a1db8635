/*
 * Maps every item at every position to one fixed layout id.
 */
package com.zentelor.chancellor.dialogs.devices

class DevicesTypeLayout1(private val layout: Int) : Function2<Any, Int, Int> {
    override fun invoke(p1: Any, p2: Int): Int = layout
}
