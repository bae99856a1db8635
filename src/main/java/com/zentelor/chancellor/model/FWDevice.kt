/*
 * Base type for devices, with an integer kind constant, a name, a group id and an optional expiry
 * time.
 */
package com.zentelor.chancellor.model

abstract class FWDevice {
    abstract val type: Int
    open var name = ""
    open var gid = ""

    var expiredAt = 0L
    /**
     * An expiredAt of 0 or less means the device never expires; otherwise it is compared with the
     * current epoch milliseconds.
     */
    val isExpired: Boolean
        get() = expiredAt > 0 && expiredAt < System.currentTimeMillis()


    companion object {
        const val DEVICE_TYPE_GROUP = 1
        const val DEVICE_TYPE_SERVICE = 2
        const val DEVICE_TYPE_NEW = 3
    }
}
