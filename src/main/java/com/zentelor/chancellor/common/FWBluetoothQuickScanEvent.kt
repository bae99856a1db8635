/*
 * Wraps a single FWBox as the only value this event carries.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWBluetoothQuickScanEvent(val box: FWBox)
