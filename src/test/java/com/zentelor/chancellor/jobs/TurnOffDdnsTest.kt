/*
 * Opens the box home and goes through More features to the DDNS dialog. It flips the first
 * CompoundButton inside the enable row, then waits for the box policy to gain a ddns object whose
 * state is false.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TurnOffDdnsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningDdnsOffStoresTheDdnsPolicyOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "More features")
        BoxSession.tapText(BoxSession.shown<FeaturesDialog>().window!!.decorView, "DDNS")
        val row = BoxSession.shown<DDNSDialog>().findViewById<View>(R.id.enable)
        (BoxSession.find(row) { it is CompoundButton } as CompoundButton).performClick()
        val ddns = { BoxSession.box.state.getJSONObject("policy").optJSONObject("ddns") }
        BoxSession.settle { ddns() != null }
        // optBoolean defaults to true here, so a ddns object lacking state still fails; only an
        // explicit false passes.
        assertEquals(false, ddns()?.optBoolean("state", true))
    }
}
