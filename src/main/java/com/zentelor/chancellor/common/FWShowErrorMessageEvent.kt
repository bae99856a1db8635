package com.zentelor.chancellor.common

/**
 * Asks the current activity to show message as an error.
 */
class FWShowErrorMessageEvent(val message: String)
