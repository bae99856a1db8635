/*
 * Checks that turning on remote support shows a credential that begins with the box's
 * remote-support connection id. The test opens help and support from box settings and flips the
 * enabler switch in the remote support dialog. It waits for the credential row to become visible
 * and then compares that row with the box state.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.help.HelpAndSupportDialog
import com.zentelor.chancellor.dialogs.help.RemoteSupportDialog
import com.zentelor.chancellor.view.ClickableRowItemView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteSupportTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun startingRemoteSupportShowsTheBoxsConnectionId() {
        val home = BoxSession.openBoxHome()
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_support).performClick()
        BoxSession.shown<HelpAndSupportDialog>().findViewById<View>(R.id.row_remote_support).performClick()
        val dialog = BoxSession.shown<RemoteSupportDialog>()
        // The switch sits inside the enabler row, so it is looked up in two steps.
        dialog.findViewById<View>(R.id.enabler).findViewById<View>(R.id.setting_switch).performClick()
        val credential = dialog.findViewById<ClickableRowItemView>(R.id.support_credential)
        BoxSession.settle { credential.visibility == View.VISIBLE }
        val connId = BoxSession.box.state.optString("remoteSupportConnID")
        // Only the text before the first '-' is compared: for ABC-123 that is ABC, and with no '-'
        // substringBefore returns the whole text.
        assertEquals(connId, credential.valueTextView.text.toString().substringBefore('-'))
    }
}
