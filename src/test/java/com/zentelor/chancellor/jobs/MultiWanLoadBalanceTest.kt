/*
 * Uses the network manager on a two-WAN model to switch the multi-WAN mode to load balancing. It
 * then checks that the box's networkConfig routing.global.default.type reads load_balance. The
 * same navbar right button is pressed twice: first it puts the manager into edit mode, and later,
 * after the multi-WAN dialog is confirmed and closed, it saves.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.MultiWanDialog
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiWanLoadBalanceTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun choosingLoadBalanceSavesItAsTheBoxRouting() {
        // A model with two WAN ports, so the dual-WAN entry can be tapped among the WAN networks.
        BoxSession.box.useMultiPortModel(wans = 2)
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        val manager = BoxSession.shown<NetworkManagerDialog>()
        // Kept in a variable because this one button is pressed first for Edit and later for Save.
        val save = manager.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right)
        save.performClick()                                        // Edit
        BoxSession.tapText(manager.findViewById(R.id.wan_networks), home.getString(R.string.nm_edit_dualwan_title))
        val multiWan = BoxSession.shown<MultiWanDialog>()
        BoxSession.tapText(multiWan.window!!.decorView, home.getString(R.string.nm_edit_dualwan_mode_loadbalance))
        multiWan.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        // The manager's Save is pressed only after the multi-WAN dialog has closed.
        BoxSession.settle { !multiWan.isShowing }
        save.performClick()                                        // Save
        // Each call walks the optional chain afresh, and any missing level gives null instead of
        // throwing.
        val routing = { BoxSession.box.state.getJSONObject("networkConfig").optJSONObject("routing")
            ?.optJSONObject("global")?.optJSONObject("default") }
        BoxSession.settle { routing()?.optString("type") == "load_balance" }
        assertEquals("load_balance", routing()?.optString("type"))
    }
}
