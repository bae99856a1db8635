/*
 * Builds the action menu for one alarm and turns a server alarms response into an AlarmsResult.
 * showMoreDialog fills an OperationDialog with rows chosen by the isDetail and isHistory flags, by
 * the alarm's related device, feature and network, and by developer mode. Most rows dismiss the
 * dialog and then either open another dialog or report an AlarmActionType through the callback, so
 * the caller does the archive, delete or disable work. The network exception row is the exception:
 * it calls the policy API itself on an IO coroutine and stores the returned rule in the box's
 * exception rules. parseAlarmsResult does not depend on the menu.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.AlarmsResult
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.dialogs.features.DataUsageDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.view.OperationItemView
import org.json.JSONObject

object AlarmUtil {

    /**
     * Rows are added in this order: alarm detail (outside the detail view), related device,
     * feature disable with its network exception, archive (outside history), delete (always), two
     * test rows (developer mode), then the bulk action (outside the detail view). The dialog is
     * shown only once every row is added.
     */
    fun showMoreDialog(
        context: Context,
        box: FWBox,
        alarm: FWAlarms.FWAlarm,
        isDetail: Boolean,
        isHistory: Boolean,
        callback: ((actionType: AlarmActionType) -> Unit)
    ) {
        val dialog = OperationDialog(context)

        if (!isDetail) {
            val view = OperationItemView(
                context,
                icon = R.drawable.alarm_detail,
                title = LocalizationUtil.getString(R.string.newalarm_detail)
            )
            view.setOnClickListener {
                dialog.dismiss()
                AlarmDetailDialog(context, alarm.aid).showForData()
            }
            dialog.addRow(view)
        }

        // This row appears only when getRelatedDevice finds a device on the given box. On click,
        // an IVPNDevice opens the VPN peer detail and any other device opens the host detail.
        val relatedDevice: IDevice? = alarm.getRelatedDevice(box)
        if (relatedDevice != null) {
            val view = OperationItemView(
                context,
                icon = R.drawable.ic_device_other,
                title = LocalizationUtil.getString(R.string.newalarm_device_detail)
            )
            view.setOnClickListener {
                dialog.dismiss()
                if (relatedDevice is IVPNDevice) {
                    VPNDeviceDetailDialog(
                        context,
                        relatedDevice as FWPolicyWireguardPeer
                    ).showFromRight()
                } else {
                    DeviceDetailDialog.gotoDetail(context, relatedDevice as FWHosts.FWHost)
                }
            }
            dialog.addRow(view)
        }

        val relatedFeature = alarm.relatedFeature
        // The network exception row is nested inside this block, so it can only appear when this
        // feature row does: the feature exists, is enabled and the type is not ALARM_DUAL_WAN.
        if (relatedFeature != null && relatedFeature.isEnabled && alarm.type != "ALARM_DUAL_WAN") {

            val view = OperationItemView(
                context,
                icon = alarm.iconResourceId,
                title = alarm.nomoreActionDisplay
            )
            view.setOnClickListener {
                dialog.dismiss()
                // A data plan alarm opens the data usage settings and sends nothing through the
                // callback. Every other type reports DISABLE_RULE and leaves the disabling to the
                // caller.
                if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                    DataUsageDialog(context) {
                    }.showFromRight()
                } else {
                    // for most alarm type, turn off specific feature or rules
                    callback.invoke(AlarmActionType.DISABLE_RULE)
                }
            }
            dialog.addRow(view)

            // add new device to network exception
            val relatedNetwork: FWNetwork? = alarm.getRelatedNetwork(box)
            // All three must hold: the alarm is ALARM_NEW_DEVICE, a related network is found, and
            // the box supports MUTE_NEW_DEVICE_NETWORK.
            if (alarm.type == "ALARM_NEW_DEVICE" &&
                relatedNetwork != null &&
                box.hasFeature("MUTE_NEW_DEVICE_NETWORK")
            ) {
                val rules: MutableList<FWPolicyRules.FWPolicyRule> =
                    box.mExceptionRules.getMuteRules(box, alarm.type)
                // A network counts as already excepted when a mute rule's networkId equals the
                // network key. For example, a rule with networkId equal to that key hides the row.
                val matched = rules.firstOrNull {
                    relatedNetwork.key == it.networkId
                }
                if (matched == null) { // only present option when not in exception yet
                    val view2 = OperationItemView(
                        context,
                        icon = R.drawable.rule_games,
                        title = LocalizationUtil.getStringMustache(
                            R.string.newalarm_nomore_ALARM_NEW_DEVICE_network,
                            arrayOf("network", relatedNetwork.name)
                        )
                    )
                    view2.setOnClickListener {
                        dialog.dismiss()
                        DialogUtil.waitingForResponseStart()
                        // The waiting indicator starts before the coroutine runs. It is stopped
                        // once the request returns, whatever the result, so both success and error
                        // messages show without it.
                        CoroutinesUtil.coroutineIO({
                            // This shadows the box parameter. The request group and the rule
                            // addition therefore use whichever box is current when the row is
                            // tapped.
                            val box = FWBoxManager.getInstance().currentBox!!
                            val result = FWPolicyApi.createNetworkExceptionAsync(
                                box.group,
                                relatedNetwork.key,
                                alarm.type
                            )
                            DialogUtil.waitingForResponseDone()

                            // On success the returned rule is added locally. When the menu next
                            // opens, the matched check finds it and the option stays hidden
                            // without reloading rules.
                            if (result.isValid) {
                                val rule = FWPolicyRules.FWPolicyRule()
                                rule.parseFromJson(result.dataJSON!!)
                                box.mExceptionRules.addRule(rule)
                                DialogUtil.showMessage(
                                    LocalizationUtil.getStringMustache(
                                        R.string.confirm_after_nomore_title_new_device_network,
                                        arrayOf("network", relatedNetwork.name)
                                    )
                                )
                            } else {
                                DialogUtil.showErrorMessage(result)
                            }
                        })
                    }
                    dialog.addRow(view2)
                }
            }
        }

        // History alarms cannot be archived again, so they get no archive row.
        if (!isHistory) {
            val view = OperationItemView(
                context,
                icon = R.drawable.alarm_archive,
                title = LocalizationUtil.getString(R.string.alarm_action_allow_once_title),
                subtitle = LocalizationUtil.getString(R.string.action_ignore_once_subtitle)
            )
            view.setOnClickListener {
                dialog.dismiss()
                callback.invoke(AlarmActionType.ARCHIVE)
            }
            dialog.addRow(view)
        }

        // Delete is the only row added in every case.
        val view = OperationItemView(
            context,
            icon = R.drawable.delete_rule,
            title = LocalizationUtil.getString(R.string.newalarm_permanently_delete)
        )
        view.setOnClickListener {
            dialog.dismiss()
            callback.invoke(AlarmActionType.DELETE)
        }
        dialog.addRow(view)

        // Both test rows report their action type through the callback and do nothing else here.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            val view = OperationItemView(
                context,
                icon = R.drawable.alarm_notif,
                title = "Test local notification"
            )
            view.setOnClickListener {
                dialog.dismiss()
                callback.invoke(AlarmActionType.TEST_LOCAL_NOTIF)
            }
            dialog.addRow(view)

            val view3 = OperationItemView(
                context,
                icon = R.drawable.alarm_notif,
                title = LocalizationUtil.getString(R.string.newalarm_remote_notif)
            )
            view3.setOnClickListener {
                dialog.dismiss()
                callback.invoke(AlarmActionType.TEST_REMOTE_NOTIF)
            }
            dialog.addRow(view3)
        }

        // The title changes with isHistory, but both variants report MORE. The caller decides what
        // bulk operations to offer.
        if (!isDetail) {
            val view2 = OperationItemView(
                context,
                icon = R.drawable.more,
                title = if (isHistory) {
                    "Delete all alarms"
                } else {
                    "Archive / Delete all alarms"
                }
            )
            view2.setOnClickListener {
                dialog.dismiss()
                callback.invoke(AlarmActionType.MORE)
            }
            dialog.addRow(view2)
        }

        dialog.show()
    }

    /**
     * Expects an object of the form data with alarms and count inside. If data or alarms is
     * missing, the result is an empty FWAlarms with count 0. A missing count also gives 0 through
     * optInt. If data is present but is not an object, getJSONObject throws JSONException.
     */
    fun parseAlarmsResult(json: JSONObject): AlarmsResult {
        if (json.has("data")) {
            val jsonObject = json.getJSONObject("data")
            if (jsonObject.has("alarms")) {
                val array = jsonObject.optJSONArray("alarms")
                val alarms = FWAlarms()
                alarms.parseFromJson(array)
                return AlarmsResult(alarms, jsonObject.optInt("count"))
            }
        }
        return AlarmsResult(FWAlarms(), 0)
    }
}
