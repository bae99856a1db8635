/*
 * Lets the user switch a daily internet speed test on or off for each WAN interface and pick the
 * hour it runs, then commits that choice to the box policy. onCreate builds one switch row per
 * sorted WAN and records each starting state in both oldStates and newStates. Switch toggles and
 * the schedule picker change only newStates and newHour. Save turns them into per-WAN items that
 * share one cron string, commits the "internet_speedtest" policy key on the IO dispatcher, and on
 * success dismisses, calls updateCallback and posts a change event.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWInternetSpeedTestSettingChangedEvent
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTestItem
import com.zentelor.chancellor.databinding.DialogInternetSpeedTestOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import kotlin.random.Random

/**
 * updateCallback runs only after a successful commit, right after dismiss.
 */
class InternetSpeedTestOptionsDialog(context: Context, val updateCallback: () -> Unit): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogInternetSpeedTestOptionsBinding

    /**
     * Stays 0 when the box has no speed-test policy; newHour is the pending choice and is reset to
     * match in init.
     */
    private var oldHour = 0
    private var newHour = oldHour
    /**
     * Both maps are keyed by WAN interface key: oldStates keeps the states shown when the dialog
     * opened, newStates the current switch positions.
     */
    private val oldStates: MutableMap<String, Boolean> = mutableMapOf()
    private val newStates: MutableMap<String, Boolean> = mutableMapOf()

    init {
        // Runs before onCreate, so the schedule label and tips start from the saved hour.
        fwBox.mPolicy.internetSpeedTest?.also {
            oldHour = it.hour
            newHour = oldHour
        }
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogInternetSpeedTestOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(InternetQualitySettingsDialog::class.java)

        binding.apply {
            navbar.setLeftClick { dismiss() }
            setTwoLayerStatusBar()

            navbar.setRightClick {
                beforeSave()
                // An input error stops the save before the policy is touched.
                if (hasInputError()) return@setRightClick
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()

                    // Creates an empty root policy when none exists, so the loop below has
                    // something to read and write.
                    fwBox.mPolicy.internetSpeedTest ?: run { fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest() }

                    // random minute within the chosen hour, every day
                    val cron = "${Random.nextInt(0, 60)} ${newHour} * * *"

                    val primaryWanInterface = fwBox.networkConfig!!.primaryWanInterface
                    // Every WAN gets the same cron; for example, newHour 3 and a draw of 17 give
                    // "17 3 * * *", which is 03:17 daily.
                    fwBox.networkConfig!!.wanInterfaces.forEach { wanInterface ->
                        val item = fwBox.mPolicy.internetSpeedTest?.wanConfs?.get(wanInterface.key) ?: FWPolicyInternetSpeedTestItem().also {
                            // A WAN with no stored item gets a fresh one, and only the primary
                            // WAN's fresh item is seeded from the root policy through a JSON round
                            // trip.
                            if (wanInterface.key == primaryWanInterface?.key) {
                                it.fromJSON(fwBox.mPolicy.internetSpeedTest!!.toJSON())
                            }
                        }
                        // A WAN with no entry in newStates is saved as off.
                        item.state = newStates[wanInterface.key] ?: false
                        item.cron = cron
                        fwBox.mPolicy.internetSpeedTest?.wanConfs?.put(wanInterface.key, item)
                        // Analytics fire only for WANs whose saved state differs from the state
                        // shown when the dialog opened.
                        if (item.state != (oldStates[wanInterface.key] ?: false)) {
                            val key = if (item.state) "enable_internet_speed_test_on_wan" else "disable_internet_speed_test_on_wan"
                            AnalyticsHelper.recordEvent(InternetSpeedTestOptionsDialog::class.java, key)
                        }
                    }
                    // Runs after every wanConfs entry holds its new state and cron.
                    fwBox.mPolicy.internetSpeedTest?.syncPrimaryWanConfigToRoot(primaryWanInterface)

                    // The waiting indicator covers the commit and is closed before the result is
                    // checked.
                    val r = CoroutinesUtil.withContextIO { FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "internet_speedtest") }
                    DialogUtil.waitingForResponseDone()

                    // On failure the dialog stays open with its edits, so the user can save again.
                    if (r.isValid) {
                        dismiss()
                        updateCallback()
                        SP.getInstance().setAppFeature(fwBox.gid, AppFeature.INTERNET_SPEED_USED)
                        EventBus.getDefault().post(FWInternetSpeedTestSettingChangedEvent())
                    }
                    else {
                        DialogUtil.showErrorMessage(r)
                    }
                }
            }
        }

        val primaryWanInterface = fwBox.networkConfig!!.primaryWanInterface

        val views = mutableListOf<ClickableRowItemSwitchComplexView>()
        fwBox.networkConfig?.sortedWanInterfaces?.forEach { wanInterface ->
            val wan = ClickableRowItemSwitchComplexView(mContext)
            wan.setHeadIcon(if (wanInterface.isBridgeWAN) R.drawable.network_lan else R.drawable.network_wan, ColorUtil.getColorByResourceId(R.color.text_secondary))
            wan.setKeyText(wanInterface.name2)

            val routingType = fwBox.networkConfig?.routing?.type

            val conf = fwBox.mPolicy.internetSpeedTest?.getConfig(wanInterface, primaryWanInterface, routingType)
            // The switch starts off when there is no root policy or getConfig returns null for
            // this WAN.
            val state = fwBox.mPolicy.internetSpeedTest != null && conf != null && conf.state

            // Both maps start equal, so a save with no toggles records no analytics events.
            oldStates[wanInterface.key] = state
            newStates[wanInterface.key] = state

            // A toggle only edits newStates; the schedule row stays visible while any WAN is on,
            // and nothing is committed until the right navbar button is pressed.
            wan.setupSwitch(state, listener = { _, isChecked ->
                newStates[wanInterface.key] = isChecked
                if (newStates.values.firstOrNull { it } != null) {
                    binding.selectSchedule.visibility = View.VISIBLE
                }
                else {
                    binding.selectSchedule.visibility = View.GONE
                }
                updateTips()
            })

            wan.adjustValueTextWidth()
            views.add(wan)
        }
        ClickableRowItemListView.makeList(views, binding.wansContainer)

        // Applies the switch listener's visibility rule once, to the initial states.
        if (newStates.values.firstOrNull { it } != null) {
            binding.selectSchedule.visibility = View.VISIBLE
        }
        else {
            binding.selectSchedule.visibility = View.GONE
        }
        binding.selectSchedule.setValueText("Every Day at ${FormatUtil.formatHour(newHour)}")

        binding.selectSchedule.setClickListener {
            // The picker opens at the pending hour, and its result changes only newHour and the
            // labels until save.
            InternetSpeedTestScheduleDialog(mContext, newHour, true) { hour ->
                newHour = hour
                binding.selectSchedule.setValueText("Every Day at ${FormatUtil.formatHour(hour)}")
                updateTips()
            }.show()
        }

        updateTips()
    }

    /**
     * Shows the next run window, starting today at newHour:00 if that is still ahead and otherwise
     * tomorrow. For example, at 14:30 with newHour 9 the start moves to tomorrow 09:00 and the end
     * falls 3540 s later at 09:59, covering the minute range 0 to 59 drawn for the cron.
     */
    private fun updateTips() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, newHour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND,0)
        val now = Calendar.getInstance()
        // An exact match counts as past, so the start is always later than now.
        if (calendar.time.before(now.time) || calendar.time == now.time) {
            calendar.add(Calendar.DATE, 1)
        }
        val time1 = FormatUtil.getTimeAMPM(calendar.time.time)
        val time2 = FormatUtil.getTimeAMPM(calendar.time.time + 3540 * 1000)
        binding.tipsSchedule.text =
            LocalizationUtil.getStringMustache(R.string.network_perf_internet_speed_test_schedule_schedule_value_tips, *arrayOf("time1", time1, "time2", time2))
        // Hidden while every WAN is off, matching the schedule row.
        binding.tipsSchedule.visibility = if (newStates.values.firstOrNull { it } != null) View.VISIBLE else View.GONE
    }
}
