/*
 * Declares no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.zentelor.chancellor.common

class FWHardwareKeyboardPressedEvent
