/*
 * Gives each selectable apply-to item a string key.
 */
package com.zentelor.chancellor.activities.delegateimport

interface ApplyItem {
    fun getKey(): String
}
