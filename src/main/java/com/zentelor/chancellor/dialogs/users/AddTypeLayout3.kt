/*
 * Returns the fixed constructor Int; data and position are ignored.
 */
package com.zentelor.chancellor.dialogs.users

class AddTypeLayout3(private val layout: Int) : Function2<Any, Int, Int> {
	override fun invoke(data: Any, position: Int): Int {
		return layout
	}
}
