/*
 * Joins a firewall group from a scanned license code and prepares the joined box for use.
 * joinGroup shows a waiting dialog and runs joinGroupAsync on an IO coroutine, then reports any
 * error on the main thread. joinGroupAsync takes the license from the QR text and uses it to
 * decrypt the service key, then calls the join API. It then polls group sync until the group
 * appears and retries loading the box. Finally it either opens the box screen or runs the
 * safe-launch steps (rename, network presets, dialog). The FWService object found by gid is shared
 * state, and on failure its status and license are reset.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.content.Intent

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.FWBoxHomeActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FwApi
import com.zentelor.chancellor.common.Counter
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.utils.SecureUtil
import com.zentelor.chancellor.utils.TextUtil
import com.orhanobut.logger.Logger

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

import org.json.JSONObject

/**
 * Holds the gid of the service being joined and the raw scanned text; mContext is used both to
 * start activities and to show the safe-launch dialog.
 */
class JoinGroupDelegate(val mContext: Context,
                        val gid: String,
                        val qrcode: String) {
    /**
     * Number of group-sync attempts in checkGroupJoinedAsync, each failure followed by a 3 s
     * pause.
     */
    private val MAX_JOIN_RETRY = 10

    /**
     * Returns an invalid result for any failure, and FWResult.DO_NOTHING once the screen change or
     * safe-launch dialog has been scheduled on the main thread.
     */
    suspend fun joinGroupAsync(): FWResult {
        val service = FWServiceManager.getInstance().findServiceByGid(gid)
                ?: return FWResult.createError(LocalizationUtil.getString(R.string.bind_join_group_error))

        // Rolls the service back to NEW with an empty license; a cancellation is returned with its
        // own exception instead of a localized message.
        fun fail(e: Exception, messageRes: Int): FWResult {
            service.status = FWService.Status.NEW
            service.license = ""

            return if (e is CancellationException)
                FWResult(null, e)
            else
                FWResult.createError(LocalizationUtil.getString(messageRes))
        }

        // Assigned inside the try so that a missing encrypted key or seed (the !! below) lands in
        // fail with the license_invalid message.
        var activationCode: String
        val encrypted: String
        val seed: String
        try {
            activationCode = qrcode
            // The QR code may be JSON, in which case only the license part is used.
            try {
                // If JSON parsing fails, the catch is silent and the raw QR text stays the
                // activation code; the UUID check below then decides.
                if (qrcode.startsWith("{")) {
                    val jsonString = JSONObject(qrcode)
                    activationCode = jsonString.getString("license")
                }
            } catch (e: Exception) {
            }

            // The license must be a UUID, which also makes the substring(0, 8) below safe.
            if (!TextUtil.isUUID(activationCode)) {
                service.status = FWService.Status.NEW
                service.license = ""
                return FWResult.createError(LocalizationUtil.getString(R.string.license_invalid))
            }

            // Marked ATTACHING before decryption; every later failure path goes back to NEW
            // through fail or the explicit resets.
            service.status = FWService.Status.ATTACHING
            encrypted = service.encrypedKey!!
            seed = service.seed!!
        } catch (e: Exception) {
            return fail(e, R.string.license_invalid)
        }

        try {
            // The passphrase prefix depends on whether this is the first-time setup.
            val factorPrefix = if (service.firsttime)
                "cybersecuritymadesimple"
            else
                activationCode.substring(0, 8)
            // Example: for a repeat setup with code "1a2b3c4d-…", the passphrase is "1a2b3c4d"
            // followed by the seed; for a first-time setup a fixed prefix replaces the code part.
            val pass = factorPrefix + seed
            val decrypted = SecureUtil.aesDecrypt(encrypted, pass)
            // An empty decryption result is treated as a wrong passphrase, so it is reported as an
            // invalid license.
            if (decrypted.isEmpty()) {
                service.status = FWService.Status.NEW
                service.license = ""
                return FWResult.createError(LocalizationUtil.getString(R.string.license_invalid))
            }

            service.key = decrypted
            val result = FwApi.getInstance().joinGroupAsync(decrypted, activationCode)
            if (!result.isValid)
                return result

            // The join call alone does not prove membership; on timeout or sync error all cached
            // services are cleared before returning.
            val resultCheck = checkGroupJoinedAsync();
            if (!resultCheck.isValid) {
                FWServiceManager.getInstance().clearServices()
                return resultCheck;
            }

            // The service is looked up again by gid after the group sync.
            val curService = FWServiceManager.getInstance().findServiceByGid(gid)
            if (curService == null) {
                return FWResult.INVALID_INPUT
            }

            curService.status = FWService.Status.ATTACHED;

            var box: FWBox? = null;
            // Box loading is retried with 10 s pauses until the counter reports its maximum; box
            // stays null if no attempt succeeds.
            var counter = Counter(10);
            while (!counter.hasReachMax()) {
                val boxResult = FWBoxLoader(curService.gid).loadAsync()
                if (boxResult.isValid) {
                    box = boxResult.result as FWBox;
                    FWBoxManager.getInstance().addFwBox(curService.gid, box)
                    break;
                } else {
                    counter.count()
                    delay(1000 * 10)
                }
            }

            if (box == null) {
                return FWResult(false, java.lang.Exception("Load box data failed."))
            }

            // Boxes that need safe launch are renamed and, if they have the feature, given network
            // presets before the dialog is shown, so the dialog sees the updated box.
            if (!box.needSafeLaunch()) {
                gotoGroup(curService.name!!, curService.gid)
            } else {
                renameBox(box);

                if (box.hasFeature("multiple_network_interfaces")) {
                    setupPresetsAfterInitDataAsync(box)
                }

                CoroutinesUtil.coroutineMain {
                    val safeLaunchDialog = SafeLaunchDialog(mContext, box);
                    safeLaunchDialog.show();
                }
            }

            // Reached on both branches once the UI step has been queued.
            FWServiceManager.getInstance().clearServices()
            return FWResult.DO_NOTHING;
        } catch (e: Exception) {
            return fail(e, R.string.bind_join_group_error)
        }
    }

    /**
     * The waiting dialog is always dismissed on the main thread before any error is shown; on
     * failure the manager resets the service to NEW.
     */
    fun joinGroup() {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.appmain_linking));
        CoroutinesUtil.coroutineIO {
            val result = joinGroupAsync()
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone();
                if (!result.isValid) {
                    FWServiceManager.getInstance().resetServiceToNew(gid)
                    DialogUtil.showErrorMessage(result);
                }
            }
        }
    }

    suspend fun checkGroupJoinedAsync(): FWResult {
        var remains = MAX_JOIN_RETRY;
        Logger.d("checkGroupJoined syncGroups thread: ${Thread.currentThread()}")

        var errResult: FWResult? = null;
        // Post-decrement runs the body exactly MAX_JOIN_RETRY times, and also sleeps after the
        // final failed try.
        while (remains-- > 0) {
            val syncResult = FWGroupManager.getInstance().syncGroupsAsync()
            if (syncResult.isValid && null != FWGroupManager.getInstance().findFwGroupById(gid)) {
                Logger.d("found the gid %s in app's groups", gid)
                return FWResult(true)
            } else {
                errResult = syncResult
                delay(1000 * 3)
            }
        }

        Logger.d("check group failed after %s retries", MAX_JOIN_RETRY)

        // errResult holds only the last sync result; if that sync succeeded but the gid was still
        // missing, the generic pairing-timeout error is returned instead.
        if (null != errResult && !errResult.isValid) return errResult;
        return FWResult(null, Exception(LocalizationUtil.getString(R.string.wizard_pairing_timeout)));
    }

    /**
     * Renaming is best effort: if the name is unchanged nothing is called, and an API failure is
     * only logged.
     */
    private suspend fun renameBox(box: FWBox) {
        val newName = box.createNewName()

        if (newName == box.boxName)
            return

        val result = FWBoxApi.renameGroupAsync(newName, box.group)
        if (result.isValid)
            box.group.rename(newName)
        else
            Logger.e(result.errorMessage)
    }

    /**
     * Every step here logs its failure and continues, so a preset error never fails the join.
     */
    private suspend fun setupPresetsAfterInitDataAsync(box: FWBox) {
        if (box.isRouterMode) {
            val firewallResult = FWPolicyApi.createDefaultFirewallAsync(box.group)
            if (!firewallResult.isValid) {
                Logger.e(firewallResult.errorMessage)
            }
        }

        // The box must seed the shared current config before getCurrentConfig reads it back.
        box.initCurrentNetworkConfig()
        val networkConfig = FWNetworkConfig.getCurrentConfig()
        networkConfig.extraSetupByMonitorMode(box.monitorMode, networkConfig.bridgeMode)
        // To avoid the IP range in the network config is as same as the network of zentelor box.
        for (config in networkConfig.lanInterfaces) {
            val wanIP = box.network?.ip_address
            if (!wanIP.isNullOrEmpty()) {
                Logger.d("${wanIP} ${box.network?.netmask}")
                val wanNetmask = box.network?.netmask ?: "255.255.255.0"
                if (NetworkUtil.isInSameSubnet(wanNetmask, wanIP, config.intf.ipv4Pack.mask, config.intf.ipv4Pack.ipv4)) {
                    // A LAN interface in the WAN's subnet is given a random new range to avoid an
                    // addressing clash.
                    config.generateRandomData()
                    Logger.d("Generate new IP range for lan")
                }
            }
        }

        // The local network config of the box is only updated after the API accepts the new one.
        val setResult = FWBoxApi.setNetworkConfigAsync(box.group, networkConfig.toJSON())
        if (setResult.isValid)
            box.updateNetworkConfig()
        else
            Logger.e(setResult.errorMessage)
    }

    /**
     * The current gid is set before the activity starts, and both steps run on the main thread.
     */
    private fun gotoGroup(title: String, gid: String) {
        CoroutinesUtil.coroutineMain {
            FWGroupManager.getInstance().setCurrentGid(gid);
            val intent = Intent(mContext, FWBoxHomeActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("gid", gid)
            mContext.startActivity(intent)
        }
    }
}
