/*
 * Checks that revoking MSP ownership from box settings removes the box from the partner list and
 * clears guardianBiz from the box state. Before any test runs, the partner side is told to manage
 * the box, so the settings screen has an owner to show.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.msp.OwnByDialog
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RevokeMspOwnershipTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            BoxSession.startStandIn()
            // running() is nullable and the !! fails setup if no server runs, so this call must
            // come after startStandIn.
            StandInServer.running()!!.partners.manageBox()
        }
    }

    @Test
    fun revokingTheMspOwnershipFreesTheBoxFromTheMsp() {
        val msp = StandInServer.running()!!.partners
        val home = BoxSession.openBoxHome()
        val settings = BoxSession.openBoxSettings(home)
        // A condition that never holds makes this a pause of up to 1000 before the owned-by row is
        // tapped.
        BoxSession.settle(1000) { false }
        settings.findViewById<View>(R.id.owned_by).performClick()
        val ownBy = BoxSession.shown<OwnByDialog>()
        BoxSession.settle(1000) { false }
        ownBy.findViewById<View>(R.id.revoke).performClick()
        // The confirm button is found by its Revoke text rather than by an id.
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Revoke")
        BoxSession.settle { !msp.mspBoxes.containsKey(BoxSession.box.gid) }
        assertFalse(msp.mspBoxes.containsKey(BoxSession.box.gid))
        assertFalse(BoxSession.box.state.has("guardianBiz"))
    }
}
