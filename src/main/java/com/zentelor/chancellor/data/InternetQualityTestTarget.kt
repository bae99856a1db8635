/*
 * Pairs a named address with the kind of target it belongs to.
 */
package com.zentelor.chancellor.data

data class InternetQualityTestTarget(
    val name: String,
    val ip: String,
    val type: InternetQualityTestTargetType
)
