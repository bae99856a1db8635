/*
 * Switches the box to its multi-port model, opens the network manager, and taps the navbar's right
 * button to edit. It then turns on IGMP proxy in the WAN dialog, closes that dialog and taps the
 * same button again to save. It expects the box's networkConfig to gain an igmp_proxy entry for
 * eth0.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.WanDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigureWanTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnIgmpProxyOnTheWanSavesItToTheBox() {
        // The model is switched before the home screen opens, so every screen below is built for
        // the multi-port box.
        BoxSession.box.useMultiPortModel()
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Network")
        val manager = BoxSession.shown<NetworkManagerDialog>()
        // The same navbar button serves first as Edit and later as Save, so the reference is kept
        // and clicked twice.
        val save = manager.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right)
        save.performClick()                                        // Edit
        BoxSession.tapText(manager.findViewById(R.id.wan_networks), "WAN")
        val wan = BoxSession.shown<WanDialog>()
        (BoxSession.find(wan.findViewById(R.id.igmp_enabler)) { it is CompoundButton } as CompoundButton).performClick()
        wan.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        // Save is pressed only after the WAN dialog has closed, so the manager saves after the WAN
        // dialog has finished.
        BoxSession.settle { !wan.isShowing }
        save.performClick()                                        // Save
        val config = { BoxSession.box.state.getJSONObject("networkConfig") }
        // optJSONObject returns null when igmp_proxy is missing, and the safe call makes the
        // condition false until the eth0 key appears.
        BoxSession.settle { config().optJSONObject("igmp_proxy")?.has("eth0") == true }
        assertTrue(config().optJSONObject("igmp_proxy")?.has("eth0") == true)
    }
}
