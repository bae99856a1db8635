/*
 * Opens Services from the home features list, flips the DNS over HTTPS switch and checks that the
 * box runtime features report doh as on.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.features.ServicesDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DnsOverHttpsTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun turningOnDnsOverHttpsEnablesItOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Services")
        val dialog = BoxSession.shown<ServicesDialog>()
        // The click goes to the setting_switch inside the doh_enabler row, not to the row itself.
        dialog.findViewById<View>(R.id.doh_enabler).findViewById<View>(R.id.setting_switch).performClick()
        val features = BoxSession.box.state.getJSONObject("runtimeFeatures")
        // The Boolean that settle returns is asserted directly; optBoolean gives false while doh
        // is missing, so the test fails if the flag is never true within the wait.
        assertTrue(BoxSession.settle { features.optBoolean("doh") })
    }
}
