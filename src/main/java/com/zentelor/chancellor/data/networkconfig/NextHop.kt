/*
 * Pairs an interface name to route through with an integer weight.
 */
package com.zentelor.chancellor.data.networkconfig

data class NextHop(val viaIntf: String, val weight: Int)
