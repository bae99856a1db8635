/*
 * Turns on WireGuard from the VPN server dialog and adds a client named Laptop from the setup
 * list. It expects the peer dialog to show and the box's last wgPeers entry to be named Laptop.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardPeerDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardSetupDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireGuardPeerCreateTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun addingAWireGuardClientGivesTheBoxANewPeer() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_vpn_init))
        BoxSession.shown<VPNServerDialog>().findViewById<View>(R.id.wireguard_enabler).findViewById<View>(R.id.setting_switch).performClick()
        val setup = BoxSession.shown<WireGuardSetupDialog>()
        // Scrolls down to the "add client" row under the list.
        val rv = setup.findViewById<RecyclerView>(R.id.rv)
        var add: View? = null
        // Each pass scrolls to the last adapter position, so RecyclerView lays out the add row,
        // then searches for it. add is a var outside the lambda so the view found there can be
        // clicked afterwards.
        BoxSession.settle { rv.scrollToPosition(rv.adapter!!.itemCount - 1); add = BoxSession.find(rv) { it.id == R.id.add_client }; add != null }
        add!!.performClick()
        val edit = BoxSession.shown<EditValueDialog>()
        (BoxSession.find(edit.window!!.decorView) { it is EditText } as EditText).setText("Laptop")
        edit.findViewById<View>(R.id.right).performClick()
        BoxSession.shown<WireGuardPeerDialog>()
        val peers = BoxSession.box.state.getJSONArray("wgPeers")
        // The newest peer is taken from the end of the array, so peers already on the box do not
        // affect the check.
        assertEquals("Laptop", peers.getJSONObject(peers.length() - 1).optString("name"))
    }
}
