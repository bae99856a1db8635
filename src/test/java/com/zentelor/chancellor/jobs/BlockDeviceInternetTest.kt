/*
 * Reaches Alice Phone's detail dialog through the All tab of the devices dialog, taps the first
 * device-control tile and picks the one-hour block. It then expects a block rule of type mac that
 * names the phone's MAC and has an expire of 3600. The rule check is wrapped in blockRule so that
 * the wait and both assertions can rerun it against the box state.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.rules.RuleShortcutDialog
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView
import com.zentelor.chancellor.view.shortcut.ShortcutActionView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class BlockDeviceInternetTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun blockingTheInternetForAnHourCreatesABlockRuleForTheDevice() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Alice Phone")
        val detail = BoxSession.shown<DeviceDetailDialog>()
        val shortcuts = detail.findViewById<DeviceControlShortcutView>(R.id.device_control_shortcut)
        // The tiles appear after the detail dialog is shown, so the test waits for at least one
        // before clicking.
        BoxSession.settle { BoxSession.find(shortcuts) { it is ShortcutActionView } != null }
        // find returns the first tile it meets, and that tile is the one that leads to the rule
        // shortcut dialog in this flow.
        BoxSession.find(shortcuts) { it is ShortcutActionView }!!.performClick()
        BoxSession.shown<RuleShortcutDialog>().findViewById<android.view.View>(R.id.block_1_hour).performClick()
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        fun blockRule(): JSONObject? = (0 until rules.length()).map { rules.getJSONObject(it) }
            .firstOrNull { it.optString("action") == "block" && it.optString("type") == "mac" && it.toString().contains("AA:BB:CC:00:00:02", true) }
        BoxSession.settle { blockRule() != null }
        assertNotNull(blockRule())
        // 3600 seconds is one hour, which matches the block_1_hour option tapped above.
        assertEquals(3600L, blockRule()!!.optLong("expire"))
    }
}
