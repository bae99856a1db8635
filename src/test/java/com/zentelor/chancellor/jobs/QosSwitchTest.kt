/*
 * Opens QoS from the home screen's features, flips the first switch in its dialog, and checks that
 * the box's policy.qos.state becomes true.
 */
package com.zentelor.chancellor.jobs

import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.qos.QosDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QosSwitchTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun turningQosOnSetsTheBoxQosPolicy() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "QoS")
        val dialog = BoxSession.shown<QosDialog>()
        // A one-second pause before the dialog's window is searched for its switch.
        BoxSession.settle(1000) { false }
        (BoxSession.find(dialog.window!!.decorView) { it is CompoundButton } as CompoundButton).performClick()
        val qos = { BoxSession.box.state.getJSONObject("policy").optJSONObject("qos") }
        // optJSONObject gives null while qos is absent, so the comparison stays false until the
        // box records the state.
        BoxSession.settle { qos()?.optBoolean("state") == true }
        assertTrue(qos()?.optBoolean("state") == true)
    }
}
