/*
 * Describes one box feature: a menu label, an icon and a launch action that opens the matching
 * dialog or activity, all chosen from FeatureType when the object is built. getStatus maps the
 * live state of a box to a FeatureState for the same type. Labels for VPN, MONITORING and
 * WIFI_TEST read the box only at construction, so later changes to the box show up only in a new
 * instance. Each launch action receives the calling BaseActivity and an optional refresh callback,
 * which some dialogs invoke and others ignore.
 */
package com.zentelor.chancellor.model

import android.content.Intent
import com.zentelor.chancellor.AlarmsActivity
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.dialogs.boxsettings.FeaturesDialog
import com.zentelor.chancellor.dialogs.devices.DevicesDialog
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import com.zentelor.chancellor.dialogs.features.MonitorModeDialog
import com.zentelor.chancellor.dialogs.features.WiFiTestDialog
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import com.zentelor.chancellor.dialogs.features.datausage.DataUsageDialog
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.qos.QosDialog
import com.zentelor.chancellor.dialogs.routes.RoutesDialog
import com.zentelor.chancellor.dialogs.rules.RulesSummaryDialog
import com.zentelor.chancellor.dialogs.users.UsersDialog
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import com.zentelor.chancellor.enums.FeatureState
import com.zentelor.chancellor.enums.FeatureType
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil

/**
 * box may be null. Types that init does not handle keep menuName, iconResId and launchAction at
 * their initial values, so launchAction stays null for them.
 */
class FWFeature(val box: FWBox?, val type: FeatureType) : IFWFeature {

    /**
     * Holds the action that init assigns; launchAction reads and writes this field.
     */
    private var launchActionInternal: ((BaseActivity, (() -> Unit)?) -> Unit)? = null

    /**
     * Comes straight from the enum value and is not touched by init.
     */
    override val name: String
        get() = type.value

    override var menuName: String = ""

    override var iconResId = 0

    /**
     * A later assignment replaces the action that init chose, so callers can override the launch
     * behaviour for a single instance.
     */
    override var launchAction: ((BaseActivity, (() -> Unit)?) -> Unit)?
        get() = launchActionInternal
        set(value) {
            launchActionInternal = value
        }

    /**
     * Runs once per instance. Every branch sets menuName, iconResId and launchAction together, and
     * no branch reads the values of another.
     */
    init {
        when (type) {
            FeatureType.DEVICES -> {
                this.menuName = LocalizationUtil.getString(R.string.main_devices)
                this.iconResId = R.drawable.devices_large
                // The dialog's completion lambda forwards to refreshCallback only when one was
                // given; a null callback makes completion a no-op.
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    DevicesDialog(ctx) { kotlin.run { refreshCallback?.invoke() }
                    }.showFromRight()
                }
            }
            FeatureType.ALARMS -> {
                this.menuName = MainApplication.appContext.getString(R.string.main_alarms)
                this.iconResId = R.drawable.alarms_large
                // The refresh callback is ignored. With a null box the action does nothing, and
                // otherwise AlarmsActivity receives the box gid under the "gid" extra.
                this.launchAction = { ctx: BaseActivity, _  ->
                    box?.let {
                        ctx.startActivity(Intent(ctx, AlarmsActivity::class.java).apply {
                            putExtra("gid", it.gid)
                        })

                    }
                }
            }
            FeatureType.RULES -> {
                this.menuName = MainApplication.appContext.getString(R.string.main_policyRules)
                this.iconResId = R.drawable.ic_rules
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    RulesSummaryDialog(ctx) { kotlin.run { refreshCallback?.invoke() }
                    }.showFromRight()
                }
            }
            FeatureType.VPN -> {
                // Only an explicit false picks the init label. A null box or null policy yields
                // null, which falls to the else branch and gives the plain VPN label.
                this.menuName = when (box?.mPolicy?.vpnAvailable) {
                    false -> MainApplication.appContext.getString(R.string.main_vpn_init)
                    else -> MainApplication.appContext.getString(R.string.main_vpn)
                }
                this.iconResId=R.drawable.ic_vpnserver
                this.launchAction = { ctx: BaseActivity, _  ->
                    VPNServerDialog(ctx).showFromRight()
                }
            }
            FeatureType.AD_BLOCK -> {
                this.menuName = MainApplication.appContext.getString(R.string.main_adblock)
                this.iconResId  = R.drawable.adblock_large

                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)?  ->
                    AdBlockDialog(ctx) { kotlin.run { refreshCallback?.invoke() }
                    }.showFromRight()
                 }
            }
            FeatureType.FAMILY -> {
                this.menuName = MainApplication.appContext.getString(R.string.main_family)
                this.iconResId  = R.drawable.family

                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)?  ->
                    FamilyDialog(ctx) { kotlin.run { refreshCallback?.invoke() } }.showFromRight()
                }
            }
            FeatureType.QOS -> {
                this.menuName = MainApplication.appContext.getString(R.string.feature_title_qos)
                this.iconResId  = R.drawable.feature_icon_qos

                // QoS, data usage, DDNS and VPN dialogs are opened without the refresh callback.
                this.launchAction = { ctx: BaseActivity, _  -> QosDialog(ctx).showFromRight() }
             }
            FeatureType.DATA_USAGE -> {
                this.menuName = MainApplication.appContext.getString(R.string.feature_title_data_plan)
                this.iconResId  = R.drawable.feature_icon_data_plan

                this.launchAction = { ctx: BaseActivity, _  ->
                    DataUsageDialog(ctx).showFromRight()
                }
            }
            FeatureType.DDNS -> {
                this.menuName = MainApplication.appContext.getString(R.string.main_ddns)
                this.iconResId = R.drawable.ddns
                this.launchAction = { ctx: BaseActivity, _  ->
                    DDNSDialog(ctx).showFromRight()
                }
            }
            FeatureType.MONITORING -> {
                // The off label needs a non-null box. For example, monitoring true with mMode
                // "none" gives the off label, while a null box gives the normal label.
                this.menuName = if (box != null && (!box.monitoring || "none" == box.mMode)) LocalizationUtil.getString(R.string.main_monitoring_off) else LocalizationUtil.getString(R.string.main_monitoring)
                this.iconResId  = R.drawable.monitor_on_large
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)?  ->
                    MonitorModeDialog(ctx) { kotlin.run { refreshCallback?.invoke() } }
                        .showFromRight()
                }
            }
            FeatureType.ZENTELOR_WEB -> {
                this.menuName = LocalizationUtil.getString(R.string.feature_title_web)
                this.iconResId = R.drawable.my_zentelor
                this.launchAction = { ctx: BaseActivity, _  ->
                    ctx.getQRCode(null, ScanQrCodeType.WebLogin) { code: String, continuation: () -> Unit ->
                        continuation()
                        ctx.webLogin(code)
                    }
                }
            }
            FeatureType.MORE -> {
                this.menuName = LocalizationUtil.getString(R.string.main_moreFeatures)
                this.iconResId = R.drawable.more_features

                // The label lets the return leave only this lambda, so a null box just skips
                // opening FeaturesDialog.
                this.launchAction = launchAction@{ ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    if (box == null) return@launchAction
                    FeaturesDialog(ctx) { kotlin.run { refreshCallback?.invoke() } }.showFromRight()
                }
            }
            FeatureType.NETWORK_CONFIG -> {
                this.menuName = LocalizationUtil.getString(R.string.main_network_title)
                this.iconResId = R.drawable.network
                // The box comes from ctx.fwBox, not from this feature's box, so the two can differ
                // if the activity's box has changed.
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    NetworkManagerDialog.open(
                        ctx.fwBox,
                        ctx,
                        refreshCallback
                    )
                }
            }
            FeatureType.WIFI_TEST -> {
                // A null box counts as not in LAN, which sends getWiFiTestTitle straight to the
                // Wi-Fi title.
                val isInLan = box?.isInLan() == true
                this.menuName = getWiFiTestTitle(box, isInLan)
                this.iconResId = R.drawable.ic_wifi_test
                // refreshCallback is accepted but not passed to WiFiTestDialog, and neither is it
                // passed to UsersDialog further down.
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                        WiFiTestDialog(ctx).showFromRight()
                }
            }
            FeatureType.ROUTES -> {
                this.menuName = LocalizationUtil.getString(R.string.main_routes_title)
                this.iconResId = R.drawable.ic_routes
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    RoutesDialog(ctx, uiCallback = refreshCallback)
                        .showFromRight()
                }
            }
            FeatureType.USERS -> {
                // Users and Scan use literal labels, unlike the other branches, which read string
                // resources.
                this.menuName = "Users"
                this.iconResId = R.drawable.ic_user
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    UsersDialog(ctx).showFromRight()
                }
            }
            FeatureType.SCAN -> {
                menuName = "Scan"
                iconResId = R.drawable.ic_scan
                this.launchAction = { ctx: BaseActivity, refreshCallback: (() -> Unit)? ->
                    ScanDialog(context = ctx, needRefresh = false, updateCallback = { refreshCallback?.invoke() }).showFromRight()
                }
            }
            else -> Unit
        }
    }

    companion object {
        /**
         * Checks run in order: in LAN and in VPN mesh gives the mesh title; otherwise in LAN with
         * a VPN connection gives the VPN title; anything else gives the Wi-Fi title. For example,
         * isInLan false always yields the Wi-Fi title, even while a VPN is connected.
         */
        fun getWiFiTestTitle(box: FWBox?, isInLan: Boolean): String {
            return if (isInLan && box?.isInVpnMesh() == true) {
                "VPN Mesh Test"
            } else {
                if (NetworkUtil.isVPNConnected(MainApplication.appContext) && isInLan) {
                    LocalizationUtil.getString(R.string.lan_speed_test_vpn_title)
                } else {
                    LocalizationUtil.getString(R.string.lan_speed_test_wifi_title)
                }
            }
        }

        /**
         * Follows the same three-way order as getWiFiTestTitle, but box must be non-null here.
         */
        fun getWiFiTestDescription(box: FWBox, isInLan: Boolean): String {
            return if (isInLan && box.isInVpnMesh()) {
                "Test the speed between this phone and this Zentelor box while connected via VPN Mesh."
            } else {
                if (NetworkUtil.isVPNConnected(MainApplication.appContext) && isInLan) {
                    LocalizationUtil.getString(R.string.lan_speed_test_vpn_description)
                } else {
                    LocalizationUtil.getString(R.string.lan_speed_test_wifi_description)
                }
            }
        }
    }

    /**
     * Uses the box parameter, not the box field, so the status can be computed for a box other
     * than the one used to build the labels. A null box gives NONE for every type.
     */
    override fun getStatus(box: FWBox?): FeatureState {
        if (box == null) return FeatureState.NONE
        when (this.type) {
            FeatureType.VPN -> {
                return when {
                    // Enabled is checked first. A box with VPN enabled but vpnAvailable false is
                    // reported ENABLED, not NOT_READY.
                    box.isVPNEnabled() -> FeatureState.ENABLED
                    !box.mPolicy.vpnAvailable -> FeatureState.NOT_READY
                    else -> FeatureState.DISABLED
                }
            }
            FeatureType.AD_BLOCK -> {
                // Ad block only takes effect while monitoring is on, so an enabled flag with
                // monitoring off is reported NOT_READY.
                val isEnabled = box.runtimeFeatures.isEnabled(box, "adblock")
                return when {
                    isEnabled && !box.monitoring -> FeatureState.NOT_READY
                    isEnabled -> FeatureState.ENABLED
                    else -> FeatureState.DISABLED
                }
            }
            FeatureType.FAMILY -> {
                // Any one of the three family protections being on counts as enabled, and the
                // result then follows the same monitoring rule as ad block.
                val isEnabled = FWRuntimeFeatures.isFamilyProtectEnabled(box) ||
                        FWRuntimeFeatures.isSafeSearchEnabled(box) ||
                        FWRuntimeFeatures.isSocialHourEnabled(box)
                return when {
                    isEnabled && !box.monitoring -> FeatureState.NOT_READY
                    isEnabled -> FeatureState.ENABLED
                    else -> FeatureState.DISABLED
                }
            }
            FeatureType.QOS -> {
                // A null qos policy or a null state counts as off and gives DISABLED.
                return if (box.mPolicy.qos?.state == true) {
                    // The bandwidth check applies only to boxes that have DIRECTIONAL_QOS and are
                    // not the "navy" model. All other boxes with QoS on are ENABLED.
                    if (box.hasFeature("DIRECTIONAL_QOS") && box.model != "navy") {
                        // Outside static mode, missing or invalid bandwidth settings are a warning
                        val isAllValid = FWBoxPolicyQos.getDefaultMode(box.mPolicy.qos) == QosMode.STATIC ||
                                (box.mPolicy.app?.bandwidth?.isAllValid(box) == true)
                        // For example, a dynamic default mode with a null app bandwidth gives
                        // isAllValid false and therefore WARNING.
                        if (isAllValid) FeatureState.ENABLED else FeatureState.WARNING
                    } else {
                        FeatureState.ENABLED
                    }
                } else {
                    FeatureState.DISABLED
                }
            }
            FeatureType.DATA_USAGE -> {
                // Needs both the runtime flag and a stored plan. An enabled flag with no
                // dataUsagePlan is reported DISABLED.
                val isEnabled = box.runtimeFeatures.isEnabled(box, "data_plan") && box.dataUsagePlan != null
                return if (isEnabled) FeatureState.ENABLED else FeatureState.DISABLED
            }
            FeatureType.MONITORING -> {
                // Monitoring is never DISABLED. It is ENABLED only when monitoring is on and mMode
                // is not "none", and every other case is WARNING.
                val monitoringFeatureState = if (box.monitoring && box.mMode != "none") {
                    FeatureState.ENABLED
                } else {
                    FeatureState.WARNING
                }
                return monitoringFeatureState
            }
            else -> return FeatureState.NONE
        }
    }

}
