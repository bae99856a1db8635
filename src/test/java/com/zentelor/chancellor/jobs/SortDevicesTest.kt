/*
 * Checks that choosing Name (Z to A) orders the All tab by device name, descending. The expected
 * list is built from the box's hosts sorted in reverse. The shown names are read from the laid-out
 * rows, which the tall-screen qualifier lets cover the whole list.
 */
package com.zentelor.chancellor.jobs

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.devices.ViewOptionsDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of the lists is laid out
class SortDevicesTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun theAllTabListsTheBoxDevicesInTheChosenOrder() {
        val home = BoxSession.openBoxHome()
        home.binding.devices.root.performClick()
        val devices = BoxSession.shown<DevicesDialog>()
        BoxSession.tapText(devices.binding.tabs, "All")
        devices.binding.navigator.rightPart.performClick()
        BoxSession.tapText(BoxSession.shown<ViewOptionsDialog>().window!!.decorView, "Name (Z to A)")
        val hosts = BoxSession.box.state.getJSONArray("hosts")
        // sortedDescending compares strings by character code, so names B, a and C come out as a,
        // C, B, because lower case sorts after upper case.
        val expected = (0 until hosts.length()).map { hosts.getJSONObject(it).getString("name") }.sortedDescending()
        // mapNotNull skips rows without a device_name view, so other rows in the list do not break
        // the match.
        fun names(rv: RecyclerView) = (0 until rv.childCount).mapNotNull {
            rv.getChildAt(it).findViewById<TextView>(R.id.device_name)?.text?.toString()
        }
        BoxSession.settle { names(devices.binding.rvAll) == expected }
        assertEquals(expected, names(devices.binding.rvAll))
    }
}
