/*
 * Labels a port mapping with its destination port string, returned as is.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.model.PortMapping

internal object DportLabelOne : (PortMapping) -> CharSequence {
    override fun invoke(it: PortMapping): CharSequence {
        return it.dport
    }
}
