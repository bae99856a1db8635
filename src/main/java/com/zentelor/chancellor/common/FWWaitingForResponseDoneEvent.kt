/*
 * Declares an empty class that carries no fields or methods.
 */
package com.zentelor.chancellor.common

class FWWaitingForResponseDoneEvent
