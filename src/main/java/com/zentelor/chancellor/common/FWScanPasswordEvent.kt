/*
 * Wraps one FWBox in a read-only property and keeps no other state.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWScanPasswordEvent (val box: FWBox)
