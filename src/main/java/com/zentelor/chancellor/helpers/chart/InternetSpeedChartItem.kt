/*
 * Holds upload and download chart entries; both lists start empty and mutable.
 */
package com.zentelor.chancellor.helpers.chart

import com.github.mikephil.charting.data.Entry

data class InternetSpeedChartItem(
    val upload: MutableList<Entry> = mutableListOf(),
    val download: MutableList<Entry> = mutableListOf()
)
