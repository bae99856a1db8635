/*
 * Holds one list row: a key, a value with its icon, a mutable more flag and a click callback.
 */
package com.zentelor.chancellor.model

data class VMListItemIconValue(
        val key: String,
        val value: String,
        val valueIcon: Any,
        var more : Boolean = false,
        var click : () -> Unit = { }
): IListItem
