package com.zentelor.chancellor.model

/**
 * Upload and download byte counts of one flow key, as in FWBox.portFlows.
 */
class US(var upload: Long = 0, var download: Long = 0)
