/*
 * Mutable pair of upload and download totals, both starting at zero.
 */
package com.zentelor.chancellor.data

data class UploadDownload(
    var upload: Long = 0,
    var download: Long = 0
)
