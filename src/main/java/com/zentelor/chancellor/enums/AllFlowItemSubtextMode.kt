/*
 * Selects which secondary detail an all-flows list item shows: port, direction or service.
 */
package com.zentelor.chancellor.enums

enum class AllFlowItemSubtextMode {
    Port,
    Direction,
    Service
}
