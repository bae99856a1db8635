/*
 * Opens the Scan dialog from the box home, starts the weak password scan and confirms it. It then
 * waits for a visible text beginning with Last scanned and checks that the box state gained
 * weakPasswordScanTasks.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeakPasswordScanTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test
    fun runningTheWeakPasswordScanShowsTheBoxResult() {
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Scan")
        val dialog = BoxSession.shown<ScanDialog>()
        BoxSession.settle(1000) { false }
        dialog.findViewById<View>(R.id.password_scan).findViewById<View>(R.id.scan).performClick()
        BoxSession.tapText(BoxSession.shown<ConfirmDialogVertical>().window!!.decorView, "Scan")
        // Rechecks on each call, so it serves both as the settle condition and as the final
        // assertion; isShown skips a matching text that is hidden.
        val done = { BoxSession.find(dialog.window!!.decorView) { it is TextView && it.isShown && it.text.startsWith("Last scanned") } != null }
        BoxSession.settle { done() }
        assertTrue(BoxSession.box.state.has("weakPasswordScanTasks"))
        assertTrue(done())
    }
}
