/*
 * Declares an empty class with no fields or constructor parameters.
 */
package com.zentelor.chancellor.common

class RouteSavedSuccessEvent
