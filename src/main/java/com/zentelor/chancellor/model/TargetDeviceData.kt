/*
 * Wraps a changeable device key string, which toString returns unchanged.
 */
package com.zentelor.chancellor.model

data class TargetDeviceData(var key: String) {
    override fun toString(): String {
        return key
    }
}
