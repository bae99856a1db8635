/*
 * Formats an Ethernet port as its short display label for the model of the dialog's box.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort

internal class PortDisplayFormatter(private val dialog: TriplePlayDialog) :
    (FWEthernetPort) -> CharSequence {
    override fun invoke(it: FWEthernetPort): CharSequence =
        it.getShortPortDisplay(dialog.fwBox.model)
}
