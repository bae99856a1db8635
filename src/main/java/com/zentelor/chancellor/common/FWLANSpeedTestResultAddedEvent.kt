/*
 * Holds one gid string in a read-only property and nothing more.
 */
package com.zentelor.chancellor.common

class FWLANSpeedTestResultAddedEvent(val gid: String)
