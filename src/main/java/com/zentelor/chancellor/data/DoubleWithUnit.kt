/*
 * Pairs a number with its unit label as an immutable value.
 */
package com.zentelor.chancellor.data

data class DoubleWithUnit (
    val value: Double,
    val unit: String
)
