package com.zentelor.chancellor.common

/**
 * Asks the current activity to show the device-credential prompt; source names the requester.
 */
class FWShowAuthenticationScreenEvent(val source: String)
