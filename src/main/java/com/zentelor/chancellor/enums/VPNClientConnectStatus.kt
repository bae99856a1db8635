/*
 * Three client connection states, each with a fixed English label; the else branch is reached only
 * by Error.
 */
package com.zentelor.chancellor.enums

enum class VPNClientConnectStatus {
    Off,
    Connected,
    Error;

    val statusText: String
        get() = when (this) {
            Off -> "Off"
            Connected -> "Connected"
            else -> "Error"
        }
}
