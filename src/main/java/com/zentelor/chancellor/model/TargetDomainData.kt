/*
 * Pairs a fixed FWTargetWithPort with a changeable block mode, and toString joins the target's own
 * string form and the mode.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.enums.BlockDomainMode

data class TargetDomainData(val target: FWTargetWithPort, override var mode: BlockDomainMode) : IBlockDomainMode {
    override fun toString(): String {
        return "$target, $mode"
    }
}
