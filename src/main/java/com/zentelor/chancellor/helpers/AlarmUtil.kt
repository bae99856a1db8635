/*
 * Builds the lists of alarm type strings a box offers, turns them into template FWAlarm objects,
 * builds the action sheet for one alarm, and filters fetched alarms by a search text and the
 * per-box filter set read through SP. alarmCategories and filterCategories produce ordered type
 * lists, and getAlarmOptions turns either list into FWAlarm items after the data-plan check in
 * isFeatureAvailable. showMoreDialog reports delete, test-notification and "more" choices through
 * its callback, while the feedback, detail and device choices open their dialogs directly.
 * parseAlarmsResult unpacks a JSON response, and search and shouldFetchMore decide what a filtered
 * list shows and whether to load another page.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.AlarmsResult
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.alarms.feedback.ProvideFeedbackDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.model.VPNConnectData
import com.zentelor.chancellor.view.OperationItemView
import org.json.JSONObject

object AlarmUtil {
    /**
     * Returns the types in a fixed order, and ALARM_LARGE_UPLOAD_2 is inserted right after
     * ALARM_UPNP only when the box reports the LARGE_UPLOAD feature. A box without that feature
     * gets 15 entries and a box with it gets 16.
     */
    fun alarmCategories(box: FWBox): List<String> {
        val alarmList = mutableListOf(
            "ALARM_INTEL",
            "ALARM_LARGE_UPLOAD",
            "ALARM_UPNP",
        )

        if (box.hasFeature("LARGE_UPLOAD")) {
            alarmList.add("ALARM_LARGE_UPLOAD_2")
        }
        alarmList.addAll(listOf(
            "ALARM_NEW_DEVICE",
            "ALARM_VPN_CLIENT_CONNECTION",
            "ALARM_VIDEO",
            "ALARM_GAME",
            "ALARM_PORN",
            "ALARM_DEVICE_BACK_ONLINE",
            "ALARM_DEVICE_OFFLINE",
            "ALARM_ABNORMAL_BANDWIDTH_USAGE",
            "ALARM_OVER_DATA_PLAN_USAGE",
            "ALARM_VPN_DISCONNECT",
            "ALARM_VPN_RESTORE",
            "ALARM_DUAL_WAN"
        ))

        return alarmList
    }

    /**
     * Uses the same order as alarmCategories but leaves out ALARM_DEVICE_OFFLINE and
     * ALARM_VPN_RESTORE. search adds those two back whenever ALARM_DEVICE_BACK_ONLINE or
     * ALARM_VPN_DISCONNECT is in the saved filters, so each pair works as one filter choice.
     */
    fun filterCategories(box: FWBox): List<String> {
        val alarmList = mutableListOf(
            "ALARM_INTEL",
            "ALARM_LARGE_UPLOAD",
            "ALARM_UPNP",
        )

        if (box.hasFeature("LARGE_UPLOAD")) {
            alarmList.add("ALARM_LARGE_UPLOAD_2")
        }
        alarmList.addAll(listOf(
            "ALARM_NEW_DEVICE",
            "ALARM_VPN_CLIENT_CONNECTION",
            "ALARM_VIDEO",
            "ALARM_GAME",
            "ALARM_PORN",
            "ALARM_DEVICE_BACK_ONLINE",
            "ALARM_ABNORMAL_BANDWIDTH_USAGE",
            "ALARM_OVER_DATA_PLAN_USAGE",
            "ALARM_VPN_DISCONNECT",
            "ALARM_DUAL_WAN"
        ))

        return alarmList
    }

    /**
     * Builds one blank FWAlarm per category that passes isFeatureAvailable and keeps the input
     * order; an empty category list gives an empty result. Types for which hasVPNConnectInfo is
     * true also get a VPNConnectData with vpnStrictVpn set to true as extra data.
     */
    fun getAlarmOptions(box: FWBox, categories: List<String>): List<FWAlarm> {
        val alarms = ArrayList<FWAlarm>()
        for (item in categories) {
            if (!isFeatureAvailable(box, item)) continue

            val alarm = FWAlarm()
            alarm.type = item
            if (alarm.hasVPNConnectInfo()) {
                val extraData = VPNConnectData()
                extraData.vpnStrictVpn = true
                alarm.extraData = extraData
            }
            alarms.add(alarm)
        }
        return alarms
    }

    /**
     * Only ALARM_OVER_DATA_PLAN_USAGE can be rejected, and only when the data_plan runtime feature
     * exists and is disabled. When the feature lookup returns null, the type stays available.
     */
    private fun isFeatureAvailable(box: FWBox, type: String): Boolean {
        if ("ALARM_OVER_DATA_PLAN_USAGE" == type) {
            val feature = box.runtimeFeatures.getRuntimeFeature(box, "data_plan")
            if (feature != null && !feature.enabled) return false
        }
        return true
    }

    /**
     * Adds the entries in a fixed order: feedback when ProvideFeedbackDialog.canShow allows it,
     * detail when not already in detail, the related device when there is one, delete always, two
     * test entries in developer mode, and "more" when not in detail. isHistory only chooses the
     * label of that last entry.
     */
    fun showMoreDialog(context: Context, box: FWBox, alarm: FWAlarm, isDetail: Boolean, isHistory: Boolean, callback: (type: AlarmActionType) -> Unit) {
        // Declared before the items so every click listener can capture it. It stays null until
        // the end of the method assigns the built OperationDialog, and the listeners can only run
        // after show, by which time it is set.
        var dialog: OperationDialog? = null
        val items = ArrayList<OperationItemView>()

        if (ProvideFeedbackDialog.canShow(box, alarm)) {
            val item = OperationItemView(context, null, R.drawable.ic_feedback, LocalizationUtil.getString(R.string.newalarm_feedback), null).apply {
                setOnClickListener {
                    ProvideFeedbackDialog(context, alarm).show()
                    dialog?.dismiss()
                }
            }
            items.add(item)
        }

        if (!isDetail) {
            val item = OperationItemView(
                context,
                null,
                R.drawable.alarm_detail,
                LocalizationUtil.getString(R.string.newalarm_detail),
                null
            ).apply {
                setOnClickListener {
                    dialog?.dismiss()
                    AlarmDetailDialog(context, alarm.aid).showFromRight()
                }
            }
            items.add(item)
        }
        val relatedDevice = alarm.getRelatedDevice(box)
        relatedDevice?.let { device ->
            val item =
                OperationItemView(context, null, R.drawable.ic_device_other, LocalizationUtil.getString(R.string.newalarm_device_detail), null).apply {
                    setOnClickListener {
                        dialog?.dismiss()
                        // The casts assume that an IVPNDevice is an FWPolicyWireguardPeer and that
                        // any other related device is an FWHosts.FWHost.
                        if (device is IVPNDevice)
                            VPNDeviceDetailDialog(context, device as FWPolicyWireguardPeer).showFromRight()
                        else
                            DeviceDetailDialog.gotoDetail(context, device as FWHosts.FWHost)
                    }
                }
            items.add(item)
        }

        // The delete entry is always present and only reports AlarmActionType.DELETE through the
        // callback, so the caller carries out the deletion.
        val item = OperationItemView(
            context,
            null,
            R.drawable.delete_rule,
            LocalizationUtil.getString(R.string.newalarm_permanently_delete),
            null
        ).apply {
            setOnClickListener {
                dialog?.dismiss()
                callback(AlarmActionType.DELETE)
            }
        }
        items.add(item)

        // In developer mode two entries are added that report TEST_LOCAL_NOTIF and
        // TEST_REMOTE_NOTIF. The local one uses a fixed English label instead of a string
        // resource.
        if(LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            items.add(OperationItemView(
                context,
                null,
                R.drawable.alarm_notif,
                "Test local notification",
                null
            ).apply {
                setOnClickListener {
                    dialog?.dismiss()
                    callback(AlarmActionType.TEST_LOCAL_NOTIF)
                }
            })
            items.add(OperationItemView(
                context,
                null,
                R.drawable.alarm_notif,
                LocalizationUtil.getString(R.string.newalarm_remote_notif),
                null
            ).apply {
                setOnClickListener {
                    dialog?.dismiss()
                    callback(AlarmActionType.TEST_REMOTE_NOTIF)
                }
            })
        }

        if (!isDetail) {
            val item = OperationItemView(
                context,
                null,
                R.drawable.more,
                if (isHistory) LocalizationUtil.getString(R.string.newalarm_more3) else LocalizationUtil.getString(
                    R.string.newalarm_more2
                ),
                null
            ).apply {
                setOnClickListener {
                    dialog?.dismiss()
                    callback(AlarmActionType.MORE)
                }
            }
            items.add(item)
        }

        val operationDialog = OperationDialog(context, items)
        dialog = operationDialog
        operationDialog.show()
    }

    /**
     * Returns an empty FWAlarms with count 0 unless both the data key and data.alarms exist.
     * optInt gives 0 when count is missing or not numeric, and optJSONArray gives null when alarms
     * is not an array; that null is passed to parseFromJson as is.
     */
    fun parseAlarmsResult(json: JSONObject): AlarmsResult {
        if (json.has("data")) {
            val data = json.getJSONObject("data")
            if (data.has("alarms")) {
                val alarmArray = data.optJSONArray("alarms")
                val fwAlarms = FWAlarms()
                fwAlarms.parseFromJson(alarmArray)
                return AlarmsResult(fwAlarms, data.optInt("count"))
            }
        }
        return AlarmsResult(FWAlarms(), 0)
    }

    /**
     * Applies the text query first, which is skipped when q is empty, and then the box's saved
     * type filters. With no saved filters, every alarm that matches the query is returned. For
     * example, saved filters {ALARM_INTEL} let through both ALARM_INTEL and ALARM_BRO_NOTICE
     * alarms.
     */
    fun search(box: FWBox, items: List<FWAlarm>, q: String): List<FWAlarm> {
        var alarms = items
        if (q.isNotEmpty()) {
            alarms = alarms.filter {
                it.match(box, q)
            }
        }

        // toMutableSet makes a new set, so adding the companion types here does not change the
        // stored filter set.
        val filters = SP.getInstance().getAlarmFilters(box.gid).toMutableSet()
        if (filters.isNotEmpty()) {
            if (filters.contains("ALARM_INTEL")) filters.add("ALARM_BRO_NOTICE")
            if (filters.contains("ALARM_DEVICE_BACK_ONLINE")) filters.add("ALARM_DEVICE_OFFLINE")
            if (filters.contains("ALARM_VPN_DISCONNECT")) filters.add("ALARM_VPN_RESTORE")

            alarms = alarms.filter {
                filters.contains(it.type)
            }
        }
        return alarms
    }

    /**
     * Returns true only when another page exists and either a query or a saved filter is active.
     * For example, hasNextPage true with an empty q and no saved filters gives false.
     */
    fun shouldFetchMore(gid: String, hasNextPage: Boolean, q: String): Boolean {
        return hasNextPage && (q.isNotEmpty() || SP.getInstance().getAlarmFilters(gid).isNotEmpty())
    }
}
