/*
 * Wraps one FWBox in a read-only property, and defines no other fields.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWScanWifiEvent(val box: FWBox)
