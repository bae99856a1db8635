/*
 * Serializable proxy box entry: the id and name are given at construction, and the other fields
 * are mutable settings with defaults. The entry can report whether it is active by comparing its
 * expiry with the current time.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.helpers.FormatUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FWProxyBoxItem (
    @SerialName("")
    var gid: String,
    var name: String
) {
    var token: String = ""
    var server: String = ""
    var region: String = ""
    var model: String = "purple"
    var createdAt: String = FormatUtil.toISODateString()
    var expireAt: Double = 0.0
    var off: Boolean = false

    /**
     * Returns true only when expireAt, read as epoch seconds, is later than now and off is false.
     * Because expireAt defaults to 0.0, a new item is inactive until it gets an expiry.
     */
    fun isActive(): Boolean {
        val now = System.currentTimeMillis() / 1000

        return expireAt > now && !off
    }
}
