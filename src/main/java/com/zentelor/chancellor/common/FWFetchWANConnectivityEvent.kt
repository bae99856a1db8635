/*
 * Holds a box plus two flags, live and diag, both false unless given.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchWANConnectivityEvent(val box: FWBox, val live: Boolean = false, val diag: Boolean = false)
