/*
 * Drives the app for set lengths of time rather than waiting on conditions. start() settles the
 * looper for fixed periods between steps and calls show() before and after the optional sign-in,
 * so each run prints the screen as it stands at those moments.
 */
package com.zentelor.chancellor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zentelor.chancellor.standin.StandInServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The README's start command, the host's part and no more: launches the manifest's launcher activity under
// Robolectric, as a phone would, and prints what its screen shows. With -Dchancellor.standin=true it first starts
// the box and cloud stand-in and points the app at it; with -Demail=ADDRESS it signs in with that email.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            if (System.getProperty("chancellor.standin") == "true") {
                System.setProperty("chancellor.server", StandInServer.start())
            }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        settle(2000)
        show(activity)

        // Without -Demail the run ends after the first printout. The later steps cast the activity
        // to MainActivity, so they assume it is the launcher.
        val email = System.getProperty("email") ?: return
        val binding = (activity as MainActivity).binding
        binding.inputEmail.inputEmailText.editText.setText(email)
        binding.inputEmail.inputEmailCreate.performClick()
        settle(500)
        binding.sysNotif.sysNotifCreate.performClick()
        settle(8000)
        show(activity)
    }

    /**
     * Unlike a polling wait, this always runs for the full time, advancing the main looper 100 ms
     * and sleeping 50 ms each round.
     */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity) {
        println("---- ${activity.javaClass.simpleName} ----")
        fun walk(view: View) {
            // isShown is false when the view or any ancestor is hidden, so returning here skips
            // whole hidden subtrees.
            if (!view.isShown) return
            when (view) {
                is EditText -> println("[input] ${view.text.ifEmpty { view.hint ?: "" }}")
                is TextView -> if (view.text.isNotBlank()) {
                    println(if (view.isClickable) "[button] ${view.text}" else view.text)
                }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
    }
}
