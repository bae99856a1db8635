/*
 * Declares an empty non-data class, so instances carry no data and compare only by identity.
 */
package com.zentelor.chancellor.common

class FWRefreshAppSettingsEvent
