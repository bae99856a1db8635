/*
 * Checks IPv4 text by passing it straight to InputValidator.isIPv4.
 */
package com.zentelor.chancellor.helpers

object ValidateUtil {
    fun isValidIPv4(ip: String): Boolean = InputValidator.isIPv4(ip)
}
