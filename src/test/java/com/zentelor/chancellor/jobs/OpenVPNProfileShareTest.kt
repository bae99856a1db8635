/*
 * Enables the OpenVPN server from the VPN dialog and shares its profile through "Send to...". It
 * then compares the shared file's text with the ovpnfile field the box returns for a get of the
 * vpn item. The shared text is recovered from the chooser intent Robolectric records: the wrapped
 * intent's EXTRA_STREAM Uri is opened through the content resolver.
 */
package com.zentelor.chancellor.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.vpnserver.OpenVPNSetupDialog
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenVPNProfileShareTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun sharingTheOpenVPNProfileSendsTheProfileTheBoxServes() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, home.getString(R.string.main_vpn_init))
        BoxSession.shown<VPNServerDialog>().findViewById<View>(R.id.openvppn_enabler).findViewById<View>(R.id.setting_switch).performClick()
        val setup = BoxSession.shown<OpenVPNSetupDialog>()
        // Download is pressed only once the setup dialog holds a VPN config.
        BoxSession.settle { setup.mVpnConfig != null }
        setup.findViewById<View>(R.id.download).performClick()
        BoxSession.tapText(BoxSession.shown<CommandDialog>().window!!.decorView, "Send to...")
        // The recorded activity is the chooser, and the actual share intent sits inside it under
        // EXTRA_INTENT.
        val chooser = shadowOf(home).nextStartedActivity
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val shared = home.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // org.json accepts this unquoted shorthand. The box is asked directly so the expected text
        // is the profile it serves now.
        val served = BoxSession.box.answer(JSONObject("{mtype:get,data:{item:vpn}}")).getJSONObject("data")
        assertEquals(served.getString("ovpnfile"), shared)
    }
}
