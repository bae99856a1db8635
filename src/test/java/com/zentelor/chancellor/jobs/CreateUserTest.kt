/*
 * From the Users feature, creates a user from scratch named Bob, adds Alice Phone through the
 * device picker, confirms and saves. It expects a userTags entry named Bob whose affiliatedTag
 * matches the first tag in Alice Phone's policy. The user is linked to the device only through
 * that group tag, so the test follows the same link.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devicegroup.AddDevicesToTagDialog
import com.zentelor.chancellor.dialogs.devicegroup.AddTagDialog
import com.zentelor.chancellor.dialogs.users.CreateUserOptionsDialog
import com.zentelor.chancellor.dialogs.users.UsersDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateUserTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun creatingAUserWithADeviceMakesTheUserAndItsGroupOnTheBox() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Users")
        val users = BoxSession.shown<UsersDialog>()
        // A pause with a condition that never holds, which gives the users dialog time to lay out
        // its create control.
        BoxSession.settle(1000) { false }
        users.window!!.decorView.findViewById<View>(R.id.create).performClick()
        BoxSession.shown<CreateUserOptionsDialog>().window!!.decorView.findViewById<View>(R.id.create_from_scratch).performClick()
        val add = BoxSession.shown<AddTagDialog>()
        // The name field and the Add control are laid out after the dialog is shown, so the test
        // waits for Add first.
        BoxSession.settle { add.window!!.decorView.findViewById<View>(R.id.add) != null }
        val root = add.window!!.decorView
        (BoxSession.find(root.findViewById(R.id.name)) { it is EditText } as EditText).setText("Bob")
        BoxSession.settle(1000) { false }
        root.findViewById<View>(R.id.add).performClick()
        val pick = BoxSession.shown<AddDevicesToTagDialog>()
        var row = BoxSession.scrollTo(pick.window!!.decorView.findViewById(R.id.rv)) { it is TextView && it.text.toString() == "Alice Phone" }
        // Climbs from the name text up to the row that is the direct child of the RecyclerView, so
        // the row's checkbox can be found.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.checkbox).performClick()
        pick.window!!.decorView.findViewById<View>(R.id.right).performClick()
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Confirm")
        BoxSession.settle { !pick.isShowing }
        // root still belongs to the user's dialog, so this right-button tap saves the user after
        // the picker has closed.
        root.findViewById<View>(R.id.right).performClick()
        BoxSession.settle { !add.isShowing }
        val users2 = BoxSession.box.state.getJSONObject("userTags")
        // userTags is keyed by id and the test searches its values by name. first throws if no
        // user is named Bob.
        val bob = users2.keys().asSequence().map { users2.getJSONObject(it) }.first { it.optString("name") == "Bob" }
        val hosts = BoxSession.box.state.getJSONArray("hosts")
        val alice = (0 until hosts.length()).map { hosts.getJSONObject(it) }.first { it.optString("name") == "Alice Phone" }
        assertEquals(bob.getString("affiliatedTag"), alice.getJSONObject("policy").getJSONArray("tags").getString(0))
    }
}
