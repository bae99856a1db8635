package com.zentelor.chancellor.enums

/**
 * Built-in device kinds a device list row can open a detail page for: phones and computers get the
 * basic page, IoT devices the IoT page.
 */
object DeviceBuiltinType {
    const val MOBILE = "mobile"
    const val COMPUTER = "computer"
    const val IOT = "iot"
}
