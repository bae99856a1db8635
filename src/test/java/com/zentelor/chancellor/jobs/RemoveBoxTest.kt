/*
 * Checks that removing a box from the signed-in phone's list drops it from that list and asks the
 * box to delete this phone's endpoint. A long press on the first row opens an operation menu, and
 * its second row leads to a confirmation. After confirming, the test waits until no FWGroup
 * entries remain.
 */
package com.zentelor.chancellor.jobs

import com.drake.brv.utils.models
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.model.FWGroup
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoveBoxTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun longPressingTheBoxAndConfirmingRemovesThisPhoneFromTheBox() {
        val main = BoxSession.signIn()
        main.binding.rv.getChildAt(0).performLongClick()
        // rows[1] is the second option of the operation menu; the test relies on that order.
        BoxSession.shown<OperationDialog>().rows[1].performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<android.view.View>(R.id.confirm_button).performClick()
        // models can be null before the list is filled, so orEmpty() lets the check keep polling
        // instead of throwing.
        BoxSession.settle { main.binding.rv.models.orEmpty().none { it is FWGroup } }

        assertTrue(main.binding.rv.models.orEmpty().none { it is FWGroup })
        // The box was told to drop this phone's endpoint.
        val asked = BoxSession.box.answer(JSONObject().put("mtype", "get").put("target", "cmd")
            .put("data", JSONObject().put("item", "group:eid:delete")))
        // The eid in the box's reply to a group:eid:delete query must equal the eid the app holds
        // in UserInfo.
        assertEquals(UserInfo.instance.eid, asked.getJSONObject("data").optString("eid"))
    }
}
