/*
 * Removes each listed Ethernet port from its LAN network, then runs the done callback.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork

internal class ReducePortsAction(
    private val needReducePortLans: Map<FWLanNetwork, List<FWEthernetPort>>,
    private val done: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // 2 remove the collected ports from each lan
        for (re in needReducePortLans) {
            for (port in re.value) {
                re.key.removeEthernetPort(port)
            }
        }

        // done runs only after every removal has finished; an exception in removeEthernetPort
        // skips it.
        done()
    }
}
