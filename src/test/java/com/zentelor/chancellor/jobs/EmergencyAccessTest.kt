/*
 * Turns on emergency access from the rules summary, picks the one hour pause in the timer dialog,
 * and checks that the box policy then holds acl set to false.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog
import com.zentelor.chancellor.dialogs.acl.AclTimerDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmergencyAccessTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnEmergencyAccessForAnHourTurnsTheBoxAclOff() {
        val home = BoxSession.openBoxHome()
        home.binding.rules.root.performClick()
        // The right_part view of the rules summary opens AclSettingDialog.
        BoxSession.shown<RulesSummaryDialog>().window!!.decorView.findViewById<View>(R.id.right_part).performClick()
        val acl = BoxSession.shown<AclSettingDialog>().window!!.decorView.findViewById<View>(R.id.acl_enabler)
        (BoxSession.find(acl) { it is CompoundButton } as CompoundButton).isChecked = true
        // The first CompoundButton under acl_enabler was checked by setting isChecked directly,
        // and AclTimerDialog is expected to follow; pause_1_hour picks the one hour option.
        BoxSession.shown<AclTimerDialog>().window!!.decorView.findViewById<View>(R.id.pause_1_hour).performClick()
        val policy = BoxSession.box.state.getJSONObject("policy")
        // The wait only looks for the acl key to appear, and its value is checked next; getBoolean
        // throws if the key is still missing, so a timeout also fails the test.
        BoxSession.settle { policy.has("acl") }
        assertEquals(false, policy.getBoolean("acl"))
    }
}
