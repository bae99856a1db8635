package com.zentelor.chancellor.data

/**
 * Contract for edit fields: error and required flags plus focus and keyboard handling.
 */
interface IEditText {
    fun beforeSave()
    fun clearFocusAndCloseKeyboard()
    fun setHasError(hasError: Boolean)
    fun getHasError(): Boolean
    fun setRequired(boolean: Boolean)
    fun isRequired(): Boolean
}
