/*
 * Carries only a gid string, for the receiver to match against.
 */
package com.zentelor.chancellor.common

class FWCancelFetchBoxEvent(val gid: String)
