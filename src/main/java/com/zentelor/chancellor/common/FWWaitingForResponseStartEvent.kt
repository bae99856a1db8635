/*
 * Holds a nullable message string, which must be passed explicitly even when it is null.
 */
package com.zentelor.chancellor.common

class FWWaitingForResponseStartEvent(val message: String?)
