/*
 * On the multi-port model, removes one port from the LAN bridge before the app loads, so a port is
 * left free. It then creates a WAN network with DHCP, picks the first port in the WAN dialog and
 * saves. It expects the box config to mark eth3 as type wan.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.WanDialog
import com.zentelor.chancellor.dialogs.network.create.CreateNetworkDialog
import com.zentelor.chancellor.dialogs.network.create.CreateWanConnectionDialog
import com.zentelor.chancellor.dialogs.network.views.PortView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateWanNetworkTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }


    @Test fun creatingADhcpWanOnAFreePortAddsItToTheBox() {
        BoxSession.box.useMultiPortModel()
        // The LAN leaves its last port (eth3) free.
        BoxSession.box.state.getJSONObject("networkConfig").getJSONObject("interface").getJSONObject("bridge")
            .getJSONObject("br0").getJSONArray("intf").remove(2)
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        BoxSession.tap(BoxSession.shown<NetworkManagerDialog>().findViewById(R.id.button_create))
        // The network type is tapped by its string resource, so the test follows the app's own
        // label.
        BoxSession.tapText(BoxSession.shown<CreateNetworkDialog>().window!!.decorView, home.getString(R.string.nm_network_wan))
        BoxSession.tap(BoxSession.shown<CreateWanConnectionDialog>().findViewById(R.id.dhcp))
        val wan = BoxSession.shown<WanDialog>()
        // Ports stand in reverse order, so the first is the last port (eth3).
        BoxSession.find(wan.findViewById(R.id.ethernet_port_edit)) { it is PortView }!!.performClick()
        wan.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        // Every level uses optJSONObject, so a missing level gives null and the wait keeps going
        // instead of throwing.
        val eth3 = { BoxSession.box.state.getJSONObject("networkConfig").optJSONObject("interface")
            ?.optJSONObject("phy")?.optJSONObject("eth3")?.optJSONObject("meta") }
        BoxSession.settle { eth3()?.optString("type") == "wan" }
        assertEquals("wan", eth3()?.optString("type"))
    }
}
