/*
 * Contract for pieces of rule data that can compare themselves through isSame.
 */
package com.zentelor.chancellor.model

interface IRuleSubData {
    fun isSame(other: IRuleSubData): Boolean
}
