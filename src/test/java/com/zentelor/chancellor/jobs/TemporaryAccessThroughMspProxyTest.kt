package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.dialogs.msp.ProxyConfirmDialog
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TemporaryAccessThroughMspProxyTest {
    companion object {
        // The box belongs to someone else; this user reaches it only through the MSP's proxy.
        lateinit var server: StandInServer

        @JvmStatic
        @BeforeClass
        fun standIn() {
            server = StandInServer(owner = "owner@example.com").start()
            System.setProperty("chancellor.server", server.url)
        }
    }

    @Test
    fun scanningTheMspProxyCodeOpensTheBoxThroughTheProxyUntilTurnedOff() {
        val main = BoxSession.signIn("helper@example.com", hasBox = false)
        // Robolectric's nextStartedActivity pops each recorded start, so this drains those left by
        // sign-in; the later peek then sees only the start caused by confirming the proxy.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.binding.navigator.btnRemoteBind.performClick()
        BoxSession.scanQrCode(server.partners.mspQrCode("msp_proxy"))
        val confirm = BoxSession.shown<ProxyConfirmDialog>()
        BoxSession.settle(1000) { false }
        confirm.findViewById<android.view.View>(R.id.button).performClick()
        BoxSession.settle { shadowOf(main).peekNextStartedActivity() != null }
        // Builds the activity from the popped intent and runs it through setup, so its binding and
        // views exist before they are read.
        val home = Robolectric.buildActivity(FWBoxHomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        BoxSession.settle { home.binding.devices.number.text != "0" }
        // Both sides are text: the hosts array length turned to a string must equal the shown
        // number.
        assertEquals(server.box.state.getJSONArray("hosts").length().toString(), home.binding.devices.number.text.toString())
        // Turning temporary access off ends the proxy's access and drops the box from the app.
        val settings = BoxSession.openBoxSettings(home)
        BoxSession.settle(1000) { false }
        settings.findViewById<android.view.View>(R.id.turn_off_temp_access).performClick()
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Turn Off")
        BoxSession.settle { server.partners.proxies.isEmpty() }
        assertTrue(server.partners.proxies.isEmpty())
        assertNull(FWGroupManager.instance.fwGroups[server.box.gid])
    }
}
