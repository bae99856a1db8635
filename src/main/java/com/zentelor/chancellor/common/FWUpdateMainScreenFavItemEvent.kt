/*
 * Wraps one FWBox in a read-only property, with no default value.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWUpdateMainScreenFavItemEvent (val box: FWBox)
