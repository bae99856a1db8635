/*
 * Holds just a gid string as the payload that this event carries.
 */
package com.zentelor.chancellor.common

class FWFeatureChangedEvent(val gid: String)
