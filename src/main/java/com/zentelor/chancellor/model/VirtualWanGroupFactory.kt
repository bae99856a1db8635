/*
 * Builds a new VirtualWanGroup on each invocation with its no-argument constructor.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.VirtualWanGroup

internal object VirtualWanGroupFactory : () -> VirtualWanGroup {
    override fun invoke(): VirtualWanGroup = VirtualWanGroup()
}
