/*
 * Checks that the release notes row in box settings opens the in-app browser on a page under the
 * running server's URL. The tap only records an intent. The test builds the WebView activity from
 * that intent itself and reads the last URL its WebView loaded.
 */
package com.zentelor.chancellor.jobs

import android.webkit.WebView
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReleaseNotesPageTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun releaseNotesOpenInTheInAppBrowserAtTheAddressFromOnlineConfig() {
        val home = BoxSession.openBoxHome()
        // find walks the settings window's decor view for the release_note id, and the !! fails
        // the test if no such row exists.
        BoxSession.find(BoxSession.openBoxSettings(home).window!!.decorView) { it.id == R.id.release_note }!!.performClick()
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val loaded = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(StandInServer.running()!!.url + "/guides/latest_release", loaded)
    }
}
