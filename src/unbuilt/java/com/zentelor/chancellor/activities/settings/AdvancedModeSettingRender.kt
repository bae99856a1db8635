/*
 * Builds the advanced settings screen for the current box by wiring each row of the activity's
 * layout to a dialog, a navigation target or a confirmed remote command. Reboot, shutdown and
 * deregister follow the same path: show a confirmation, start a waiting indicator, run the API
 * call on the IO context inside a main-thread coroutine, then close the indicator before showing
 * success or an error. setupViews and reloadData both go through initViews, so the listeners and
 * feature checks are applied again on every reload. refreshUI only updates the bound app count
 * row.
 */
package com.zentelor.chancellor.activities.settings

import android.content.Intent
import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.advanced.BetaProgramDialog
import com.zentelor.chancellor.dialogs.advanced.ConfigurationsDialog
import com.zentelor.chancellor.dialogs.advanced.network.NetworkSettingsDialog
import com.zentelor.chancellor.dialogs.advanced.ResetDialog
import com.zentelor.chancellor.dialogs.advanced.migrate.MigrationDialog
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.helpers.CoroutinesUtil.withContextIO
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView

class AdvancedModeSettingRender : AbstractSettingRender() {
    override fun setupViews() {
        initViews()
    }

    /**
     * Runs on first setup and again on each reload, and the box feature checks are evaluated anew
     * each time.
     */
    private fun initViews() {
        activity.setClickableRowNavigation(
            R.id.fwbox_setting_enable_binding,
            "",
            R.layout.activity_additional_pairing
        )

        // The network row is made visible and clickable only when the box lacks
        // multiple_network_interfaces; otherwise its visibility stays as the layout defines it.
        if (!BoxFeatureManager.getInstance().hasFeature("multiple_network_interfaces")) {
            activity.findViewById<View>(R.id.setting_network).visibility = View.VISIBLE
            activity.findViewById<ClickableRowItemView>(R.id.setting_network).setClickListener {
                NetworkSettingsDialog(activity).showFromRight()
            }
        }

        activity.findViewById<ClickableRowItemView>(R.id.setting_migration).setClickListener {
            MigrationDialog(activity).showFromRight()
        }

        activity.findViewById<ClickableRowItemView>(R.id.fwbox_setting_beta).setClickListener {
            BetaProgramDialog(activity).showFromRight()
        }

        activity.findViewById<ClickableRowItemView>(R.id.setting_experimental).setClickListener {
            ConfigurationsDialog(activity).showFromRight()
        }

        activity.findViewById<ClickableRowItemView>(R.id.fwbox_setting_reset).setClickListener {
            ResetDialog(activity).showFromRight()
        }

        activity.setClickableRowOnClickWithConfirm(R.id.fwbox_setting_reboot, null,
            activity.getString(R.string.settings_reboot_title),
            activity.getString(R.string.settings_reboot_message),
            activity.getString(R.string.settings_reboot_reboot),
            activity.getString(R.string.cancel),
            true) {
            // The indicator starts before the coroutine so progress shows while the reboot request
            // is in flight.
            DialogUtil.waitingForResponseStart(getString(R.string.settings_rebooting_title))

            coroutineMain {
                val result = withContextIO {
                    // currentGroup is asserted non-null, so a missing group throws before any
                    // request is sent.
                    FWBoxApi.rebootAsync(FWGroupManager.getInstance().currentGroup!!)
                }

                // Closing the indicator first keeps it from covering the outcome dialog shown
                // next.
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    ConfirmDialogSingle(activity,getString(R.string.settings_reboot_complete_title),
                        getString(R.string.settings_reboot_complete_message),
                        getString(R.string.ok)
                    ) {}.show()
                } else {
                    DialogUtil.showErrorMessage(getString(R.string.error_1003))
                }
            }
        }

        // Boxes without SHUTDOWN hide that row, which makes reboot the last visible row, so its
        // row styling is updated to match.
        if (activity.fwBox.hasFeature("SHUTDOWN")) {
            activity.setClickableRowOnClickWithConfirm(R.id.fwbox_setting_shut_down, null,
                activity.getString(R.string.settings_shutdown_title),
                activity.getString(R.string.settings_shutdown_message),
                activity.getString(R.string.settings_shutdown_shutdown),
                activity.getString(R.string.cancel),
                true) {
                waitingForResponseStart()

                coroutineMain {
                    val result = withContextIO {
                        FWBoxApi.simpleCmdAsync(FWGroupManager.getInstance().currentGroup!!, "shutdown")
                    }

                    waitingForResponseDone()
                    if (result.isValid) {
                        // A successful shutdown returns the user to MainActivity and then
                        // refreshes the app count row.
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        refreshUI()
                    } else {
                        // Unlike the reboot failure, which shows a fixed message, this passes the
                        // result itself to the error helper.
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        } else {
            activity.findViewById<View>(R.id.fwbox_setting_shut_down).visibility = View.GONE
            activity.findViewById<ClickableRowItemView>(R.id.fwbox_setting_reboot).setLastRowValue(true)
            activity.findViewById<ClickableRowItemView>(R.id.fwbox_setting_reboot).adjustLayout()
        }

        activity.setClickableRowOnClickWithConfirm(R.id.fwbox_setting_unbind, null,
            activity.getString(R.string.settings_deregister_title),
            activity.getString(R.string.settings_deregister_message),
            activity.getString(R.string.settings_deregister_deregister),
            activity.getString(R.string.cancel),
            true) {
            // The group is read once before the coroutine, so the unpair, the fallback detach and
            // the local removal all use the same gid.
            val group = activity.fwBox.group

            DialogUtil.waitingForResponseStart(null)
            coroutineMain {
                var result = withContextIO {
                    FWBoxApi.unPairAppAsync(group, UserInfo.instance.eid)
                }

                // Fall back to detaching from the group when unpairing fails
                if (!result.isValid) {
                    // result is reassigned here, so the check below reflects the detach outcome
                    // rather than the failed unpair.
                    result = withContextIO {
                        FWGroupApi.getInstance().detachGroupAsync(group.gid)
                    }
                }

                DialogUtil.waitingForResponseDone()

                if (result.isValid) {
                    // The group is removed locally only after one of the two requests succeeds, so
                    // a failure leaves it in FWGroupManager.
                    FWGroupManager.getInstance().remove(group.gid)
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                } else {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_deregister_error))
                }
            }
        }
    }

    /**
     * Order matters: listeners are reattached, the count row is refreshed, and only then is the
     * activity told the reload finished.
     */
    override fun reloadData() {
        initViews()
        refreshUI()
        activity.afterDataReload()
    }

    override fun refreshUI() {
        // This is null when there is no current box or when apps or eMembers is null, and toString
        // then yields the text "null"; a box with 3 members shows "3".
        val appCount = FWBoxManager.getInstance().currentBox?.apps?.eMembers?.size
        setClickableRowNavigation(R.id.fwbox_setting_bound_app_count,
            appCount.toString(),
            R.layout.activity_bind_apps)
    }

    override fun getNavBarTitle(): String = activity.getString(R.string.settings_advanced)
}
