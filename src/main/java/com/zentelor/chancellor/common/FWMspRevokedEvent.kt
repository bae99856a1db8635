/*
 * Holds one gid string in a read-only property and nothing else.
 */
package com.zentelor.chancellor.common

class FWMspRevokedEvent(val gid: String)
