/*
 * Pairs a Bluetooth connection state with a mac string that callers may omit.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.ConnectBluetoothStateType

class FWConnectBluetoothStateEvent(val state: ConnectBluetoothStateType, val mac: String = "") {
}
