/*
 * Builds a bottom dialog listing the block actions that fit one firewall alarm. The choice of rows
 * depends on the alarm's type and extra data, and every row is added through addRow. Clicking a
 * row builds an AlarmOperationAction with verb "block", a target kind and an optional value. The
 * dialog passes that action to the callback and then dismisses itself. All rows are built once,
 * from the init block, and the only state shared between them is the firstRow flag that styles the
 * top row.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.AlarmOperationAction
import com.zentelor.chancellor.model.AlarmUpnpData
import com.zentelor.chancellor.model.AlarmVPNClientConnectionData
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.view.OperationItemView
import java.util.Locale

/**
 * The callback runs at most once per dialog, because every action row calls dismiss right after
 * invoking it; the cancel row dismisses without calling it.
 */
class AlarmOperationBlockDialog(
    context: Context,
    val alarm: FWAlarm,
    val history: Boolean,
    val callback: ((action: AlarmOperationAction) -> Unit)
) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_operation
    }

    /**
     * This must stay declared above the init block. Kotlin runs initializers in textual order, so
     * placing it below would leave it at its JVM default of false while rows are added, and no row
     * would get the rounded top.
     */
    private var firstRow = true

    init {
        initBlockAction()

        findViewById<LinearLayout>(R.id.cancel).setOnClickListener { dismiss() }
    }

    /**
     * If no related device is found, the row falls back to the generic device icon while the title
     * still shows the alarm's device name.
     */
    private fun addBlockDevice(context: Context, container: LinearLayout, alarm: FWAlarm) {
        val device = alarm.getRelatedDevice(fwBox)
        val deviceIcon = if (device != null) device.getIconResourceId() else R.drawable.ic_device_other

        val view = OperationItemView(context, null, deviceIcon, { titleView ->
            TextUtil.setRichTextAllBold(
                titleView, R.string.alarm_action_block_device_title,
                "deviceName", alarm.getDeviceName(fwBox)
            )
        }, { subtitleView ->
            subtitleView.text = LocalizationUtil.getString(R.string.alarm_action_block_device_subtitle)
        })

        view.setOnClickListener {
            // The device action carries no value, so the receiver must identify the device from
            // the alarm itself.
            val action = AlarmOperationAction(
                "block",
                "device",
                null
            )
            callback.invoke(action)
            dismiss()
        }

        addRow(container, view)
    }

    // The first row added gets rounded top corners, the rest the plain background.
    private fun addRow(container: LinearLayout, view: OperationItemView) {
        container.addView(view)
        if (firstRow) {
            firstRow = false
            view.setBackgroundResource(R.drawable.background_selector_round_corner_top)
        } else {
            view.setBackgroundResource(R.drawable.background_selector)
        }
    }

    private fun addBlockIP(context: Context, container: LinearLayout, alarm: FWAlarm) {
        // A missing destIp is shown as an empty string in the title, but the action below still
        // carries the raw, possibly null, destIp.
        val view = OperationItemView(context, R.drawable.rule_ip, { titleView ->
            TextUtil.setRichTextAllBold(
                titleView,
                R.string.alarm_action_block_ip_title,
                "ip",
                alarm.destIp ?: ""
            )
        }, { subtitleView ->
            if (alarm.canApplyToSingleDevice()) {
                TextUtil.setRichTextAllBold(
                    subtitleView, R.string.alarm_action_block_apply_to_one,
                    "deviceName", alarm.getDeviceName(fwBox)
                )
            } else {
                subtitleView.setText(R.string.alarm_action_block_apply_to_all)
            }
        })
        view.setOnClickListener {
            val action = AlarmOperationAction(
                "block",
                "ip",
                alarm.destIp
            )
            // This check is the same one that chose the subtitle, so the row's text and the device
            // scope of the action always agree.
            if (alarm.canApplyToSingleDevice())
                action.applyToDevice(true)
            callback.invoke(action)
            dismiss()
        }

        addRow(container, view)
    }

    private fun addBlockCountryVPN(context: Context, container: LinearLayout, alarm: FWAlarm) {
        // This is only called from the VPN client connection branch, which casts extraData the
        // same way; any other extraData type would throw a ClassCastException here.
        val countryCode = (alarm.extraData as AlarmVPNClientConnectionData).countryCode
        val view = OperationItemView(context, R.drawable.rule_country, { titleView ->
            TextUtil.setRichTextAllBold(
                titleView, R.string.alarm_action_block_country_title,
                "country", LocalizationUtil.getCountryName(countryCode)
            )
        }, { subtitleView ->
            subtitleView.setText(R.string.alarm_action_block_country_subtitle)
        })
        view.setOnClickListener {
            val action = AlarmOperationAction(
                "block",
                "country_vpn",
                countryCode
            )
            callback.invoke(action)
            dismiss()
        }

        addRow(container, view)
    }

    private fun addBlockInternetVPN(context: Context, container: LinearLayout, alarm: FWAlarm) {
        val data = alarm.extraData as AlarmVPNClientConnectionData
        // If the key matches no device, the subtitle shows the localized "unknown" string instead
        // of a name.
        val device = fwBox.getDeviceByKey(data.key)

        val view = OperationItemView(context, R.drawable.ic_device_other, { titleView ->
            titleView.setText(R.string.alarm_action_block_internet_title)
        }, { subtitleView ->
            TextUtil.setRichTextAllBold(
                subtitleView, R.string.alarm_action_block_apply_to_one,
                "deviceName", device?.getName() ?: LocalizationUtil.getString(R.string.unknown)
            )
        })
        view.setOnClickListener {
            val action = AlarmOperationAction(
                "block",
                "internet_vpn",
                ""
            )
            callback.invoke(action)
            dismiss()
        }

        addRow(container, view)
    }

    /**
     * Picks the rows from the alarm type; the first matching branch wins. Example: a VPN client
     * connection alarm with a non-empty country code from a WireGuard peer yields three rows, in
     * this order: IP, country, internet.
     */
    private fun initBlockAction() {
        // Unlike the VPN check below, this type comparison is case-sensitive.
        if (alarm.type == "ALARM_UPNP") {
            val data = alarm.extraData as AlarmUpnpData

            val view = OperationItemView(context, null, R.drawable.feature_icon_open_ports, { titleView ->
                titleView.text = LocalizationUtil.getString(R.string.alarm_action_block_devicePort_title)
            }, { subtitleView ->
                TextUtil.setRichTextAllBold(subtitleView, R.string.alarm_action_block_devicePort_subtitle,
                    "deviceName", alarm.getDeviceName(fwBox), "devicePort", data.upnpPrivatePort, "protocol", data.upnpProtocol.uppercase(Locale.getDefault())
                )
            })

            view.setOnClickListener {
                val action = AlarmOperationAction(
                    "block",
                    "upnp",
                    null
                )
                callback.invoke(action)
                dismiss()
            }
            // This is the only row for UPnP alarms, so it always gets the rounded top background.
            addRow(findViewById(R.id.action_container), view)
        } else if (alarm.type.equals("ALARM_VPN_CLIENT_CONNECTION", ignoreCase = true)) {
            addBlockIP(context, findViewById(R.id.action_container), alarm)

            val data = alarm.extraData as AlarmVPNClientConnectionData
            if (data.countryCode.isNotEmpty()) {
                addBlockCountryVPN(context, findViewById(R.id.action_container), alarm)
            }

            if (data.isFromWireGuardPeer()) {
                addBlockInternetVPN(context, findViewById(R.id.action_container), alarm)
            }
        } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "SSH::Password_Guessing") {
            addBlockIP(context, findViewById(R.id.action_container), alarm)
        } else if (alarm.type in arrayOf("ALARM_NEW_DEVICE", "ALARM_ABNORMAL_BANDWIDTH_USAGE")) {
            addBlockDevice(context, findViewById(R.id.action_container), alarm)
        } else {
            // This is the generic branch. It adds one row per domain and then exactly one more
            // row, either a category row or an IP row.
            val domains = alarm.domains
            if (domains.isNotEmpty()) {
                for (i in domains.indices) {
                    val domain = domains[i]

                    // Only the first domain is styled as the site, with the site icon and title;
                    // later ones get the DNS icon and domain title. Example: domains [a, b] give
                    // "site a", then "domain b".
                    val view = OperationItemView(context,
                        if (i == 0) R.drawable.rule_site else R.drawable.rule_dns,
                        { titleView ->
                            if (i == 0) {
                                TextUtil.setRichTextAllBold(titleView, R.string.alarm_action_block_site_title,
                                    "destName", domain
                                )
                            } else {
                                TextUtil.setRichTextAllBold(titleView, R.string.alarm_action_block_domain_title,
                                    "domain", domain
                                )
                            }
                        },
                        { subtitleView ->
                            if (alarm.canApplyToSingleDevice()) {
                                TextUtil.setRichTextAllBold(subtitleView, R.string.alarm_action_allow_apply_to_one,
                                    "deviceName", alarm.getDeviceName(fwBox)
                                )
                            } else {
                                subtitleView.setText(R.string.alarm_action_allow_apply_to_all)
                            }
                        })
                    view.setOnClickListener {
                        val action = AlarmOperationAction(
                            "block",
                            "domain",
                            domain
                        )
                        // Each domain row captures its own domain, so clicking any row blocks just
                        // that entry.
                        if (alarm.canApplyToSingleDevice())
                            action.applyToDevice(true)
                        callback.invoke(action)
                        dismiss()
                    }
                    addRow(findViewById(R.id.action_container), view)
                }
            }

            // With no domains, this row is the whole list, and addRow gives it the rounded top.
            if (alarm.isParentalControlRelated()) {
                val view = OperationItemView(context, alarm.getIconResourceId(), { titleView ->
                    titleView.setText(LocalizationUtil.getStringMustache(R.string.alarm_action_block_category_title, "category", alarm.getCategory()))
                }, { subtitleView ->
                    if (alarm.canApplyToSingleDevice()) {
                        TextUtil.setRichTextAllBold(subtitleView, R.string.alarm_action_block_apply_to_one,
                            "deviceName", alarm.getDeviceName(fwBox)
                        )
                    } else {
                        subtitleView.setText(R.string.alarm_action_block_apply_to_all)
                    }
                })
                view.setOnClickListener {
                    val action = AlarmOperationAction(
                        "block",
                        "parental control",
                        alarm.type
                    )
                    callback.invoke(action)
                    dismiss()
                }
                addRow(findViewById(R.id.action_container), view)
            } else {
                // Every non-parental-control alarm in this branch ends with an IP row, even when
                // destIp is missing.
                addBlockIP(context, findViewById(R.id.action_container), alarm)
            }
        }
    }

}
