/*
 * Declares an empty non-data class, so equality is by reference only.
 */
package com.zentelor.chancellor.common

class FamilyConfigUpdatedEvent
