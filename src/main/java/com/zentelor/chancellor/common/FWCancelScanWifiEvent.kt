/*
 * Holds just a gid string as its payload for receivers to check.
 */
package com.zentelor.chancellor.common

class FWCancelScanWifiEvent(val gid: String)
