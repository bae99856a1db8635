package com.zentelor.chancellor.jobs

import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoriesDialog
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnblockAlarmTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }

    /**
     * True when any entry of the box state's policyRules array carries this pid; optString gives
     * empty for a rule without one, so such a rule never matches.
     */
    private fun ruleOnBox(pid: String): Boolean {
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        return (0 until rules.length()).any { rules.getJSONObject(it).optString("pid") == pid }
    }

    @Test fun unblockingAnAlarmFromTheArchiveRemovesItsBlockRuleFromTheBox() {
        // the video site was blocked from its alarm earlier (from another phone)
        val aid = BoxSession.box.answer(JSONObject().put("mtype", "init")).getJSONObject("data").getJSONArray("newAlarms")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.optString("type") == "ALARM_VIDEO" } }.getString("aid")
        val pid = BoxSession.box.answer(JSONObject("{mtype:'cmd',data:{item:'alarm:block',value:{alarmID:'$aid',info:{type:'dns',target:'video.example.com'}}}}"))
            .getJSONObject("data").getJSONObject("policy").getString("pid")
        val alarms = AlarmsScreen.open()
        alarms.findViewById<android.view.View>(R.id.right_part).performClick()
        BoxSession.find(BoxSession.shown<AlarmSettingCategoriesDialog>().window!!.decorView) { it.id == R.id.archived_alarms }!!.performClick()
        val archive = Robolectric.buildActivity(AlarmsActivity::class.java, shadowOf(alarms).nextStartedActivity).setup().get()
        BoxSession.settle { AlarmsScreen.card(archive, "ALARM_VIDEO") != null }
        BoxSession.tapText(AlarmsScreen.card(archive, "ALARM_VIDEO")!!, "Unblock")
        BoxSession.tapText(BoxSession.shown<OperationDialog>().window!!.decorView, "Unblock")
        BoxSession.settle { !ruleOnBox(pid) }
        assertFalse(ruleOnBox(pid))
    }
}
