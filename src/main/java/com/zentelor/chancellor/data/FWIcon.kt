/*
 * Pairs an icon string with an Int fallback value.
 */
package com.zentelor.chancellor.data

data class FWIcon(
        val icon: String,
        val fallback: Int) {
}
