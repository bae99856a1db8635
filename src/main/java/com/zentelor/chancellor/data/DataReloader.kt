/*
 * Contract for objects that schedule, run and report a reload of their data, with hooks before and
 * after.
 */
package com.zentelor.chancellor.data

interface DataReloader {
    fun supportDataReload() : Boolean

    fun scheduleDataReload()
    fun hasPendingDataReload() : Boolean
    fun reloadData()
    fun isDataReloading(): Boolean
    fun beforeDataReload()
    fun afterDataReload()

}
