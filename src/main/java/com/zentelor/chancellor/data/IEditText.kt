/*
 * Contract for editable fields that run a step before saving and track whether they are required
 * or in error.
 */
package com.zentelor.chancellor.data

interface IEditText {
    fun beforeSave()
    fun clearFocusAndCloseKeyboard()
    var hasError: Boolean
    var isRequired: Boolean
}
