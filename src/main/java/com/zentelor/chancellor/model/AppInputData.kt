/*
 * Holds an app's fixed UID and a display name that can be changed.
 */
package com.zentelor.chancellor.model

data class AppInputData(val appUID: String, var appName: String)
