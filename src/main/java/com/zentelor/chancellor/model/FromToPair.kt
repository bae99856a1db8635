package com.zentelor.chancellor.model

/**
 * A value before and after a change, as in FWBox.vpnClient.
 */
class FromToPair<F, T>
