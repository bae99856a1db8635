package com.zentelor.chancellor.jobs

import android.view.View
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.managers.FWGroupManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnbindPhoneTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun unbindingThisPhoneRemovesTheBoxFromTheApp() {
        val home = BoxSession.openBoxHome()
        // Read before unbinding, so the same gid is looked up after the group is gone.
        val gid = BoxSession.box.gid
        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.fwbox_setting_unbind).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        BoxSession.settle { !FWGroupManager.instance.fwGroups.containsKey(gid) }
        assertTrue(BoxSession.box.received.contains("cmd group:eid:delete"))
        assertFalse(FWGroupManager.instance.fwGroups.containsKey(gid))
    }
}
