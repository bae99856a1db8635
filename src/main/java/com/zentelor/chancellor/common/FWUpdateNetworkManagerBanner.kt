/*
 * Holds a single gid string in a read-only constructor property.
 */
package com.zentelor.chancellor.common

class FWUpdateNetworkManagerBanner(val gid: String)
