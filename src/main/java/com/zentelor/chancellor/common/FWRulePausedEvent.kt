/*
 * Declares an empty event class with no fields, so only its type signals anything.
 */
package com.zentelor.chancellor.common

class FWRulePausedEvent {
}
