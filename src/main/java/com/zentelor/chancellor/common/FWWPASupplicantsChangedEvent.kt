/*
 * Holds one isDone flag, which defaults to false when the argument is omitted.
 */
package com.zentelor.chancellor.common

class FWWPASupplicantsChangedEvent(val isDone: Boolean = false)
