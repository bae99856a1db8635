package com.zentelor.chancellor.model

/**
 * IPv6 statistics of the box, made on first use of FWBox.network6Stats.
 */
class FW6Stats
