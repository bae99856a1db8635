/*
 * Declares a class with no fields, whose only information is its type.
 */
package com.zentelor.chancellor.common

class EmptyEvent
