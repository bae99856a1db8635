package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.msp.MSPShareDialog
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferBoxToMspTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun scanningTheMspCodeAndTransferringHandsTheBoxToTheMsp() {
        val main = BoxSession.signIn()
        val msp = StandInServer.running()!!.partners
        main.binding.navigator.btnRemoteBind.performClick()
        BoxSession.scanQrCode(msp.mspQrCode("msp"))
        val share = BoxSession.shown<MSPShareDialog>()
        BoxSession.settle(1000) { false }
        share.findViewById<View>(R.id.checkbox).performClick()
        share.findViewById<View>(R.id.btn_transfer).performClick()
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Transfer")
        BoxSession.settle { msp.mspBoxes.containsKey(BoxSession.box.gid) }
        BoxSession.shown<ConfirmDialogSingle>()
        assertTrue(msp.mspBoxes.containsKey(BoxSession.box.gid))
        // optJSONObject and optString give null or empty instead of throwing, so a box without
        // guardianBiz fails the equality rather than erroring.
        assertEquals(msp.mspId, BoxSession.box.state.optJSONObject("guardianBiz")?.optString("id"))
    }
}
