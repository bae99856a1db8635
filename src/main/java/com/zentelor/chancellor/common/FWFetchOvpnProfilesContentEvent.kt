/*
 * Wraps a single FWBox as a read-only property.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchOvpnProfilesContentEvent(val box: FWBox)
