/*
 * Carries only a uuid string, for the receiver to match against.
 */
package com.zentelor.chancellor.common

class FWCancelFetchLiveStatsEvent(val uuid: String)
