/*
 * Time range and filters shared by the flow queries and their paging.
 */
package com.zentelor.chancellor.activities.delegateimport

data class FlowsQueryParams(
    val flowType: String,
    val target: String,
    var beginTs: Long = 0,
    var endTs: Long = 0,
    var needHourBound: Boolean = true,
)
