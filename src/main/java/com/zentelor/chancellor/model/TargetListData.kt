/*
 * Pairs a block mode with a nullable target, and toString renders a null target as "null".
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.BlockDomainMode

data class TargetListData(override var mode: BlockDomainMode, var target: String?) : IBlockDomainMode {
    override fun toString(): String {
        return "$mode, $target"
    }
}
