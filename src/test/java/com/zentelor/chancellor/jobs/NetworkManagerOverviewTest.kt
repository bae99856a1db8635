/*
 * Opens the network manager on a multi-port model and checks that the WAN section holds a text
 * view reading WAN and the LAN section one reading LAN.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkManagerOverviewTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theNetworkManagerListsTheBoxWanAndLan() {
        BoxSession.box.useMultiPortModel()
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        val manager = BoxSession.shown<NetworkManagerDialog>()
        // Searches only inside the given container, so a label in the other section cannot satisfy
        // the check. It gives null when nothing matches.
        fun shows(container: Int, name: String) =
            BoxSession.find(manager.findViewById<View>(container)) { it is TextView && it.text.toString() == name }
        assertNotNull(shows(R.id.wan_networks, "WAN"))
        assertNotNull(shows(R.id.lan_networks, "LAN"))
    }
}
