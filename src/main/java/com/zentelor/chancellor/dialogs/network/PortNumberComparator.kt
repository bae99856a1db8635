/*
 * Orders Ethernet ports ascending by the port number each has on the dialog box's model, for use
 * when sorting port lists.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort

import java.util.Comparator

internal class PortNumberComparator(private val dialog: TriplePlayDialog) :
    Comparator<FWEthernetPort> {
    override fun compare(o: FWEthernetPort, o1: FWEthernetPort) = compareValues(
        o.getPortNumber(dialog.fwBox.model),
        o1.getPortNumber(dialog.fwBox.model)
    )
}
