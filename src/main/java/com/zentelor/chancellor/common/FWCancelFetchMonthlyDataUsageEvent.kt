/*
 * Carries only a gid string, for the receiver to match against.
 */
package com.zentelor.chancellor.common

class FWCancelFetchMonthlyDataUsageEvent(val gid: String)
