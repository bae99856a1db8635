/*
 * Builds a new FWBoxEvent on each invocation with its no-argument constructor.
 */
package com.zentelor.chancellor.model

internal object FWBoxEventFactory : () -> FWBoxEvents.FWBoxEvent {
    override fun invoke(): FWBoxEvents.FWBoxEvent = FWBoxEvents.FWBoxEvent()
}
