/*
 * Function that returns the constructed layout id, whatever its arguments.
 */
package com.zentelor.chancellor.dialogs.users

class UserActivitiesDialogLayoutProvider(private val layout: Int) : (Any, Int) -> Int {
  override fun invoke(p1: Any, p2: Int): Int {
    return layout
  }
}
