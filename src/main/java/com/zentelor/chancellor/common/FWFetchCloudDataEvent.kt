/*
 * Wraps a single FWBox, which is held as a read-only property.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchCloudDataEvent(val box: FWBox)
