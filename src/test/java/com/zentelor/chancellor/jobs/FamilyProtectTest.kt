/*
 * Opens the family dialog from the home features list, turns Family Protect on, and checks that
 * the state inside policy.app.family becomes true on the box.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FamilyProtectTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnFamilyProtectEnablesItOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_family))
        val dialog = BoxSession.shown<FamilyDialog>()
        BoxSession.settle(1000) { false } // the dialog fills in from the box
        // The click goes to the setting_switch inside the family_protect row.
        dialog.findViewById<View>(R.id.family_protect).findViewById<View>(R.id.setting_switch).performClick()
        val policy = BoxSession.box.state.getJSONObject("policy")
        // A missing app or family object makes the ?. chain yield null, which is not equal to
        // true, so the wait goes on until both objects exist with state true; the Boolean that
        // settle returns is what is asserted.
        assertTrue(BoxSession.settle { policy.optJSONObject("app")?.optJSONObject("family")?.optBoolean("state") == true })
    }
}
