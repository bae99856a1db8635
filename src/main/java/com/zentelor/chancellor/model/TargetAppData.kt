/*
 * Holds a changeable app name and block mode, but toString shows only the name.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.BlockDomainMode

data class TargetAppData(var appName: String, override var mode: BlockDomainMode) : IBlockDomainMode {
    override fun toString(): String {
        return appName
    }
}
