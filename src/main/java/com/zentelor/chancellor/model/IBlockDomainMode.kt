package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.BlockDomainMode

/**
 * Items whose domain blocking mode can be read and set.
 */
interface IBlockDomainMode {
    var mode: BlockDomainMode
}
