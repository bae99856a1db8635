package com.zentelor.chancellor.jobs

import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AclOffBarTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theBlockingOffBarLeadsToTurningEmergencyAccessOffOnTheBox() {
        val policy = BoxSession.box.state.getJSONObject("policy").put("acl", false)   // the box is in emergency access
        val home = BoxSession.openBoxHome()
        // Gathers the text of every TextView under the warning bars. The predicate always answers
        // false and is used only for its side effect of collecting text.
        fun bars() = mutableListOf<String>().also { l -> BoxSession.find(home.binding.warningBars) { if (it is android.widget.TextView) l += it.text.toString(); false } }
        BoxSession.settle { "Blocking is off" in bars() }
        assertTrue(bars().toString(), "Blocking is off" in bars())
        BoxSession.tapText(home.binding.warningBars, "ACL off")
        val acl = BoxSession.shown<AclSettingDialog>()
        val switch = BoxSession.find(acl.findViewById(R.id.acl_enabler)) { it is CompoundButton } as CompoundButton
        assertTrue(switch.isChecked)
        switch.performClick()
        // policy is the JSON object held in the box state, so a change the app sends shows up in
        // it directly.
        BoxSession.settle { policy.optBoolean("acl", false) }
        assertTrue(policy.getBoolean("acl"))
    }
}
