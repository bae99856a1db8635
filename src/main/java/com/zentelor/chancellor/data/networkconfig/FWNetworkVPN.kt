/*
 * VPN network type adding no members to FWNetwork, open for subclassing.
 */
package com.zentelor.chancellor.data.networkconfig

open class FWNetworkVPN : FWNetwork()
