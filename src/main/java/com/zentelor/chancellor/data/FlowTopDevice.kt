/*
 * Holds a target's upload and download byte counts and optional device; getBytes returns the
 * requested direction.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IDevice

data class FlowTopDevice(val targetKey: String, val upload: Long, val download: Long, val device: IDevice?) {
    fun getBytes(isDownload: Boolean): Long {
        return if (isDownload) download else upload
    }
}
