/*
 * Empty marker event class with no fields; its type alone carries meaning.
 */
package com.zentelor.chancellor.common

class UPNPApplySavedEvent
