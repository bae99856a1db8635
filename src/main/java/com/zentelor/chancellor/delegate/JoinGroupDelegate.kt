/*
 * Joins the device to the group named by gid using a license taken from scanned QR text, then
 * brings the paired box into a usable state. joinGroup shows a waiting dialog, runs joinGroupAsync
 * on an IO coroutine and reports failures on the main thread. joinGroupAsync checks the license
 * and decrypts the service's stored key with a secret built from it. It then sends the join
 * request, polls group sync until gid appears and polls box loading until it succeeds. Depending
 * on the box, it either opens the box home screen or renames the box and shows a safe-launch or
 * progress dialog, and most failures reset the service to NEW with an empty license.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.content.Intent
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWFetchBoxPublicKeyEvent
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.dialogs.pairing.progress.SafeLaunchProgress2Adapter
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * mContext is used to start the home activity and show dialogs, gid selects both the service and
 * the group, and qrcode is the raw scanned text, either JSON or a bare license.
 */
class JoinGroupDelegate(val mContext: Context, val gid: String, val qrcode: String) {

    /**
     * With the 3 second delay in checkGroupJoinedAsync, this allows about 30 seconds before the
     * join is reported as timed out.
     */
    private val MAX_JOIN_RETRY = 10

    suspend fun joinGroupAsync() : FWResult {
        // Without a matching service there is nothing to attach, so the error is returned before
        // any state is changed.
        val service = FWServiceManager.findServiceByGid(gid)
            ?: return FWResult.createError(LocalizationUtil.getString(R.string.bind_join_group_error))

        try {

            // Text starting with "{" is parsed as JSON and its "license" field is used. If parsing
            // fails or the field is missing, the whole text is kept, and the UUID check below then
            // rejects it.
            val license = if (qrcode.startsWith("{")) {
                try {
                    JSONObject(qrcode).getString("license")
                } catch (error: Exception) {
                    qrcode
                }
            } else {
                qrcode
            }

            // An invalid license rolls the service back to NEW with an empty license, so a fresh
            // scan can start over.
            if (!TextUtil.isUUID(license)) {
                service.status = FWService.Status.NEW
                service.license = ""

                return FWResult.createError(LocalizationUtil.getString(R.string.license_invalid_uuid))
            }

            val lic = license.lowercase()

            service.status = FWService.Status.ATTACHING



            // A null key or seed throws here, outside the inner try, so the outer catch reports it
            // as an invalid license.
            val key = service.encrypedKey!!
            val seed = service.seed!!
            try {
                // The secret is the first 8 characters of the lowercased license, or a fixed
                // string when firsttime is set, followed by seed. For example, license
                // "1f2e3d4c-…" with seed "S" gives "1f2e3d4cS". substring(0, 8) cannot fail
                // because the UUID check passed.
                val secret = ((if (service.firsttime) "FIRST_TIME_SECRET_PLACEHOLDER" else lic.substring(0, 8))) + seed
                val decKey = SecureUtil.aesDecrypt(key, secret)
                // An empty decryption result means the secret did not match, so it is treated as a
                // bad license.
                if (decKey.isEmpty()) {
                    service.status = FWService.Status.NEW
                    service.license = ""
                    return FWResult.createError(LocalizationUtil.getString(R.string.license_invalid))
                }

                service.key = decKey
                // A failed join is returned unchanged; joinGroup then resets the service through
                // resetServiceToNew.
                val result = FWGroupApi.getInstance().joinGroupAsync(decKey, lic)
                if (!result.isValid) {
                    return result
                }

                val loadResult = checkGroupJoinedAsync()
                if (loadResult.isValid) {
                    // The service is looked up again by gid; if it is no longer registered, the
                    // ATTACHED update is skipped.
                    val service = FWServiceManager.findServiceByGid(gid)
                    service?.let {
                        it.status = FWService.Status.ATTACHED
                    }

                } else {
                    // A timeout or sync failure clears every service, not only this gid's.
                    FWServiceManager.clearServices()
                    return loadResult
                }

                // load the next data
                var box : FWBox? = null
                // Loading is retried while Counter(15) allows it, waiting 10 seconds after each
                // failed attempt.
                val counter = Counter(15)
                while (!counter.hasReachMax()) {
                    val ret = FWBoxLoader.loadAsync(gid)
                    if (ret.isValid) {
                        box = ret.result as FWBox
                        FWBoxManager.getInstance().setAsCurrentBox(box)
                        // Subscribers to this event fetch the box's public key once a box is
                        // known.
                        EventBus.getDefault().post(FWFetchBoxPublicKeyEvent(box))
                        break
                    }
                    counter.count()
                    delay(10 * 1000)
                }

                // box stays null only when every load attempt failed.
                if (box == null) {
                    return FWResult(false, Exception("Load box data failed."))
                }

                // A box that needs no safe launch goes straight to its home screen, and the
                // pairing flow ends there.
                if (!box!!.needSafeLaunch()) {
                    gotoGroup(box!!.boxName, gid)
                    FWServiceManager.clearServices()
                    return FWResult.DO_NOTHING
                }

                renameBox(box!!)

                FWBoxApi.setTimeZoneAsync(box!!.group)

                // Boxes without multiple_network_interfaces get the safe-launch dialog; the others
                // first receive network presets and then a progress dialog.
                if (!box!!.hasFeature("multiple_network_interfaces")) {
                    CoroutinesUtil.coroutineMain {
                        SafeLaunchDialog(mContext, box!!).show()
                    }
                } else {
                    setupPresetsAfterInitDataAsync(box!!)

                    CoroutinesUtil.coroutineMain {
                        mContext?.let { it1 ->
                            ProgressDialog(
                                it1,
                                LocalizationUtil.getString(R.string.wizard_pair_setting_up_title),
                                LocalizationUtil.getString(R.string.wizard_pair_setting_up_warning),
                                SafeLaunchProgress2Adapter(
                                    it1
                                )
                            ).show()
                        }
                    }
                }

                FWServiceManager.clearServices()


                return FWResult.DO_NOTHING

            } catch ( exception: Exception) {
                service.status = FWService.Status.NEW
                service.license = ""

                // Cancellation comes back as a result carrying the exception rather than a
                // localized message, so the caller can tell it apart from a failed join.
                if (exception is CancellationException) return FWResult(null, exception)

                // Any other failure after the license was accepted is reported as a generic join
                // error.
                return FWResult.createError(LocalizationUtil.getString(R.string.bind_join_group_error))

            }

        } catch ( exception: Exception) {
            service.status = FWService.Status.NEW
            service.license = ""

            if (exception is CancellationException) return FWResult(null, exception)

            return FWResult.createError(LocalizationUtil.getString(R.string.license_invalid))
        }


    }


    /**
     * The waiting dialog opens before the IO work and is closed on the main thread whatever the
     * outcome.
     */
    fun joinGroup() {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.appmain_linking))

        CoroutinesUtil.coroutineIO {
            val result = joinGroupAsync()
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone()
                if (!result.isValid) {
                    // Only invalid results reset the service by gid and show the error.
                    FWServiceManager.resetServiceToNew(gid)
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

    }

    /**
     * When we send join command to Zentelor box, we need to
     * wait for a certain amount of time for the result.
     * @return return true when we find the group in current Api call.
     */
    suspend fun checkGroupJoinedAsync() : FWResult {
        var retry = MAX_JOIN_RETRY
        var result : FWResult? = null
        Logger.d("checkGroupJoined syncGroups thread: " + Thread.currentThread())
        while (retry > 0) {
            result = FWGroupManager.getInstance().syncGroupsAsync()
            // A successful sync is not enough; the loop stops only when gid is among the synced
            // groups.
            if (result.isValid) {
                val box = FWGroupManager.getInstance().findFwGroupById(gid)
                if (box != null) {
                    Logger.d("found the gid %s in app's groups", gid)
                    return FWResult(true)
                }
            }
            retry--

            delay(3 * 1000)
        }

        Logger.d("check group failed after %s retries", MAX_JOIN_RETRY)

        // If the last sync succeeded but gid never appeared, a timeout error is returned. If the
        // last sync failed, its own error is returned. The timeout fallback covers a loop that
        // never ran.
        return result?.let {
            if (it.isValid) {
                FWResult(null, Exception(LocalizationUtil.getString(R.string.wizard_pairing_timeout)))


            } else {
                it
            }
        } ?: FWResult(null, Exception(LocalizationUtil.getString(R.string.wizard_pairing_timeout)))
    }

    //initialize the setup after join group
    //rename group
    //handle notification
    private suspend fun renameBox(box: FWBox) {

        // Both commands go to the box in one batch call.
        val commands = ArrayList<FWCommand>()

        val newName = box.createNewName()
        // A rename command is added only when the generated name differs from the current one.
        if (newName != box.boxName) {
            val cmd = FWBoxApi.buildRenameGroupCommand(newName)
            commands.add(cmd)
        }

        val cmd = FWBoxApi.buildBoxNameInNotificationCommand(true)
        commands.add(cmd)


        val group = box.group
        val cmd2Result = FWBoxApi.batchCmdAsync(group, commands)
        // Local fields and the cache change only when the batch succeeds, so the local name
        // matches the box.
        if (cmd2Result.isBatchValid()) {
            box.group.rename(newName)
            box.boxName = newName
            box.nameInNotif = true

            box.updateCache()
        } else {
            Logger.e(cmd2Result.errorMessage)
        }


    }

    private suspend fun setupPresetsAfterInitDataAsync(box: FWBox) {

        // The default firewall is created only in router mode; a failure is logged and setup
        // continues.
        if (box.isRouterMode) {
            val result = FWPolicyApi.createDefaultFirewallAsync(box.group)
            if (!result.isValid) {
                Logger.e(result.errorMessage)
            }
        }

        box.initCurrentNetworkConfig()
        val config = FWNetworkConfig.currentConfig
        config.extraSetupByMonitorMode(box.monitorMode, config.bridgeMode)

        for (lanIf in config.lanInterfaces) {
            val ipRangeStr: String = box.network?.ip_address ?: ""
            if (ipRangeStr.isNotEmpty()) {
                Logger.d("$ipRangeStr ${box.network?.netmask}")
                // When the box reports no netmask, a /24 mask is assumed.
                val netmask = box.network?.netmask ?: "255.255.255.0"
                val ipSubnet = netmask
                val oldSubnet = lanIf.intf.ipv4Pack.mask
                val oldGateway = lanIf.intf.ipv4Pack.ipv4
                if (NetworkUtil.isInSameSubnet(ipSubnet, ipRangeStr, oldSubnet, oldGateway)) {
                    lanIf.generateRandomData()
                    Logger.d("Generate new IP range for lan")
                }
            }
        }
        val group = box.group
        val jsonVal = config.toJSON(box, System.currentTimeMillis())
        val setNetResult = FWBoxApi.setNetworkConfigAsync(group, jsonVal)
        if (!setNetResult.isValid) {
            Logger.e(setNetResult.errorMessage)
        } else {
            // Local network config is refreshed only after the box accepts the new one.
            box.updateNetworkConfig()
        }

    }

    private fun gotoGroup(title: String, gid: String) {
        CoroutinesUtil.coroutineMain {

            // currentGid is set before the activity starts, on the same main coroutine.
            FWGroupManager.getInstance().currentGid = gid

            val intent = Intent(mContext, FWBoxHomeActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("gid",gid)

            mContext.startActivity(intent)
        }

    }


}
