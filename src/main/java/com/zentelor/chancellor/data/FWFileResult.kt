/*
 * Pairs a file name with its text content as an immutable value.
 */
package com.zentelor.chancellor.data

data class FWFileResult(
    val fileName: String,
    val content: String
)
