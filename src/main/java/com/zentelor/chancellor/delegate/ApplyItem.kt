/*
 * Contract for items identified by a string key.
 */
package com.zentelor.chancellor.delegate

interface ApplyItem {
    val key: String
}
