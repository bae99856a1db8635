/*
 * Checks that when two cached snapshots share one licence UUID, the migration dialog lists only
 * the more recently modified one. The test stores two copies of the current box's snapshot under
 * fresh group ids, with different names, and sets their files' modification times a day apart. It
 * then reads each row's key text from the migration list.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.advanced.migrate.MigrationDialog
import com.zentelor.chancellor.view.ClickableRowItemView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MigrationListsNewestSnapshotPerLicenceTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun migrationOffersOnlyTheNewestSnapshotOfABoxLicence() {
        val home = BoxSession.openBoxHome()
        // One old box was cached twice under two group ids: a day ago, and again now.
        val licence = UUID.randomUUID().toString()
        // Each pair is a display name and an age in milliseconds. The value 86_400_000 back-dates
        // the older copy by a day, and 0 leaves the newer copy at the present time.
        listOf("Older copy" to 86_400_000L, "Newer copy" to 0L).forEach { (name, age) ->
            val snapshot = JSONObject(FWGroupDataCache.load(BoxSession.box.gid)!!)
            snapshot.getJSONObject("data").put("groupName", name)
                .getJSONObject("license").getJSONObject("DATA").put("UUID", licence)
            val gid = UUID.randomUUID().toString()
            FWGroupDataCache.store(gid, snapshot.toString())
            // Back-dates the <gid>.dat file in filesDir for this group id, so the files'
            // last-modified times are what tell the two copies apart.
            File(MainApplication.appContext.filesDir, "$gid.dat").setLastModified(System.currentTimeMillis() - age)
        }

        BoxSession.openBoxSettings(home).findViewById<View>(R.id.fwbox_setting_advanced_mode).performClick()
        BoxSession.shown<AdvancedDialog>().findViewById<View>(R.id.setting_migration).performClick()
        val list = BoxSession.shown<MigrationDialog>().findViewById<RecyclerView>(R.id.recycler)
        // Rows are read only after the list has laid out at least one.
        BoxSession.settle { list.childCount > 0 }
        // Each row is cast to ClickableRowItemView, and its key text is taken as the shown name.
        val names = (0 until list.childCount).map { (list.getChildAt(it) as ClickableRowItemView).keyTextView.text.toString() }
        // Exactly one row, holding the newer name: the older copy with the same licence is not
        // listed, and neither is the box being configured.
        assertEquals(listOf("Newer copy"), names)
    }
}
