/*
 * Builds a bottom-sheet list of actions for one alarm, picked by the alarm's type, and runs the
 * action the user taps. Construction calls initMuteAction, which adds rows through small helper
 * methods. Each row's click handler builds an AlarmOperationAction, passes it to callback and then
 * dismisses the dialog. callback switches on the action's category, runs the matching request on
 * an IO context, and back on the main thread either updates the alarm through alarmViewDelegate or
 * shows an error. All rows go through addRow, which uses the firstRow flag so that only the first
 * row added gets the rounded-top background.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.AlarmOperationAction
import com.zentelor.chancellor.model.AlarmUpnpData
import com.zentelor.chancellor.model.AlarmVPNClientConnectionData
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.OperationItemView

import java.util.Locale

/**
 * alarmViewDelegate does most of the requests and all the list updates after a success, and
 * screenName is the screen label sent with every analytics click.
 */
class AlarmOperationMuteDialog(context: Context, val alarm: FWAlarms.FWAlarm, private val screenName: String, val alarmViewDelegate: AlarmViewDelegate) :
    AbstractBottomDialog(context) {
    /**
     * Starts true and is cleared by the first addRow call, so every row must be added through
     * addRow or the top rounding lands on the wrong row.
     */
    private var firstRow = true

    init{
        // Rows are built during construction, before the dialog is shown. The cancel view only
        // dismisses and sends no request.
        initMuteAction()
        findViewById<LinearLayout>(R.id.cancel).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Runs one request for the tapped row. Each branch calls waitingForResponseStart, awaits the
     * IO call, and calls waitingForResponseDone before it checks the result, so the indicator is
     * cleared on both success and failure. A category that matches no branch does nothing and
     * shows nothing.
     */
    private fun callback(action:AlarmOperationAction){
        // A null category becomes "", which matches none of the branches below, so such an action
        // is silently ignored.
        val category = action.category?:""
        when(category){
            "once" -> {
                AnalyticsHelper.recordClick(screenName,"ignore")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        // The archive request uses the current group, while the device, ip and
                        // domain branches use the current box. The !! throws inside the coroutine
                        // if none is selected.
                        alarmViewDelegate.archiveAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        // The alarm is marked as ignored before updateAlarm runs, so the delegate
                        // already sees the new result. This is the only branch that reports
                        // ARCHIVE instead of MUTE.
                        alarm.result = "ignore"
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.ARCHIVE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "device" -> {
                AnalyticsHelper.recordClick(screenName,"ignoreDevice")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        // The MAC stored in action.value by addAllowDevice is not passed on; the
                        // delegate gets only the box and the alarm.
                        alarmViewDelegate.allowAlarmByDeviceAsync(FWBoxManager.getInstance().currentBox!!, alarm)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        // The new rule is added to the UI before the alarm is updated, and every
                        // allow branch keeps this order.
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "ip" -> {
                AnalyticsHelper.recordClick(screenName,"allowip")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        // applyToDevice is true only when addAllowIP found that the alarm can
                        // apply to a single device; otherwise the rule is sent for all devices.
                        alarmViewDelegate.allowAlarmByIpAsync(FWBoxManager.getInstance().currentBox!!, action.applyToDevice, alarm)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "domain" -> {
                AnalyticsHelper.recordClick(screenName,"allowdns")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        // action.value is the domain of the tapped row. For example, tapping the
                        // second of two domain rows allows the second domain, not the first.
                        alarmViewDelegate.allowAlarmByDnsAsync(FWBoxManager.getInstance().currentBox!!, action.applyToDevice, alarm, action.value)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "parental control" -> {
                AnalyticsHelper.recordClick(screenName,"allowParentControl")
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        // The request goes straight to FWAlarmApi rather than the delegate. The
                        // alarm.type stored in action.value is not read here.
                        FWAlarmApi.allowParentalControlAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "upnp_device_port","upnp_app_port", "upnp_device_all_ports" -> {
                // The category string is both the analytics label and the mode sent to
                // allowUPNPAsync, so the three UPnP rows share this branch and differ only by that
                // string.
                AnalyticsHelper.recordClick(screenName,category)
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        FWAlarmApi.allowUPNPAsync(FWGroupManager.getInstance().currentGroup!!, alarm, category)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            "country_vpn" -> {
                // This branch records no analytics click. The country code in action.value is not
                // passed; the API receives only the group and the alarm.
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val result = CoroutinesUtil.withContextIO {
                        FWAlarmApi.allowCountryVPNAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid) {
                        alarmViewDelegate.addRuleToUI(result, alarm)
                        alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.MUTE)
                    } else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }

    }

    /**
     * Adds a row that mutes this alarm's category for one device. Both the category and the device
     * name are shown in bold in the subtitle.
     */
    private  fun addAllowDevice(deviceName: String, deviceMac: String){
        val view = OperationItemView(mContext, null, R.drawable.alarm_ignore, {
            it.setText(R.string.alarm_action_allow_device_title)
        }, {
            it.setText(TextUtil.getRichTextWithBoldTexts("No more ${alarm.category} alarms on device $deviceName.", alarm.category, deviceName ))
        })

        view.setOnClickListener {
            callback(AlarmOperationAction("allow", "device", deviceMac))
            dismiss()
        }

        addRow(view)
    }

    private  fun addArchiveActionRow(){
        // Alarms seen in history mode get no archive row, so the list then starts with whichever
        // row is added next.
        if (alarmViewDelegate.history) return
        val view = OperationItemView(mContext, null, R.drawable.alarm_archive, LocalizationUtil.getString(R.string.alarm_action_allow_once_title),LocalizationUtil.getString(R.string.action_ignore_once_subtitle))

        view.setOnClickListener {
            callback(AlarmOperationAction("allow", "once"))
            dismiss()
        }

        addRow(view)
    }

    /**
     * Rows appear in the order they are added, so the order of calls in initMuteAction is the
     * on-screen order.
     */
    private fun addRow(view: OperationItemView){
        findViewById<LinearLayout>(R.id.action_container).addView(view)

        if(firstRow){
            firstRow = false
            view.setBackgroundResource(R.drawable.background_selector_round_corner_top)
        }else{
            view.setBackgroundResource(R.drawable.background_selector)
        }
    }

    /**
     * The subtitle and the click handler both check canApplyToSingleDevice, so the text always
     * matches the scope that is sent. A null destIp is bolded as an empty string.
     */
    private fun addAllowIP(){
        val view = OperationItemView(mContext, R.drawable.alarm_ignore, {
            TextUtil.setRichTextWithBoldTexts(it, LocalizationUtil.getStringMustache(R.string.alarm_action_allow_ip_title,"ipAddress", alarm.destIp), alarm.destIp?:"")
        }, {
            if (!alarm.canApplyToSingleDevice()) {
                it.setText(R.string.alarm_action_allow_apply_to_all)
            } else{
                TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_apply_to_one, "deviceName", alarm.getDeviceName(fwBox))
            }
        })

        view.setOnClickListener {
            val action = AlarmOperationAction("allow", "ip",  alarm.destIp)
            if (alarm.canApplyToSingleDevice()) {
                action.applyToDevice(true)
            }
            callback(action)
            dismiss()
        }

        addRow(view)
    }

    /**
     * The country code is turned into a country name only for display; the row's action carries
     * the raw code.
     */
    private fun addAllowCountryVPN(country: String){
        val view = OperationItemView(mContext, R.drawable.alarm_ignore, {
            TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_country_title, "country", LocalizationUtil.getCountryName(country))
        }, {
            it.setText(R.string.alarm_action_allow_country_subtitle)
        })

        view.setOnClickListener {
            callback(AlarmOperationAction("allow", "country_vpn", country))
            dismiss()
        }

        addRow(view)
    }

    /**
     * Chooses the rows by alarm type. Only the UPnP check compares exactly; the other checks
     * ignore case. Any type not matched falls to the last branch, which offers domain, IP and
     * category rows.
     */
    private fun initMuteAction(){
        if (alarm.type == "ALARM_UPNP"){
            // The archive row appears only when no UPnP block rule is found for this alarm on the
            // box.
            if(alarm.getUpnpBlockRule(fwBox) == null) addArchiveActionRow()
            // The cast throws ClassCastException if a UPnP alarm carries other extra data.
            val data = alarm.extraData as AlarmUpnpData

            // The protocol is upper-cased with the default locale, and the private port is shown
            // in bold.
            val deviceAllow = OperationItemView(mContext, R.drawable.alarm_ignore, {
                TextUtil.setRichTextWithBoldTexts(it,
                    LocalizationUtil.getStringMustache(R.string.alarm_action_allow_devicePort_title, "protocol", data.upnpProtocol.toUpperCase(Locale.getDefault()), "devicePort", data.upnpPrivatePort),
                    data.upnpPrivatePort)
            }, {
                TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_devicePort_subtitle, "deviceName", alarm.getDeviceName(fwBox), "devicePort", data.upnpPrivatePort)
            })

            deviceAllow.setOnClickListener {
                callback(AlarmOperationAction("allow", "upnp_device_port"))
                dismiss()
            }

            addRow(deviceAllow)


            val deviceAppAllow = OperationItemView(mContext, R.drawable.alarm_ignore, {
                it.setText(R.string.alarm_action_allow_deviceAppPort_title)
            }, {
                TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_deviceAppPort_subtitle, "deviceName",  alarm.getDeviceName(fwBox),  "app", data.upnpDescription)
            })

            deviceAppAllow.setOnClickListener {
                callback(AlarmOperationAction("allow", "upnp_app_port"))
                dismiss()
            }

            addRow(deviceAppAllow)


            val deviceAllowAll = OperationItemView(mContext, R.drawable.alarm_ignore, {
                it.setText(R.string.alarm_action_allow_deviceAllPorts_title)
            }, {
                TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_deviceAllPorts_subtitle, "deviceName",  alarm.getDeviceName(fwBox))
            })

            deviceAllowAll.setOnClickListener {
                callback(AlarmOperationAction("allow", "upnp_device_all_ports"))
                dismiss()
            }

            addRow(deviceAllowAll)

        } else if (alarm.type.equals("ALARM_VPN_CLIENT_CONNECTION", true)){
            // VPN client alarms get an archive row and an IP row. The IP row is added even when
            // destIp is empty, unlike in the last branch.
            addArchiveActionRow()
            addAllowIP()

            val data = alarm.extraData as AlarmVPNClientConnectionData
            // An empty country code adds no country row.
            if (data.countryCode.isNotEmpty()){
                addAllowCountryVPN(data.countryCode)
            }
        }
        else if (alarm.type.equals("ALARM_ABNORMAL_BANDWIDTH_USAGE", true) ||
                alarm.type.equals("ALARM_WEAK_PASSWORD", true)){
            addArchiveActionRow()
            addAllowDevice(alarm.getDeviceName(fwBox), alarm.deviceMac)
        }
        else if (alarm.type.equals("ALARM_NEW_DEVICE", true)){
            // The icon comes from the host found by MAC, or ic_device_other if none is found.
            // Tapping sends "once", so allowing a new device archives it through the same path as
            // the archive row, and no separate archive row is added.
            val host: FWHosts.FWHost? = fwBox.mHosts.searchByMac(alarm.deviceMac)
            val resId = host?.iconResourceId?:R.drawable.ic_device_other
            val view = OperationItemView(mContext, null, resId, LocalizationUtil.getString(R.string.action_allow_device), LocalizationUtil.getStringMustache(R.string.action_allow_device_subtitle,
                "deviceName", alarm.getDeviceName(fwBox)))

            view.setOnClickListener {
                callback(AlarmOperationAction("allow", "once", null))
                dismiss()
            }

            addRow(view)
        } else {
            // For example, domains [a, b] give a site row for a and a domain row for b. With no
            // domains, an IP row is added only if destIp is non-empty, so an alarm with neither
            // may show only the archive row.
            addArchiveActionRow()
                val domains = alarm.domains
                if(domains.isNotEmpty()) {
                    for (i in domains.indices){
                        val s = domains[i]
                        val view = OperationItemView(mContext, R.drawable.alarm_ignore, {
                            // Only the first domain uses the site title; every later one uses the
                            // domain title.
                            if(i == 0) {
                                TextUtil.setRichTextAllBold(it, R.string.alarm_action_allow_site_title, "destName", s)
                            } else{
                                TextUtil.setRichTextAllBold(it, R.string.alarm_action_allow_domain_title, "domain", s)
                            }
                        }, {
                            if (!alarm.canApplyToSingleDevice()) {
                                it.setText(R.string.alarm_action_allow_apply_to_all)
                            } else{
                                TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_apply_to_one, "deviceName", alarm.getDeviceName(fwBox))
                            }
                        })

                        view.setOnClickListener {
                            val action = AlarmOperationAction("allow", "domain", s)
                            if (alarm.canApplyToSingleDevice()) {
                                action.applyToDevice(true)
                            }
                            callback(action)
                            dismiss()
                        }

                        addRow(view)
                    }
                } else{
                    if(!alarm.destIp.isNullOrEmpty()) {
                        addAllowIP()
                    }
                }

                // The category row is offered only for alarms that can apply to one device. It
                // sends the "parental control" category with alarm.type as the value.
                if (alarm.canApplyToSingleDevice()) {
                    val view = OperationItemView(mContext, R.drawable.alarm_ignore, {
                        it.setText(LocalizationUtil.getStringMustache(R.string.alarm_action_allow_category_title, "category",  alarm.category))
                    }, {
                        TextUtil.setRichTextAllBold(it,R.string.alarm_action_allow_apply_to_one, "deviceName", alarm.getDeviceName(fwBox))
                    })

                    view.setOnClickListener {
                        callback(AlarmOperationAction("allow", "parental control", alarm.type))
                        dismiss()
                    }

                    addRow(view)
                }

        }
    }

    /**
     * This layout must hold the cancel and action_container views that init and addRow look up.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_operation
    }

}
