/*
 * Carries only a gid string, with no result or payload fields.
 */
package com.zentelor.chancellor.common

class FWFetchNetworkConfigResultEvent(val gid: String)
