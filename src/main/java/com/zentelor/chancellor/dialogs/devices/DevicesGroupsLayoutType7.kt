/*
 * Layout chooser that returns the same fixed layout id for every model and index.
 */
package com.zentelor.chancellor.dialogs.devices

class DevicesGroupsLayoutType7(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(model: Any, index: Int): Int {
        return layout
    }
}
