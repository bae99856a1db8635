/*
 * Selects which secondary detail a blocked-flow list item shows.
 */
package com.zentelor.chancellor.enums

enum class BlockFlowItemSubtextMode {
    Port,
    BlockedBy,
    BlockCount,
    Direction
}
