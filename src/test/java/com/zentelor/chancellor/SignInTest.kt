package com.zentelor.chancellor

import android.os.Looper
import com.drake.brv.utils.models
import com.zentelor.chancellor.databinding.MenuGridCellBinding
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() {
            System.setProperty("chancellor.server", StandInServer.start())
        }
    }

    /**
     * Polls until the condition holds or the deadline passes. Each round advances the paused main
     * looper by 100 ms and sleeps 50 ms so background work can post back. A timeout returns
     * silently, so the assert that follows is what reports the failure.
     */
    private fun settle(until: () -> Boolean, millis: Long = 20000) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun signingInWithAnEmailListsTheBoxInTheGrid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The clock starts at 0.1 s here; taps within 0.5 s of it are dropped as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.binding.inputEmail.inputEmailText.editText.setText(" Someone@Example.com ")
        activity.binding.inputEmail.inputEmailCreate.performClick()
        settle({ activity.binding.sysNotif.root.isShown })
        activity.binding.sysNotif.sysNotifCreate.performClick()
        settle({ activity.binding.rv.models.orEmpty().any { it is FWGroup } })
        val groups = activity.binding.rv.models.orEmpty().filterIsInstance<FWGroup>()
        assertEquals(listOf(StandInServer.running()!!.box.name), groups.map { it.getXname() })
        // The cell shows the box's plain name, not the encrypted one.
        settle({ activity.binding.rv.childCount > 0 })
        val cell = MenuGridCellBinding.bind(activity.binding.rv.getChildAt(0))
        assertEquals(StandInServer.running()!!.box.name, cell.menuName.text.toString())
    }
}
