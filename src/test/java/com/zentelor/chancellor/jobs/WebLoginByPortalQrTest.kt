package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.weblogin.SingleLoginDialog
import com.zentelor.chancellor.standin.StandInServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebLoginByPortalQrTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun scanningThePortalCodeAndConfirmingAuthorizesTheBoxForTheBrowser() {
        val portal = StandInServer.running()!!.partners
        val home = BoxSession.openBoxHome()
        val settings = BoxSession.openBoxSettings(home)
        // The condition never holds, so this just runs the looper for one full second before the
        // row is tapped.
        BoxSession.settle(1000) { false }
        settings.findViewById<View>(R.id.web_login).performClick()
        val qr = portal.webLoginQrCode("Firefox", "Linux", "198.51.100.20")
        BoxSession.scanQrCode(qr)
        val login = BoxSession.shown<SingleLoginDialog>()
        // The browser and system passed to webLoginQrCode must appear together as one text.
        BoxSession.find(login.window!!.decorView) { (it as? android.widget.TextView)?.text == "Firefox on Linux" }
            ?: throw AssertionError("the browser is not shown")
        login.findViewById<View>(R.id.button).performClick()
        BoxSession.shown<ConfirmDialogSingle>()
        // The token in the scanned JSON keys the portal's login record, and the first box it
        // authorizes must be this one.
        val authorized = portal.webLogins[JSONObject(qr).getString("token")]!!.getJSONArray("boxes")
        assertEquals(BoxSession.box.gid, authorized.getJSONObject(0).getString("gid"))
        // The box's state must now name the portal's server.
        assertEquals(portal.portalServer, BoxSession.box.state.optString("guardianSocketioServer"))
    }
}
