/*
 * Reads the MAC of the new-device alarm from the box, taps Block on that alarm's card, and
 * confirms in the block dialog and then in the confirmation dialog. It then waits for the box to
 * hold a mac block rule for that MAC.
 */
package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.alarms.action.AlarmBlockDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockFromAlarmTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * Returns true when any policy rule is a block of type mac whose target equals this MAC
     * exactly, including case. It rereads the box state on every call, so settle sees rules that
     * arrive later.
     */
    private fun blocksDevice(mac: String): Boolean {
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        return (0 until rules.length()).map { rules.getJSONObject(it) }
            .any { it.optString("type") == "mac" && it.optString("target") == mac && it.optString("action") == "block" }
    }

    @Test fun blockingTheNewDeviceOfAnAlarmMakesABlockRuleOnTheBox() {
        val alarms = AlarmsScreen.open()
        val mac = AlarmsScreen.boxAlarm("ALARM_NEW_DEVICE").getString("p.device.mac")
        BoxSession.tapText(AlarmsScreen.card(alarms, "ALARM_NEW_DEVICE")!!, "Block")
        BoxSession.shown<AlarmBlockDialog>().binding.buttonBlock.performClick()
        // The confirmation dialog is answered by tapping its "Block" text, not a button id.
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Block")
        BoxSession.settle { blocksDevice(mac) }
        assertTrue(blocksDevice(mac))
    }
}
