/*
 * Holds a single gid string and defines no other state or behavior.
 */
package com.zentelor.chancellor.common

class FWVPNClientProfileCreatedEvent(val gid: String)
