package com.zentelor.chancellor.model

/**
 * Alarm counts of the box, held by FWBox.alarmStats.
 */
class FWAlarmStats
