/*
 * Binds device list rows (ItemDeviceBinding) for FWHost entries, hosts listed under a user and
 * FWPolicyWireguardPeer entries. Each binder fills the icon, name, IP or last-activity text and
 * group badge, then wires tap and long-press handlers that open detail or command dialogs unless
 * more device actions are disabled. setSwipeButton and bindLiveStats add the swipe action and
 * upload/download rates, with the rates read from a map keyed by targetKey. setControlStatus
 * filters the box's policy rules down to the ones that apply to an item, collects active statuses
 * and passes each to addControlStatus, which adds one icon to the row's status layout.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.UploadDownload
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.dialogs.devices.DeviceCommandDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.SwipeMenuLayout

fun ItemDeviceBinding.initHost(
    context: Context,
    box: FWBox,
    item: FWHost,
    disableMoreDeviceActions: Boolean,
    sortCommand: Int,
    updateCallback: () -> Unit
) {
    deviceItemIcon.initView(box, item)
    deviceName.text = item.name
    deviceIp.text = item.getIPDisplay()

    pin.isVisible = item.isPin()
    val lastActivity = item.getLastActivityText(box, sortCommand)
    lastActive.text = lastActivity

    // An empty activity text hides the label instead of leaving a blank line.
    lastActive.isVisible = lastActivity.isNotEmpty()

    // Visibility is set in both branches so no badge state from an earlier bind is left over.
    val group = item.getGroupOrUser(box)
    if (group != null) {
        badgeTag.isVisible = true
        badgeTag.text = group.getUserNameFirst(box)
    } else
        badgeTag.isVisible = false

    // The name and badge share the window width minus 80dp. For example, a 1080 px window at 3x
    // density leaves 1080 − 240 = 840 px for adjustTwoColumnWidth to split.
    val groupWidth: Int =
        ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 80)
    ScreenUtil.adjustTwoColumnWidth(
        context,
        groupWidth,
        this@initHost.deviceName,
        this@initHost.badgeTag,
        item.name
    )

    container.setSafeOnClickListener {
        // When actions are disabled, a tap does nothing.
        if (disableMoreDeviceActions) return@setSafeOnClickListener
        DeviceDetailDialog.gotoDetail(context, item, updateCallback)
    }
    container.setOnLongClickListener {
        // Returning true still consumes the long press when actions are disabled, so it is not
        // passed on as a normal click.
        if (disableMoreDeviceActions) return@setOnLongClickListener true
        // Only items that can take a policy open the command dialog; the analytics event is
        // recorded first, and updateCallback lets the dialog refresh the list.
        if (item.canApplyPolicy()) {
            AnalyticsHelper.recordEvent(
                eventName = "devices_item_long_click_device",
                sourceClass = DevicesDialog::class.java
            )
            DeviceCommandDialog(
                context,
                mItem = item
            ) { updateCallback() }.show()
        }
        true
    }
}

/**
 * A lighter binder for a host shown under a user: it hides the IP row, takes last activity from
 * the user's record for this targetKey, sets no pin, badge or long press, and hands taps to
 * onClick.
 */
fun ItemDeviceBinding.initUserHost(
    box: FWBox,
    user: FWTag,
    item: FWHost,
    onClick: () -> Unit
) {
    deviceItemIcon.initView(box, item)
    deviceName.text = item.name2
    deviceIpContainer.isGone = true
    lastActive.text = UserHelper.getDeviceLastActivity(user, item.targetKey)
    container.setSafeOnClickListener {
        onClick.invoke()
    }
}

/**
 * These categories are shown when their status is STATUS_ON, while RULE_CATEGORIES are shown only
 * when BLOCK_ON. Their order here sets the order of the icons.
 */
val policyRelatedCategories = arrayOf(
    "vpn_client",
    "safe_search",
    "family_protect",
    "adblock",
    "doh",
    "unbound",
)

/**
 * Same as initUserHost, but for a WireGuard peer.
 */
fun ItemDeviceBinding.initUserVPNDevice(
    box: FWBox,
    user: FWTag,
    item: FWPolicyWireguardPeer,
    onClick: () -> Unit
) {
    deviceItemIcon.initView(box, item)
    deviceName.text = item.name2
    deviceIpContainer.isGone = true
    lastActive.text = UserHelper.getDeviceLastActivity(user, item.targetKey)
    container.setSafeOnClickListener {
        onClick.invoke()
    }
}

/**
 * Mirrors initHost for a WireGuard peer: it shows name2 and the raw ip, never shows a pin, and
 * opens VPNDeviceDetailDialog from the right instead of DeviceDetailDialog.
 */
fun ItemDeviceBinding.initVPNDevice(
    context: Context,
    box: FWBox,
    item: FWPolicyWireguardPeer,
    disableMoreDeviceActions: Boolean,
    sortCommand: Int,
    updateCallback: () -> Unit
) {
    deviceItemIcon.initView(box, item)

    deviceName.text = item.name2
    deviceIp.text = item.ip

    pin.isVisible = false
    val lastActivity = item.getLastActivityText(box, sortCommand)
    this@initVPNDevice.lastActive.text = lastActivity

    lastActive.isVisible = lastActivity.isNotEmpty()

    val group = item.getGroupOrUser(box)
    if (group != null) {
        badgeTag.isVisible = true
        badgeTag.text = group.getUserNameFirst(box)
    } else
        badgeTag.isVisible = false

    val groupWidth: Int =
        ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 80)
    ScreenUtil.adjustTwoColumnWidth(
        context,
        groupWidth,
        this@initVPNDevice.deviceName,
        this@initVPNDevice.badgeTag,
        item.name2
    )

    container.setSafeOnClickListener {
        if (disableMoreDeviceActions) return@setSafeOnClickListener
        VPNDeviceDetailDialog(context, item, updateCallback).showFromRight()
    }
    container.setOnLongClickListener {
        if (disableMoreDeviceActions) return@setOnLongClickListener true
        if (item.canApplyPolicy()) {
            AnalyticsHelper.recordEvent(
                eventName = "devices_item_long_click_vpn_device",
                sourceClass = DevicesDialog::class.java
            )
            DeviceCommandDialog(
                context,
                mItem = item
            ) { updateCallback() }.show()
        }
        true
    }
}

/**
 * Swiping is enabled only when a callback is given. The button passes the root SwipeMenuLayout and
 * the item to that callback.
 */
fun ItemDeviceBinding.setSwipeButton(
    item: IFWPolicyHolder,
    text: String,
    callback: ((SwipeMenuLayout, IFWPolicyHolder) -> Unit)? = null
) {
    root.setSwipeEnable(callback != null)
    swipeButton1.text = text
    swipeButton1.setSafeOnClickListener {
        callback?.invoke(root, item)
    }
}

fun ItemDeviceBinding.bindLiveStats(
    box: FWBox,
    isInLan: Boolean,
    devicesLive: MutableMap<String, UploadDownload>,
    m: IDevice
) {
    // Stats stay hidden unless all three hold: the box has the feature, the app is in the LAN, and
    // the device reports live stats.
    if (!box.hasFeature("LIVE_STATS_ALL_DEVICES")
        || !isInLan
        || !m.hasLiveStats(box)
    )
        liveStats.isGone = true
    else {
        // A bridge-mode box also hides stats for WAN-side devices.
        if (box.isBridgeMode() && m.isWanDevice(box)) {
            liveStats.isGone = true
        } else {
            liveStats.isVisible = true
            // A device with no entry shows zero rates instead of leaving text from a previous
            // bind.
            val u = devicesLive.get(m.targetKey)
            if (u != null) {
                upload.text = HumanReadbilityUtil.convertBytesPerSecond(u.upload.toDouble())
                download.text = HumanReadbilityUtil.convertBytesPerSecond(u.download.toDouble())
            } else {
                upload.text = HumanReadbilityUtil.convertBytesPerSecond(0.0)
                download.text = HumanReadbilityUtil.convertBytesPerSecond(0.0)
            }
        }
    }
}

/**
 * Rebuilds the status icon strip for an item. Icons appear only when the item's policy has monitor
 * set.
 */
fun View.setControlStatus(box: FWBox, item: IFWPolicyHolder) {
    val policy = item.getPolicy(box)
    val statusLayout = this.findViewById<LinearLayout>(R.id.status)
    // The strip is cleared before the early return, so items that cannot take a policy show no
    // leftover icons.
    statusLayout.removeAllViews()
    if(!item.canApplyPolicy()) {
        return
    }

    if (policy.monitor) {
        // A user tag matches rules aimed at its affiliated tag. For example, affiliatedTag 7 gives
        // "tag:7"; any other item uses its own targetKey.
        val targetKey =
            if (item is FWTag && item.isUser) "tag:${item.affiliatedTag}" else item.targetKey

        // An empty targetKeys list means the rule applies to every target. Rules with targetList
        // "1", auto, mesh and dirty rules are left out. The lambda's policy parameter shadows the
        // outer policy.
        val rules = box.mPolicyRules.listPolicyRules.filter { policy ->
            policy.isRule()
                    && policy.targetList != "1"
                    && (policy.targetKeys.isEmpty() || policy.targetKeys.contains(targetKey))
                    && !policy.isAuto()
                    && !policy.isMeshRule()
                    && !policy.isDirtyRule(box)
        }

        val statusList = mutableListOf<ControlStatus>()

        // Maps category value to the combined status of the filtered rules for this item.
        val policies =
            item.getPolicyStatusMap(box, rules)


        // Rule categories add an icon only when they are actively blocking.
        CategoryType.RULE_CATEGORIES.forEach { type ->
            policies[type.value]?.let { policy ->
                if (policy.status == FWPolicyStatusType2.BLOCK_ON) {
                    statusList.add(ControlStatus(type.value, policy.status))
                }
            }
        }

        // Feature categories add an icon only when switched on; vpn_client is skipped on
        // bridge-mode boxes.
        policyRelatedCategories.forEach { category ->
            policies[category]?.let { policy ->
                if (category == "vpn_client" && box.isBridgeMode()) {
                    // VPN client status is not shown in bridge mode
                } else {
                    if (policy.status == FWPolicyStatusType2.STATUS_ON) {
                        statusList.add(ControlStatus(category, policy.status))
                    }
                }
            }
        }

        // internet block hides all other statuses
        statusList.find { it.category == CategoryType.INTERNET.value }?.let { controlStatus ->
            statusLayout.addControlStatus(controlStatus.category, controlStatus.status)
        } ?: run {
            // Reached only when no internet status was collected, so every collected status gets
            // an icon.
            statusList.forEach { controlStatus ->
                statusLayout.addControlStatus(controlStatus.category, controlStatus.status)
            }
        }

    }
}

/**
 * Adds one status icon to this layout. The drawable is looked up by name, so category "adblock"
 * resolves to device_control_status_adblock_off.
 */
fun LinearLayout.addControlStatus(
    category: String,
    policyStatus: FWPolicyStatusType2
) {
    // Inflating with this as parent gives the view its layout params without attaching it; the
    // addView below does the single attach.
    val layout = LayoutInflater.from(context).inflate(
        R.layout.device_control_status,
        this,
        false // do not attach to root
    )

    val iconView = layout.findViewById<ImageView>(R.id.icon)

    val id = context.resources.getIdentifier(
        "device_control_status_${category}_off",
        "drawable",
        context.packageName
    )

    iconView.setImageResource(id)

    // Only BLOCK_ON and STATUS_ON are styled with the on background and white tint and added; any
    // other status leaves the layout unchanged.
    if (policyStatus in listOf(
            FWPolicyStatusType2.BLOCK_ON,
            FWPolicyStatusType2.STATUS_ON,
        )
    ) {
        val iconContainer = layout.findViewById<View>(R.id.icon_background)
        iconContainer.setBackgroundResource(R.drawable.device_control_action_background_on)
        iconView.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.device_control_foreground_white
            )
        )

        addView(layout)
    }
}
