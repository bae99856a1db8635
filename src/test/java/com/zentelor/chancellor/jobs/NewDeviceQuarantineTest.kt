/*
 * Turns on New Device Quarantine from the more-features dialog and checks three things on the box.
 * First, policy.newDeviceTag.state becomes true. Second, the tag id it names maps to a tag called
 * Quarantine. Third, some policy rule mentions tag:<id> with the action block.
 */
package com.zentelor.chancellor.jobs

import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.features.NewDeviceTagDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewDeviceQuarantineTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun turningQuarantineOnTagsNewDevicesIntoABlockedQuarantineGroup() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "More features")
        val features = BoxSession.shown<FeaturesDialog>()
        // A one-second pause so the features list is filled before it is searched for the entry.
        BoxSession.settle(1000) { false }
        BoxSession.tapText(features.window!!.decorView, "New Device Quarantine")
        val dialog = BoxSession.shown<NewDeviceTagDialog>()
        BoxSession.settle(1000) { false }
        (BoxSession.find(dialog.window!!.decorView) { it is CompoundButton } as CompoundButton).performClick()
        val state = BoxSession.box.state
        val tag = { state.getJSONObject("policy").optJSONObject("newDeviceTag") }
        BoxSession.settle { tag()?.optBoolean("state") == true }
        // The tag id is read from the box state rather than fixed in the test, so whatever id the
        // tag gets is followed into tags and rules.
        val uid = tag()!!.optString("tag")
        assertEquals("Quarantine", state.getJSONObject("tags").getJSONObject(uid).getString("name"))
        val rules = state.getJSONArray("policyRules")
        // Matches on the rule's whole JSON text, so tag:<uid> is found whichever field holds it.
        assertTrue((0 until rules.length()).any { rules.getJSONObject(it).toString().contains("tag:$uid") && rules.getJSONObject(it).optString("action") == "block" })
    }
}
