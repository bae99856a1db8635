package com.zentelor.chancellor.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.domainip.AddToTargetListDialog
import com.zentelor.chancellor.dialogs.domainip.DomainIPDialog
import com.zentelor.chancellor.dialogs.domainip.SelectTargetListDialog
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.standin.StandInServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddDomainToTargetListTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    @Test fun addingAnAlarmDestinationToATargetListSendsItToTheCloud() {
        val home = BoxSession.openBoxHome()
        home.binding.alarms.root.performClick()
        BoxSession.settle { shadowOf(home).peekNextStartedActivity() != null }
        // The alarm screen is built from the intent the home screen recorded, because Robolectric
        // records started activities instead of launching them.
        val alarms = Robolectric.buildActivity(AlarmsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rv = alarms.findViewById<RecyclerView>(R.id.rv)
        // Rows are matched by the FWAlarm stored in their tag, so only rows already bound and
        // attached to the RecyclerView can be found.
        fun videoRow() = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { (it.tag as? FWAlarm)?.type == "ALARM_VIDEO" }
        BoxSession.settle { videoRow() != null }
        BoxSession.settle(1000) { false }
        videoRow()!!.findViewById<View>(R.id.alarm_body).performClick()
        val detail = BoxSession.shown<AlarmDetailDialog>().window!!.decorView
        BoxSession.settle { BoxSession.find(detail) { it is android.widget.TextView && it.text.toString() == "video.example.com" } != null }
        BoxSession.tapText(detail, "video.example.com")
        BoxSession.shown<DomainIPDialog>().window!!.decorView.findViewById<View>(R.id.add_to_target_list).performClick()
        val add = BoxSession.shown<AddToTargetListDialog>().window!!.decorView
        add.findViewById<View>(R.id.select_target_list).performClick()
        val select = BoxSession.shown<SelectTargetListDialog>().window!!.decorView
        BoxSession.settle { BoxSession.find(select) { it is android.widget.TextView && it.text.toString() == "Ads" } != null }
        BoxSession.tapText(select, "Ads")
        BoxSession.settle(1000) { false }
        add.findViewById<View>(R.id.button_add).performClick()
        // Reads the target of the first rule in the first list on every call, so the polling below
        // always sees current data.
        val targets = { StandInServer.running()!!.targetLists.getJSONObject(0).getJSONArray("rules").getJSONObject(0).getJSONArray("target").toString() }
        BoxSession.settle { targets().contains("video.example.com") }
        // The wait only needs the bare domain to appear. The assert requires the exact quoted
        // entry with a *. prefix.
        assertTrue(targets(), targets().contains("\"*.video.example.com\""))
    }
}
