/*
 * Opens the devices dialog from the home screen and picks Alice Phone on the All tab. From the
 * device detail it reaches the app list through the last tile of the app-block shortcut. It taps
 * TikTok and chooses a one-hour block, then expects the box to hold a block rule that mentions
 * tiktok and the phone's MAC. Before each tap the test waits for the row or tile it needs, because
 * the lists fill after their dialogs are shown.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.appcontrol.AppControlAppListDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.rules.RuleShortcutDialog
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView
import com.zentelor.chancellor.view.shortcut.ShortcutActionView
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class BlockAppOnDeviceTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun blockingAnAppFromTheAppListCreatesAnAppRuleForTheDevice() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        BoxSession.settle { BoxSession.find(devices.binding.rvAll) { it is TextView && it.text.toString() == "Alice Phone" } != null }
        BoxSession.tapText(devices.binding.rvAll, "Alice Phone")
        val apps = BoxSession.shown<DeviceDetailDialog>().findViewById<AppBlockControlShortcutView>(R.id.app_block_control_shortcut)
        // The predicate adds each ShortcutActionView to the list and returns false, so find never
        // reports a match and keeps walking. The list therefore ends up with every tile, not just
        // the first one.
        fun tiles() = mutableListOf<ShortcutActionView>().also { l -> BoxSession.find(apps) { if (it is ShortcutActionView) l += it; false } }
        // More than one tile means at least one app tile and the trailing cell are both laid out,
        // so last() below picks that trailing cell.
        BoxSession.settle { tiles().size > 1 }
        tiles().last().performClick()   // the "more apps" cell
        val list = BoxSession.shown<AppControlAppListDialog>()
        BoxSession.settle { BoxSession.find(list.window!!.decorView) { it is ClickableRowItemView && it.keyTextView.text.toString() == "TikTok" } != null }
        BoxSession.tapText(list.window!!.decorView, "TikTok")
        BoxSession.shown<RuleShortcutDialog>().findViewById<android.view.View>(R.id.block_1_hour).performClick()
        // The array is read once. appRule scans this same array again on each call, so settle can
        // see rules that are added to it.
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // The match runs on the rule's whole JSON text, so tiktok and the MAC may appear in any
        // field. The MAC check ignores case, so a lowercase aa:bb:cc:00:00:02 also counts.
        fun appRule(): JSONObject? = (0 until rules.length()).map { rules.getJSONObject(it) }
            .firstOrNull { it.optString("action") == "block" && it.toString().contains("tiktok") && it.toString().contains("AA:BB:CC:00:00:02", true) }
        BoxSession.settle { appRule() != null }
        assertNotNull(appRule())
    }
}
