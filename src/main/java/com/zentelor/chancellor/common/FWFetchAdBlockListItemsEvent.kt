/*
 * Wraps one FWBox as the only value this event carries.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchAdBlockListItemsEvent(val box: FWBox)
