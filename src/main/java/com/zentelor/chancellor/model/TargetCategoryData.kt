/*
 * Wraps just a changeable block mode, and toString prints that mode on its own.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.BlockDomainMode

data class TargetCategoryData(override var mode: BlockDomainMode) : IBlockDomainMode {
    override fun toString(): String {
        return mode.toString()
    }
}
