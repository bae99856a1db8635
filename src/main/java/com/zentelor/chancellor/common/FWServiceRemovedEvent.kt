/*
 * Declares an empty non-data class, so equality falls back to reference identity.
 */
package com.zentelor.chancellor.common

class FWServiceRemovedEvent
