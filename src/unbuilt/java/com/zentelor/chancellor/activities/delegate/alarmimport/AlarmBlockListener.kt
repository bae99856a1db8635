/*
 * Lets a user block the traffic behind an alarm. A click opens a block dialog for the alarm held
 * in the clicked view's tag, and the action the user picks chooses one of seven block requests by
 * its category string. Each branch runs in the same order: record an analytics click, show the
 * waiting indicator, make the block call in an IO coroutine, clear the indicator, then switch to
 * the main coroutine to apply the returned rule. A valid rule is added to the delegate's UI and
 * the alarm is updated as blocked; an invalid one is shown as an error message.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.dialogs.alarms.AlarmOperationBlockDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil

/**
 * Inherits mContext and alarmViewDelegate from AlarmOperationListener; only screenName is its own,
 * and it labels every analytics click recorded here.
 */
class AlarmBlockListener (
    mContext: Context,
    private val screenName: String,
    alarmViewDelegate: AlarmViewDelegate
) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        AnalyticsHelper.recordClick(screenName, "block")
        // The view's tag must hold an FWAlarm; any other tag, or none, makes this cast throw
        // before the dialog opens.
        val alarm = view.tag as FWAlarms.FWAlarm
        // The delegate's history goes to the dialog along with the alarm. The lambda runs once the
        // user picks an action, and a category that matches none of the branches below does
        // nothing, not even an analytics click.
        val dialog = AlarmOperationBlockDialog(mContext, alarm, alarmViewDelegate.history) { action ->
            if (action.category == "domain") {
                AnalyticsHelper.recordClick(screenName, "blockdns")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Only the domain block passes action.value, alongside the applyToDevice()
                    // flag. The current box must be set, or the !! throws inside the coroutine.
                    val rule = alarmViewDelegate.blockAlarmByDnsAsync(
                        FWBoxManager.instance.currentBox!!,
                        action.applyToDevice(), alarm,  action.value
                    )
                    // The indicator is cleared here on the IO coroutine, before the result is
                    // checked, so it is dismissed for both valid and invalid rules.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        // The UI is touched only inside coroutineMain; addRuleToUI runs before
                        // updateAlarm marks the alarm with AlarmActionType.BLOCK.
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "ip") {
                AnalyticsHelper.recordClick(screenName, "blockip")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Unlike the domain branch, the IP block takes the applyToDevice() flag but no
                    // action value.
                    val rule = alarmViewDelegate.blockAlarmByIpAsync(
                        FWBoxManager.instance.currentBox!!,
                        action.applyToDevice(), alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "device") {
                AnalyticsHelper.recordClick(screenName, "blockdevice")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // The device block needs only the current box and the alarm.
                    val rule = alarmViewDelegate.blockAlarmByDeviceAsync(
                        FWBoxManager.instance.currentBox!!, alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "parental control") {
                AnalyticsHelper.recordClick(screenName, "blockParentControl")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // From here on, the request goes straight to FWAlarmApi rather than through
                    // the delegate, though the result is still applied through the delegate.
                    val rule = FWAlarmApi.blockParentalControlAlarmAsync(
                        FWBoxManager.instance.currentBox!!, alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "upnp") {
                AnalyticsHelper.recordClick(screenName, "blockUPNP")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // The UPnP, country and internet branches are scoped to the current group
                    // instead of the current box, so FWGroupManager must have a group selected, or
                    // the !! throws.
                    val rule = FWAlarmApi.blockUPNPAsync(
                        FWGroupManager.instance.currentGroup!!, alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "country_vpn") {
                AnalyticsHelper.recordClick(screenName, "blockCountry")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val rule = FWAlarmApi.blockCountryAsync(
                        FWGroupManager.instance.currentGroup!!, alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            } else if (action.category == "internet_vpn") {
                AnalyticsHelper.recordClick(screenName, "blockInternet")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    val rule = FWAlarmApi.blockInternetAsync(
                        FWGroupManager.instance.currentGroup!!, alarm
                    )
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (rule.isValid()) {
                            alarmViewDelegate.addRuleToUI(rule, alarm)
                            alarmViewDelegate.updateAlarm(rule, alarm, AlarmActionType.BLOCK)
                        } else {
                            DialogUtil.showErrorMessage(rule)
                        }
                    }
                }
            }
        }
        // The dialog is fully built before it is shown; every block request starts only from its
        // callback above.
        dialog.show()
    }
}
