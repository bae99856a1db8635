/*
 * Holds a message string and a Long duration, and both are required at construction.
 */
package com.zentelor.chancellor.common

class FWShowMessageEvent(val message: String, val duration: Long)
