/*
 * Carries no data and defines no methods; its type alone is the signal.
 */
package com.zentelor.chancellor.common

class FWInternetSpeedTestSelectServerChangedEvent
