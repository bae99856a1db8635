/*
 * Builds the alarm settings bottom dialog. It shows a notification warning bar when needed, a row
 * with the archived alarm count that opens the alarm history, an optional sensitivity row, and one
 * row per alarm category. initView rebuilds all of these from fwBox. It runs from onCreate, on
 * each UpdateAlarmCategoriesEvent, and from the callbacks of the notification and sensitivity
 * dialogs, so changes made there show up at once.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat

import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.UpdateAlarmCategoriesEvent
import com.zentelor.chancellor.databinding.DialogAlarmSettingCategoriesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.boxsettings.NotificationsDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.dialogs.alarms.views.AlarmSettingCategoryItemView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlarmSettingCategoriesDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Set only in setBinding; initView reads it, so calling initView before setBinding throws for
     * an uninitialized lateinit property.
     */
    private lateinit var binding: DialogAlarmSettingCategoriesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Uses the dialog's own layoutInflater with no parent and ignores container; the same root
        // is both set as content view and returned.
        binding = DialogAlarmSettingCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        return binding.root
    }

    /**
     * Delivered on the main thread because initView touches views; the event's contents are
     * ignored and every event triggers a full rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onUpdateAlarmCategoriesEvent(event: UpdateAlarmCategoriesEvent) {
        initView()
    }

    /**
     * Safe to repeat because it replaces the warning list, overwrites the click listeners and
     * installs a new adapter rather than adding to what is there.
     */
    fun initView() {
        val notification = fwBox.mPolicy.notify.state

        // Either condition alone is enough: a policy with notify on but app notifications disabled
        // in the system still shows the warning.
        if (!notification || !NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            // The bar's action opens NotificationsDialog, whose callback re-runs initView so the
            // bar clears once notifications are enabled.
            binding.warningBars.replaceAll(arrayListOf(WarningBarItem(LocalizationUtil.getString(R.string.alarm_notif_wanring),
                "", R.color.primary_yellow, { NotificationsDialog(mContext) { initView() }.showFromRight() })
                .apply { titleBold = true }))
        } else {
            binding.warningBars.clear()
        }

        binding.archivedAlarms.setValueText(fwBox.archivedAlarmCount.toString())
        binding.archivedAlarms.setClickListener {
            val intent = Intent(mContext, AlarmsActivity::class.java)
            intent.putExtra("history", true)
            mContext.startActivity(intent)
        }

        // GONE rather than INVISIBLE, so the row takes no space when the feature is absent.
        if (fwBox.hasFeature("INTER_ALARM_SENSITIVITY")) {
            binding.alarmSenstivity.setClickListener {
                AlarmSensitivityDialog(mContext) { initView() }.show()
            }
            // The policy's sensitivity wins; otherwise fall back to the box's alarm profile
            val level = fwBox.mPolicy.profileAlarm?.default ?: fwBox.alarmProfile?.default
            // The level is inserted into a string resource key, so a level X is looked up as
            // sensitivity_X.
            binding.alarmSenstivity.setValueText(LocalizationUtil.getString("sensitivity_$level"))
            binding.alarmSenstivity.visibility = View.VISIBLE
        } else {
            binding.alarmSenstivity.visibility = View.GONE
        }

        val alarms = AlarmUtil.getAlarmOptions(fwBox, AlarmUtil.alarmCategories(fwBox))

        // getItemView creates a new row view on every call; no views are reused.
        ClickableRowItemListView.setAdapter(binding.container, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return alarms.size
            }

            override fun getItemView(position: Int): BaseClickableRowItemView {
                val alarm = alarms[position]
                val settingItemView = AlarmSettingCategoryItemView(mContext, null)
                settingItemView.setIcon(alarm.iconResourceId)
                settingItemView.setTitle(alarm.category)
                settingItemView.setMessage(alarm.getCategorySettingMessage(fwBox))
                settingItemView.setIconColor(alarm.iconColor)
                settingItemView.setBeta(alarm.isBeta)
                settingItemView.setClickListener {
                    // No refresh callback is passed here, unlike the other child dialogs, so this
                    // list updates only through the event or another initView call.
                    AlarmSettingCategoryDetailDialog(mContext, alarm).showFromRight()
                }
                return settingItemView
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AlarmSettingCategoriesDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_alarm_settings)) { dismiss() }

        // First population of the dialog; it must follow super.onCreate, which is where the
        // binding is expected to exist.
        initView()
    }
}
