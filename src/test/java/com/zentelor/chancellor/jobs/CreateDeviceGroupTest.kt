/*
 * Opens the devices dialog, starts a new group from the first entry of the groups list and names
 * it Guests. It then ticks Alice Phone in the device picker, confirms, and saves the group. It
 * expects the box to hold a tag named Guests whose uid is the first tag in Alice Phone's policy.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devicegroup.AddDevicesToTagDialog
import com.zentelor.chancellor.dialogs.devicegroup.AddTagDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateDeviceGroupTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun creatingAGroupWithADeviceTagsTheDeviceOnTheBox() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        // More than one child means the list is filled, and its first child is the entry that
        // opens the new-group dialog.
        BoxSession.settle { devices.binding.rvGroups.childCount > 1 }
        devices.binding.rvGroups.getChildAt(0).performClick()
        val add = BoxSession.shown<AddTagDialog>()
        BoxSession.settle { add.window!!.decorView.findViewById<View>(R.id.add) != null }
        val root = add.window!!.decorView
        (BoxSession.find(root.findViewById(R.id.name)) { it is EditText } as EditText).setText("Guests")
        // A pause with a condition that never holds, which lets the typed name settle before Add
        // is tapped.
        BoxSession.settle(1000) { false }
        root.findViewById<View>(R.id.add).performClick()
        val pick = BoxSession.shown<AddDevicesToTagDialog>()
        var row = BoxSession.scrollTo(pick.window!!.decorView.findViewById(R.id.rv)) { it is android.widget.TextView && it.text.toString() == "Alice Phone" }
        // Climbs from the matched name view up to its row, which is the direct child of the
        // RecyclerView, because the checkbox sits elsewhere in the row and not inside the text
        // view.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.checkbox).performClick()
        pick.window!!.decorView.findViewById<View>(R.id.right).performClick()
        BoxSession.shown<ConfirmDialogVertical>().window!!.decorView.let { BoxSession.tapText(it, "Confirm") }
        BoxSession.settle { !pick.isShowing }
        // root still belongs to the new-group dialog, so this right-button tap saves the group
        // after the picker has closed.
        root.findViewById<View>(R.id.right).performClick()
        BoxSession.settle { !add.isShowing }
        val tags = BoxSession.box.state.getJSONObject("tags")
        // Tags are keyed by uid. first throws when no tag is named Guests, which fails the test.
        val uid = tags.keys().asSequence().first { tags.getJSONObject(it).optString("name") == "Guests" }
        val hosts = BoxSession.box.state.getJSONArray("hosts")
        val alice = (0 until hosts.length()).map { hosts.getJSONObject(it) }.first { it.optString("name") == "Alice Phone" }
        // Only the first entry of the policy tags is compared, so the check holds only when Guests
        // is Alice Phone's only tag or her first.
        assertEquals(uid, alice.getJSONObject("policy").getJSONArray("tags").getString(0))
    }
}
