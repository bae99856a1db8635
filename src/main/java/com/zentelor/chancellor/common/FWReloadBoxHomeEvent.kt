/*
 * Holds a single gid string in a read-only constructor property, with no other behavior.
 */
package com.zentelor.chancellor.common

class FWReloadBoxHomeEvent(val gid: String)
