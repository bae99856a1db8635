/*
 * Wraps one FWBox, and the class declares no other state.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchDOHConfigsEvent(val box: FWBox)
