/*
 * Holds upload and download speeds, valid only when both are positive.
 */
package com.zentelor.chancellor.data

data class FWInternetSpeed(
        var upload: Int? = null,
        var download: Int? = null) {

    val isValid: Boolean
        get() = upload != null && download != null && (upload ?: 0) > 0 && (download ?: 0) > 0

    fun below100M(): Boolean {
        // && binds before ||, so upload 500 with download 80 returns true.
        return upload != null && download != null && (upload ?: 0) <= 100 || download!! <= 100
    }

    fun duplicate(): FWInternetSpeed {
        return FWInternetSpeed(upload, download)
    }
}
