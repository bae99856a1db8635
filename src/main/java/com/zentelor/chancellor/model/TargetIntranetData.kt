/*
 * Wraps a changeable InternetDirection, and toString prints only that direction.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.InternetDirection

data class TargetIntranetData(var direction: InternetDirection) {
    override fun toString(): String {
        return direction.toString()
    }
}
