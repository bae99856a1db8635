/*
 * One day's upload and download counts; total is their sum.
 */
package com.zentelor.chancellor.dialogs.features.datausage.helpers

data class DailyItem(
    val ts: Long,
    val upload: Long,
    val download: Long
) {
    val total: Long
        get() = upload + download
}
