/*
 * Drives Bluetooth pairing of a newly found box: it validates a scanned license, connects to the
 * device, reads its pairing state, and then either enters the pairing progress flow or offers a
 * setup method based on cached boxes of a compatible model, with monitor-mode options as the
 * fallback. Control passes from tryBindBluetooth to gotoSetupMethodOrMonitorModeAsync. That method
 * refines the service's model and version through updateServiceData, then filters cached boxes
 * with isNetworkConfigSupportedInQuickSetup. Every step works on the new Bluetooth service from
 * FWServiceManager and on GlobalStatusController state, which release tears down.
 */
package com.zentelor.chancellor.dialogs.pairing.helpers

import android.content.Context
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.dialogs.pairing.SetupMethodDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.MonitorModeOptionsDialog
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.BoxCacheHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.utils.security.FWSecurity
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger

object PairingHelper {
    fun tryBindBluetooth(context: Context, qrcode: String,
                         dismiss: () -> Unit, dismissDelay: () -> Unit) {
        Logger.d("Got a bluetooth license: %s", qrcode)
        // A string that is not a UUID is rejected before any device work, and neither callback is
        // invoked.
        if (!TextUtil.isUUID(qrcode)) {
            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.license_invalid_uuid))
            return
        }
        // The lowercased form is both stored on the service and fed to the checksum, so the check
        // does not depend on the case that was scanned.
        val license = qrcode.lowercase()
        // When there is no new Bluetooth service, the whole call does nothing.
        FWServiceManager.getNewBluetoothService()?.let {
            it.license = license
            DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.appmain_linking))
            CoroutinesUtil.coroutineMain {
                try {
                    // Connecting runs on the IO dispatcher; any exception shows an error, calls
                    // dismiss and ends the coroutine.
                    CoroutinesUtil.withContextIO {
                        it.bluetoothDevice?.makeSureConnectedAsync()
                    }
                } catch (e: Exception) {
                    DialogUtil.showErrorMessage("Can not get box data, try again")

                    dismiss()
                    return@coroutineMain
                }
                val pairInfo = CoroutinesUtil.withContextIO {
                    it.bluetoothDevice!!.readPairingAsync()
                }
                if (pairInfo == null) {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.bind_join_group_error))
                    return@coroutineMain
                }
                Logger.t("pairing").d("Pairing status is %s", pairInfo)
                // The service is filled from the pairing JSON before the checksum is compared, so
                // its fields are already set even if the license is then rejected.
                it.readFromGoldPairingJSON(pairInfo)
                val checksum = pairInfo.optString("cs", "")
                // A missing or empty "cs" field skips validation; only a present checksum has to
                // equal FWSecurity.checkSum of the lowercased license.
                if (checksum.isNotEmpty()) {
                    if (FWSecurity.checkSum(license) != checksum) {
                        DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.license_invalid))
                        return@coroutineMain
                    }
                }
                // A box that has finished booting goes straight to the progress flow with the
                // backup cleared; otherwise stored pairing dialogs are cleared before a setup
                // method is chosen. The cast requires context to be a BaseActivity.
                if (it.bootingComplete) {
                    DialogUtil.waitingForResponseDone()

                    GlobalStatusController.getInstance().backup = null
                    ProgressDialog.gotoBlueToothPairingFlow(
                        context as BaseActivity, true, false)
                } else {
                    GlobalStatusController.getInstance().pairingDialogs.clear()
                    gotoSetupMethodOrMonitorModeAsync(context)
                }
                // Runs after either branch, but not after any early return above.
                dismissDelay()
            }
        }
    }

    suspend fun gotoSetupMethodOrMonitorModeAsync(context: Context) {
        val service = FWServiceManager.getNewBluetoothService()!!
        // Each known model is widened to its family, so a "gse" box can match cached "gold" or
        // "gold_plus" boxes; an unknown model matches only itself.
        val modelList = setOf(service.model).run {
            when {
                contains("purple") -> setOf("purple", "pse")
                contains("pse") -> setOf("purple", "pse")
                contains("gold") -> setOf("gold", "gse", "gold_plus")
                contains("gse") -> setOf("gold", "gse", "gold_plus")
                contains("gold_plus") -> setOf("gold", "gse", "gold_plus")
                else -> this
            }
        }
        // Has to run before the filter, because it sets boxVersion and may change model from
        // "purple" to "pse" before both are passed to the support check.
        updateServiceData(service)
        val boxList = CoroutinesUtil.withContextIO {
            BoxCacheHelper.getBoxListAsync("")
                .filter {
                    modelList.contains(it.model) && isNetworkConfigSupportedInQuickSetup(
                        it.networkConfig, service.boxVersion, service.model)
                }
        }
        DialogUtil.waitingForResponseDone()
        // When no cached box is compatible, only the monitor mode options are offered.
        if (boxList.isEmpty()) {
            MonitorModeOptionsDialog(context, false).show()
        } else {
            Logger.d("boxList: ${boxList.joinToString(" | ") {
                "${it.boxName}, license: ${it.licenseKey}, " +
                "${it.model}, gid: ${it.gid} ts: ${it.ts}"
            }}")
            SetupMethodDialog(context, boxList, service.license).show()
        }
    }

    private suspend fun updateServiceData(service: FWService) = service.run {
        val device = bluetoothDevice!!
        val modeInfo = CoroutinesUtil.withContextIO { device.readModeAsync() }
        if (model == "purple") {
            /* a purple box whose interface MAC has this prefix is reported as a PSE */
            val networkInfo = CoroutinesUtil.withContextIO { device.readNetworkInfo() }
            // Prefix matching ignores case; a null network info or "emacs" list makes the
            // comparison with true fail, so the model stays unchanged.
            if (networkInfo?.getStringList("emacs")?.any {
                    it.startsWith("20:6D:31:D", true)
                } == true) {
                model = "pse"
            }
        }
        // Falls back to 0.0 when the mode info or its "fv" field is missing; 0.0 is below the
        // version threshold in the support check, so bonded VLAN configs are then rejected.
        service.boxVersion = modeInfo?.optDouble("fv", 0.0) ?: 0.0
    }

    /*
     * Rejects network configurations that quick setup can not handle: bonded VLANs on old box
     * versions, and (except on purple) wifi on both WAN and LAN, a single wifi WAN, or a single
     * LAN network on a one-port wifi LAN.
     */
    fun isNetworkConfigSupportedInQuickSetup(
        networkConfig: FWNetworkConfig?,
        boxVersion: Double,
        model: String?
    ): Boolean {

        // True only when bond lags exist, the version is below 1.9731 and hasBondVlan holds; for
        // example, 1.97 with a bonded VLAN fails, while 1.98 passes.
        fun hasWlanDeadlock(): Boolean = networkConfig?.run {
            val workingVersion = 1.9731
            bondLags.isNotEmpty() && boxVersion < workingVersion && hasBondVlan()
        } ?: false

        fun hasMultiwanUnsupported(): Boolean {
            val hasMultiWANUnsupported =
                networkConfig?.run { (wanWifiPhy != null) && (lanWifiPhy != null) } ?: false
            return when (model) {
                "purple" -> false
                else -> hasMultiWANUnsupported
            }
        }

        fun hasSNPosfixBug(): Boolean = networkConfig?.run {
            // The bare return inside run exits hasSNPosfixBug itself, so the trailing ?: false
            // applies only when networkConfig is null. On a non-purple model, a wifi WAN without
            // multiple WANs fails.
            val hasSNPosfixBug = wanWifiPhy != null && !hasMultipleWans()
            return when (model) {
                "purple" -> false
                else -> hasSNPosfixBug
            }
        } ?: false

        fun hasBrokenWiFiBridge(): Boolean {
            val hasBrokenWiFiBridge = networkConfig?.run {
                /* NOTE: bail out only when there is a single LAN network and the LAN wifi phy has one port */
                lanWifiPhy?.let {
                    /* VPN networks are not counted */
                    networks.count {
                        // Only LAN networks whose interface is not a VPN are counted; exactly one
                        // of them, together with a single ethernet port on the LAN wifi phy, marks
                        // the bridge as broken.
                        it is FWLanNetwork && it.intf !is FWNetworkVPN
                    } == 1 && it.ethernetPorts.size == 1
                } ?: false
            } ?: false

            return when (model) {
                "purple" -> false
                else -> hasBrokenWiFiBridge
            }
        }

        // A null config is never supported; otherwise all four checks have to be false.
        return networkConfig != null &&
            !hasWlanDeadlock() && !hasMultiwanUnsupported() && !hasSNPosfixBug() && !hasBrokenWiFiBridge()
    }

    /**
     * Stops Bluetooth, clears the backup, cancels the search for new devices and removes the newly
     * found Bluetooth service, undoing the state the pairing flow relies on.
     */
    fun release() {
        BlueToothManager.stop()
        GlobalStatusController.getInstance().backup = null
        GlobalStatusController.getInstance().cancelFindingNewDevice()
        FWServiceManager.removeNewFoundBluetooth()
    }
}
