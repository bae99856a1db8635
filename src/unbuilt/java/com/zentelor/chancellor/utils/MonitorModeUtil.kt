/*
 * Maps settings view ids to monitor modes and runs a DHCP check before a mode switch. checkDHCP
 * sends "dhcpCheck" to the current group's box in an IO coroutine. A positive DHCPDiscover answer
 * calls the caller's switchModeAsync directly. A negative answer or a failed call opens one of two
 * dialogs on the main thread. Both dialogs can loop back into checkDHCP or switch anyway, so
 * switchModeAsync may run after any number of retries.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.content.Intent
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONObject

object MonitorModeUtil {

    /**
     * The two combined ids reuse the dhcp and spoof modes and differ from the plain ids only in
     * their flags; any unknown id falls back to none with both flags false.
     */
    fun getMonitorMode(viewId: Int): MonitorModeWrap {
        return when (viewId) {
            R.id.settings_mode_router -> MonitorModeWrap(MonitorMode.router, requireCheckRouterDHCP = false, requireSetAsRouter = false)
            R.id.settings_mode_dhcp -> MonitorModeWrap(MonitorMode.dhcp, requireCheckRouterDHCP = false, requireSetAsRouter = false)
            R.id.settings_mode_spoof -> MonitorModeWrap(MonitorMode.spoof, requireCheckRouterDHCP = false, requireSetAsRouter = false)
            // Same mode as settings_mode_dhcp, but with requireCheckRouterDHCP set to true.
            R.id.settings_mode_router_dhcp -> MonitorModeWrap(MonitorMode.dhcp, requireCheckRouterDHCP = true, requireSetAsRouter = false)
            R.id.settings_mode_spoof_router -> MonitorModeWrap(MonitorMode.spoof, requireCheckRouterDHCP = false, requireSetAsRouter = true)
            R.id.settings_mode_none -> MonitorModeWrap(MonitorMode.none, requireCheckRouterDHCP = false, requireSetAsRouter = false)
            else -> MonitorModeWrap(MonitorMode.none, requireCheckRouterDHCP = false, requireSetAsRouter = false)
        }
    }

    /**
     * Shown when the dhcpCheck call itself is not valid, as opposed to a valid answer reporting no
     * DHCP server.
     */
    private fun failCheckRouterDHCP(context: Context, monitorMode: MonitorModeWrap, switchModeAsync: suspend () -> Unit) {
        val modeName = monitorMode.displayName
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp),
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp_message),
            LocalizationUtil.getString(R.string.settings_mode_fail_check_dhcp_retry),
            LocalizationUtil.getString(R.string.cancel),
            {
                checkDHCP(context, monitorMode, switchModeAsync)
            }
        )
        dialog.addRow(
            LocalizationUtil.getStringMustache(R.string.settings_mode_switch_action, "modeName", modeName),
            {
                dialog.dismiss()
                // switchModeAsync is a suspend lambda, so the forced switch has to run inside a
                // coroutine.
                CoroutinesUtil.coroutineIO {
                    switchModeAsync()
                }
            })
        dialog.show()
    }

    // Asks the box whether a DHCP server answers on the network before switching the mode.
    fun checkDHCP(context: Context, monitorMode: MonitorModeWrap, switchModeAsync: suspend () -> Unit) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.settings_mode_dhcp_check))
        CoroutinesUtil.coroutineIO {
            // Requires a current group, because a null group throws inside this coroutine before
            // any request is sent.
            val group = FWGroupManager.getInstance().getCurrentGroup()!!
            val fwResult = FWBoxApi.simpleCmdAsync(group, "dhcpCheck")
            // Closed before branching, so the waiting indicator ends on every outcome, including
            // the retry paths that reopen it.
            DialogUtil.waitingForResponseDone()
            if (fwResult.isValid) {
                val result: JSONObject = fwResult.dataJSON!!
                // optBoolean yields false for a missing or non-boolean field, so such a reply is
                // handled like "no DHCP server" and leads to routerDHCPNotOnline.
                val isDHCPEnabled = result.optBoolean("DHCPDiscover")
                if (isDHCPEnabled) {
                    // Runs on the IO coroutine itself; only the dialog paths switch to the main
                    // thread.
                    switchModeAsync()
                } else {
                    // Dialogs are created and shown on the main thread, which is why both failure
                    // branches hop there.
                    CoroutinesUtil.coroutineMain {
                        routerDHCPNotOnline(context, monitorMode, switchModeAsync)
                    }
                }
            } else {
                CoroutinesUtil.coroutineMain {
                    failCheckRouterDHCP(context, monitorMode, switchModeAsync)
                }
            }
        }
    }
    private fun routerDHCPNotOnline(context: Context, monitorMode: MonitorModeWrap, switchModeAsync: suspend () -> Unit) {
        val modeName = monitorMode.displayName
        val dialog = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline),
            LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline_message),
            LocalizationUtil.getString(R.string.settings_mode_switch_dhcp_guide),
            LocalizationUtil.getString(R.string.cancel),
            {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("urlKey", "dhcp_mode")
                context.startActivity(intent)
            },
            null,
            false
        )
        dialog.addRow(
            LocalizationUtil.getString(R.string.settings_mode_routerDHCPNotOnline_retry), {
                // The dialog is dismissed before re-checking, so a retry that fails again opens a
                // fresh dialog instead of stacking on this one.
                dialog.dismiss()
                checkDHCP(context, monitorMode, switchModeAsync)
            })
        dialog.addRow(
            LocalizationUtil.getStringMustache(R.string.settings_mode_switch_action_force, "modeName", modeName),
            {
                // Force-switch skips the DHCP check entirely and calls switchModeAsync regardless
                // of the check result.
                dialog.dismiss()
                CoroutinesUtil.coroutineIO {
                    switchModeAsync()
                }
            })
        dialog.show()
    }
}
