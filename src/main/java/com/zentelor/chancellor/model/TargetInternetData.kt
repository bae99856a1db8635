/*
 * Pairs a fixed InternetDirection with a changeable block mode, and toString prints both as
 * "direction, mode".
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection

data class TargetInternetData(val direction: InternetDirection, override var mode: BlockDomainMode) : IBlockDomainMode {
    override fun toString(): String {
        return "$direction, $mode"
    }
}
