/*
 * Wraps a single FWBTDevice as the only value this event carries.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

class FWBTDeviceFoundEvent(val device: FWBTDevice)
