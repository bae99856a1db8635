/*
 * Pairs a ts number with a content string, and instances are compared by both fields.
 */
package com.zentelor.chancellor.data

data class BoxJSONContent(val ts: Long, val content: String)
