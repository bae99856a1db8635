/*
 * Returns a port mapping's destination port string unchanged as its label.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.model.PortMapping

internal object DportLabelTwo : (PortMapping) -> CharSequence {
    override fun invoke(it: PortMapping): CharSequence {
        return it.dport
    }
}
