/*
 * Tests settings migration end to end. It plants an extra cached box snapshot with its own licence
 * UUID and an extra DNS block rule, then goes Settings, Advanced, Migration. There it picks the
 * first listed source, starts the migration and confirms. The result is judged on the box's own
 * policyRules, which must then hold the planted rule's target.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.migrate.MigrationDialog
import com.zentelor.chancellor.dialogs.advanced.migrate.MigrationSelectDialog
import com.zentelor.chancellor.data.FWGroupDataCache
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MigrateSettingsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun migratingFromAnOldBoxCopiesItsRulesToThisBox() {
        val home = BoxSession.openBoxHome()
        // A box this phone managed before stays in the app's box cache as a snapshot, with a rule of its own.
        val old = JSONObject(FWGroupDataCache.load(BoxSession.box.gid)!!)
        val data = old.getJSONObject("data")
        // A fresh licence UUID sets this copy apart from the licence of the box being configured.
        data.getJSONObject("license").getJSONObject("DATA").put("UUID", UUID.randomUUID().toString())
        // The rule with pid 900 and target old.example.com is the marker the final check looks for
        // on the box.
        data.getJSONArray("policyRules").put(JSONObject().put("pid", "900").put("type", "dns").put("target", "old.example.com")
            .put("action", "block").put("direction", "bidirection").put("disabled", "0"))
        // Stored under a new random group id, so it sits beside the current box's cache entry
        // instead of overwriting it.
        FWGroupDataCache.store(UUID.randomUUID().toString(), old.toString())

        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.setting_migration).performClick()
        val list = BoxSession.shown<MigrationDialog>().findViewById<RecyclerView>(R.id.recycler)
        // The list fills only after the dialog shows, so row 0 is tapped once at least one row
        // exists.
        BoxSession.settle { list.childCount > 0 }
        list.getChildAt(0).performClick()
        BoxSession.shown<MigrationSelectDialog>().findViewById<View>(R.id.btn_migrate).performClick()
        BoxSession.shown<ConfirmDialogVertical>().findViewById<View>(R.id.confirm_button).performClick()
        // Waits up to 60000 ms for the single-button confirmation that follows the migration, and
        // only then reads the box state.
        BoxSession.shown<ConfirmDialogSingle>(60000)
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // Scans every rule instead of one index, because the test fixes no position for the
        // migrated rule in the array.
        assertTrue((0 until rules.length()).any { rules.getJSONObject(it).optString("target") == "old.example.com" })
    }
}
