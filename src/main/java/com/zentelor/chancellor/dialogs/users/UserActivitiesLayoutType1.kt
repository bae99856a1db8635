/*
 * Layout-type function that returns its fixed layout regardless of model or index.
 */
package com.zentelor.chancellor.dialogs.users

class UserActivitiesLayoutType1(private val layout: Int): (Any, Int) -> Int {
    override fun invoke(data: Any, index: Int): Int {
        return layout
    }
}
