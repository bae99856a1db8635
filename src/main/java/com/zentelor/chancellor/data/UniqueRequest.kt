/*
 * Tags a named request with a random UUID made per instance.
 */
package com.zentelor.chancellor.data

import java.util.UUID

class UniqueRequest(val name: String) {
    val id: String
    init {
        id = UUID.randomUUID().toString()
    }
}
