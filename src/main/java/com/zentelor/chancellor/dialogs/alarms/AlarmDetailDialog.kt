/*
 * Shows a bottom-sheet dialog with the detail of one alarm, identified by aid. On create it looks
 * for the alarm among the store's active alarms, then among archived alarms, and otherwise uses an
 * empty alarm marked as history. It then builds an AlarmViewDelegate and starts a background fetch
 * of the alarm detail. When the fetch succeeds, the main thread fills the alarm from the JSON and
 * the delegate renders its summary, details and footer. Action events for the same alarm redraw or
 * dismiss the view, and dismissing cancels the fetch and posts a force-update event.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.common.FWAlarmActionedEvent
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.DialogAlarmDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * aid is used both to look the alarm up in the store and to request its detail from FWAlarmApi.
 */
class AlarmDetailDialog(context: Context, val aid: String) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAlarmDetailBinding
    /**
     * Kept so the dismiss handler can cancel a detail request that is still running.
     */
    private var fetchJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and no parent, and attaches the root with
        // setContentView as well as returning it.
        binding = DialogAlarmDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * True when the alarm is not among the active alarms; it is passed to the delegate only when
     * the delegate is constructed.
     */
    private var history: Boolean = false
    private lateinit var delegate: AlarmViewDelegate
    /**
     * Null until onCreate runs; onCreate always assigns a non-null alarm before loadDetail, which
     * is what the !! uses rely on.
     */
    private var alarm: FWAlarms.FWAlarm? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWAlarmActionedEvent(event: FWAlarmActionedEvent) {
        // Only events for this alarm that are raised from a detail view are handled; a DELETE
        // closes the dialog instead of redrawing.
        if (alarm?.aid == event.alarm.aid && event.isDetail) {
            if (event.action == AlarmActionType.DELETE) {
                dismiss()
            } else {
                // MUTE and BLOCK switch the delegate into history mode before the footer is
                // redrawn below.
                if (event.action in setOf(AlarmActionType.MUTE, AlarmActionType.BLOCK)) {
                    delegate.history = true
                }
                // Releasing quarantine changes the summary, and for ALARM_NEW_DEVICE it changes
                // the bottom margin from 88dp to 56dp, so both are recomputed.
                if (event.action == AlarmActionType.RELEASE_QUARANTINE) {
                    delegate.setupSummary(binding.formattedContainer, event.alarm)
                    fixContainerMargin()
                }
                delegate.updateAlarmFooter(binding.formattedContainer, event.alarm, event.action)
                updateBottomNavColor()
            }
        }
    }

    /**
     * Replaces the container's layout params with full width and wrap-content height. The bottom
     * margin is 88dp only for an ALARM_NEW_DEVICE alarm whose related device is in quarantine, and
     * 56dp in every other case.
     */
    private fun fixContainerMargin() {
        binding.container.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            if (alarm?.type == "ALARM_NEW_DEVICE") {
                if (alarm?.getRelatedDevice(fwBox)?.isInQuarantine() == true) {
                    bottomMargin = ScreenUtil.dp2Px(MainApplication.appContext, 88f).toInt()
                } else {
                    bottomMargin = ScreenUtil.dp2Px(MainApplication.appContext, 56f).toInt()
                }
            } else {
                bottomMargin = ScreenUtil.dp2Px(MainApplication.appContext, 56f).toInt()
            }
        }
    }

    private fun loadDetail(aid: String) {
        // The spinner is started on the caller's thread and stopped on the IO thread once the
        // request returns, whether or not the result is valid.
        DialogUtil.waitingForResponseStart()
        fetchJob = CoroutinesUtil.coroutineIO {
            val result = FWAlarmApi.getAlarmDetailAsync(fwBox.group, aid)
            DialogUtil.waitingForResponseDone()

            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    // A valid result whose dataJSON is null leaves the view unchanged.
                    result.dataJSON?.let {
                        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                            // Raw data is rendered only in developer mode, before the alarm is
                            // parsed.
                            ListViewHelper.renderRawData(mContext, binding.rawRecycler, it)
                        }
                        alarm!!.parseFromJson(it)
                        delegate.setupSummary(
                            binding.formattedContainer,
                            alarm!!
                        )
                        delegate.setupDetails(binding.formattedContainer, alarm!!, it)
                        // The operation section is made visible before updateBottomNavColor, which
                        // reads this visibility to pick the color.
                        binding.operationSection.visibility = View.VISIBLE
                        delegate.updateAlarmFooter(binding.formattedContainer, alarm!!, null)
                        updateBottomNavColor()
                        fixContainerMargin()

                        // The More icon is added only after a successful load, so its operations
                        // always act on a parsed alarm.
                        binding.navigator.setupNavRightIcon(R.drawable.more) {
                            delegate.setupMoreOperations(alarm!!)
                        }
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }

    private fun updateBottomNavColor() {
        // Visible operations get the operation background color; otherwise the two-layer
        // background is used.
        if (binding.operationSection.visibility == View.VISIBLE) {
            ColorUtil.setupNavigationBarColor(
                this,
                ColorUtil.getColorByResourceId(R.color.alarm_detail_operation_background)
            )
        } else {
            ColorUtil.setupNavigationBarColor(
                this,
                ColorUtil.getColorByResourceId(R.color.two_layer_background)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AlarmDetailDialog::class.java)

        binding.navigator.also { navigator ->
            navigator.setTitle(this, "") {
                dismiss()
            }

            // Cancels any running fetch and posts FWForceUpdateAlarmsEvent on every dismissal.
            setOnDismiss {
                fetchJob?.cancel()
                EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
            }

            // Developer mode: switch between the formatted view and the raw data list
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                // The selector's first option shows the formatted view and the second shows the
                // raw list; only one of them is visible at a time.
                NavBarHelper.setNavSelector(
                    navigator.root,
                    LocalizationUtil.getString(R.string.main_alarm_detail_human),
                    LocalizationUtil.getString(R.string.main_alarm_detail_pro),
                    {
                        binding.formattedContainer.visibility = View.VISIBLE
                        binding.rawRecycler.visibility = View.GONE
                    }, {
                        binding.rawRecycler.visibility = View.VISIBLE
                        binding.formattedContainer.visibility = View.GONE
                    })
            }
        }

        history = false
        // Lookup order is active alarms first, then archived alarms, for the current box's gid.
        alarm = mStore.activeAlarms[fwBox.gid]?.getAlarm(aid)
        val currentCollection = MainApplication.appContext.store.archivedAlarms[fwBox.gid]
        if (alarm == null && currentCollection != null) {
            alarm = currentCollection.getAlarm(aid)
            history = true
        }

        // An alarm that is in neither collection becomes an empty FWAlarm, so that parseFromJson
        // in loadDetail has an object to fill.
        if (alarm == null) {
            alarm = FWAlarms.FWAlarm()
            history = true
        }

        // Built only after history is decided, because it receives history at construction; fwBox
        // is passed as a lambda.
        delegate = AlarmViewDelegate(mContext, { fwBox }, AlarmDetailDialog::class.java.simpleName, history, true)
        // Sets the initial navigation bar color from the operation section's visibility before any
        // detail has loaded.
        updateBottomNavColor()

        // Called last because its callback uses both alarm and delegate.
        loadDetail(aid)
    }
}
