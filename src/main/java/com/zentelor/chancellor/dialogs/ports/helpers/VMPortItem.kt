/*
 * Holds one displayed port row, built by PortHelper.getAll from either a manual mapping or a UPnP
 * entry.
 */
package com.zentelor.chancellor.dialogs.ports.helpers

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.model.IDevice

data class VMPortItem(
    val item: ApplyItem,
    val ts: Long,
    val title: String?,
    val publicPort: Int,
    val device: IDevice?,
    val allowSourceData: AllowSourceData? = null
)
