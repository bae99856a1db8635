/*
 * Bluetooth connection states, each with a fixed English status text that is not looked up through
 * localization.
 */
package com.zentelor.chancellor.enums

enum class ConnectBluetoothStateType {
    Searching,
    SearchingCanceled,
    NotFound,
    PermissionDenied,
    PermissionAccepted,
    Connected,
    Disconnect;

    /**
     * The when is used as an expression and covers every entry, so adding a state without a text
     * here will not compile.
     */
    val text: String
        get() {
            return when (this) {
                Searching -> "Searching bluetooth"
                SearchingCanceled -> "Searching bluetooth canceled"
                NotFound -> "Bluetooth not found"
                PermissionDenied -> "Bluetooth permission is denied"
                PermissionAccepted -> "Bluetooth permission is accepted"
                Connected -> "Bluetooth is connected"
                Disconnect -> "Bluetooth is disconnected"
            }
        }
}
