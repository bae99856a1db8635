/*
 * Maps a selected monitor-mode option view to a mode wrapper, and before a mode switch checks
 * whether the current box group sees a DHCP server. checkDHCP shows a waiting indicator and sends
 * the "dhcpCheck" command on an IO coroutine. If a server answers, it calls the caller's switch
 * action directly; otherwise it moves to the main coroutine to show one of two dialogs. Both
 * dialogs can rerun checkDHCP or run the switch action anyway on IO, so switchModeAsync is the
 * only step that changes the mode.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.content.Intent
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.MonitorMode

object MonitorModeUtil {
    /**
     * Unknown view ids fall through to none with both flags false, the same result as
     * option_limited. Bridge reuses the dhcp mode with the first flag set, and enhanced spoof
     * reuses spoof with the second flag set.
     */
    fun getMonitorMode(viewId: Int): MonitorModeWrap {
        var m = MonitorModeWrap(MonitorMode.none, false, false)
        when (viewId) {
            R.id.option_router -> m = MonitorModeWrap(MonitorMode.router, false, false)
            R.id.option_dhcp -> m = MonitorModeWrap(MonitorMode.dhcp, false, false)
            R.id.option_bridge -> m = MonitorModeWrap(MonitorMode.dhcp, true, false)
            R.id.option_spoof -> m = MonitorModeWrap(MonitorMode.spoof, false, false)
            R.id.option_enhanced_spoof -> m = MonitorModeWrap(MonitorMode.spoof, false, true)
            R.id.option_limited -> m = MonitorModeWrap(MonitorMode.none, false, false)
        }
        return m
    }

    fun checkDHCP(
        context: Context,
        monitorMode: MonitorModeWrap,
        switchModeAsync: suspend () -> Unit
    ) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.settings_mode_dhcp_check))
        CoroutinesUtil.coroutineIO {
            val api = FWBoxApi
            val resp = api.simpleCmdAsync(FWGroupManager.getInstance().currentGroup!!, "dhcpCheck")
            // The indicator is closed before the reply is examined, so it closes for both valid
            // and invalid replies.
            DialogUtil.waitingForResponseDone()
            if (!resp.isValid) {
                // Dialogs are built on the main coroutine because this block runs on IO.
                CoroutinesUtil.coroutineMain {
                    failCheckRouterDHCP(context, monitorMode, switchModeAsync)
                }
                return@coroutineIO
            }

            // optBoolean returns false when the key is absent, so a reply without DHCPDiscover is
            // handled like a missing DHCP server.
            val isDHCPOnline = resp.dataJSON!!.optBoolean("DHCPDiscover")
            when (isDHCPOnline) {
                true -> {
                    // On success the switch runs directly on this IO coroutine, with no dialog
                    // shown.
                    switchModeAsync()
                }

                false -> {
                    CoroutinesUtil.coroutineMain {
                        routerDHCPNotOnline(context, monitorMode, switchModeAsync)
                    }
                }
            }
        }
    }

    private fun failCheckRouterDHCP(
        context: Context,
        monitorMode: MonitorModeWrap,
        switchModeAsync: suspend () -> Unit
    ) {
        val modeName = monitorMode.getDisplayName()
        // Retry restarts the whole check, including a new waiting indicator, so the user can
        // repeat it until the check succeeds.
        val retryCallback = { checkDHCP(context, monitorMode, switchModeAsync) }
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp),
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp_message),
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp_retry),
            LocalizationUtil.getString(R.string.cancel),
            confirmCallback = retryCallback,
        )
        // This row skips the check: it dismisses the dialog and then runs the switch action on an
        // IO coroutine.
        dialog.addRow(
            LocalizationUtil.getStringMustache(
                R.string.settings_mode_switch_action,
                "modeName",
                modeName
            ),
        {
            dialog.dismiss()
            CoroutinesUtil.coroutineIO {
                switchModeAsync()
            }
        })
        dialog.show()
    }

    private fun routerDHCPNotOnline(
        context: Context,
        monitorMode: MonitorModeWrap,
        switchModeAsync: suspend () -> Unit
    ) {
        val modeName = monitorMode.getDisplayName()
        val retryCallback = { checkDHCP(context, monitorMode, switchModeAsync) }
        // Here the main button opens the DHCP guide page, and retry moves to a separate row.
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline),
            LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline_message),
            LocalizationUtil.getString(R.string.settings_mode_switch_dhcp_guide),
            LocalizationUtil.getString(R.string.cancel),
            {
                // Opens the DHCP mode guide page
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("urlKey", "dhcp_mode")
                context.startActivity(intent)
            },
            null,
            false,
        )
        dialog.addRow(LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline_retry), {
            dialog.dismiss()
            retryCallback()
        })
        // Force switching runs the mode change even though no DHCP server was found.
        dialog.addRow(
            LocalizationUtil.getStringMustache(
                R.string.settings_mode_switch_action_force,
                "modeName",
                modeName
            ),
        {
            dialog.dismiss()
            CoroutinesUtil.coroutineIO {
                switchModeAsync()
            }
        })
        dialog.show()
    }
}
