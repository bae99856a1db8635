/*
 * Pairs a domain string with a type string as one immutable value.
 */
package com.zentelor.chancellor.dialogs.rules

data class DomainItem(
    val type: String,
    val domain: String
)
