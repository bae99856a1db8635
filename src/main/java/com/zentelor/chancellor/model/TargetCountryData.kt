/*
 * Wraps a changeable country code string, which toString returns unchanged.
 */
package com.zentelor.chancellor.model

data class TargetCountryData(var code: String) {
    override fun toString(): String {
        return code
    }
}
