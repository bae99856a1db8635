/*
 * Wraps one Bluetooth LE device and turns each app request into JSON written to, or read from, a
 * fixed service and characteristic pair held in the companion object. Writes go through
 * BlueToothManager.writeCharacteristicAsync and are split into segments once the serialized
 * request passes 500 characters. Reads may be joined from many chunks. Many flows take two steps:
 * a need or set call writes a request carrying the license, then a read call or a notification
 * poll fetches the answer. The wait methods poll the stored notification value once a second under
 * a coroutine timeout, reconnecting and turning notifications back on whenever isMonitoring is
 * false.
 */
package com.zentelor.chancellor.helpers.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Build
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWApplyNetworkResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.utils.security.FWSecurity
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.orhanobut.logger.Logger
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import com.zentelor.chancellor.utils.bluetooth.BTDevice

/**
 * Extends BTDevice with the typed requests above; rssi is stored as given and can be reassigned,
 * and getRSSIDisplay turns such a value into a range label.
 */
class FWBTDevice(val device: BluetoothDevice, var rssi: Int) : BTDevice(device) {

    // A device is told apart by its address, as in BlueToothManager.addFWBTDevice.
    val displayId: String
        get() = mac

    /**
     * Holds the UUID constants and BluetoothApi pairs shared by every instance, plus the name
     * checks used to filter scan results.
     */
    companion object {
        /**
         * Each service UUID is paired with a characteristic UUID in a BluetoothApi below;
         * segmented writes put only the characteristic UUID into the BluetoothResult they build.
         */
        private val PAIRING_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a6b")
        private val PAIRING_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a6c")

        private val NETWORK_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a8b")
        private val NETWORK_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a8c")

        private val RESET_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a5b")
        private val RESET_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a5c")

        private val REBOOT_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a9b")
        private val REBOOT_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a9c")

        // indicate whether wan interface is working properly
        private val WAN_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a0b")
        private val WAN_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a0c")

        private val MODE_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a2b")
        private val MODE_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a2c")

        private val CREDENTIAL_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a7b")
        private val CREDENTIAL_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a7c")

        private val DEBUG_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aab")
        private val DEBUG_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aac")

        private val WLAN_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70abb")
        private val WLAN_AVAILABLE_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70abc")
        private val WLAN_SWITCH_CHAR_UUID = UUID.fromString("ed5cc6a8-3fcf-4b2b-a15a-157fa8a70abd")

        private val EXTENDED_WAN_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70adb")
        private val EXTENDED_WAN_CONNECTIVITY_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70adc")
        private val EXTENDED_WAN_PHY_INTERFACE_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aec")

        private val SIMPLE_INTERFACE_SERVICE_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70ae0")
        private val SIMPLE_INTERFACE_CHAR_UUID = UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70ae1")

        private val pairingService = BluetoothApi("pairingService", PAIRING_SERVICE_UUID, PAIRING_CHAR_UUID)
        private val modeService = BluetoothApi("modeService", MODE_SERVICE_UUID, MODE_CHAR_UUID)
        private val wanService = BluetoothApi("wanService", WAN_SERVICE_UUID, WAN_CHAR_UUID)
        private val rebootService = BluetoothApi("rebootService", REBOOT_SERVICE_UUID, REBOOT_CHAR_UUID)
        private val networkService = BluetoothApi("networkService", NETWORK_SERVICE_UUID, NETWORK_CHAR_UUID)
        private val resetService = BluetoothApi("resetService", RESET_SERVICE_UUID, RESET_CHAR_UUID)
        private val credentialService = BluetoothApi("credentialService", CREDENTIAL_SERVICE_UUID, CREDENTIAL_CHAR_UUID)
        private val debugService = BluetoothApi("debugService", DEBUG_SERVICE_UUID, DEBUG_CHAR_UUID)
        /**
         * The two WLAN entries share WLAN_SERVICE_UUID and differ only in characteristic, so the
         * available-list read and the switch request go to one service.
         */
        private val wlanAvailableService = BluetoothApi("wlanAvailableService", WLAN_SERVICE_UUID, WLAN_AVAILABLE_CHAR_UUID)
        private val wlanSwitchService = BluetoothApi("wlanSwitchService", WLAN_SERVICE_UUID, WLAN_SWITCH_CHAR_UUID)

        /**
         * Connectivity and physical-interface state also share one service; each has its own
         * characteristic and its own notification stream.
         */
        private val wanConnectivityService = BluetoothApi("wanConnectivityService", EXTENDED_WAN_SERVICE_UUID, EXTENDED_WAN_CONNECTIVITY_CHAR_UUID)
        private val wanPhyInterfaceService = BluetoothApi("wanPhyInterfaceService", EXTENDED_WAN_SERVICE_UUID, EXTENDED_WAN_PHY_INTERFACE_CHAR_UUID)

        private val simpleInterfaceService = BluetoothApi("simpleInterfaceService", SIMPLE_INTERFACE_SERVICE_UUID, SIMPLE_INTERFACE_CHAR_UUID)

        /**
         * A null name yields false through the elvis operator instead of throwing.
         */
        fun isGold(name: String?): Boolean {
            return name?.startsWith("Zentelor Gold") ?: false
        }

        fun isGoldPro(name: String?): Boolean {
            // Every "Zentelor Gold Pro" name also starts with "Zentelor Gold", so isGold is true
            // for Gold Pro devices as well.
            return name?.startsWith("Zentelor Gold Pro") ?: false
        }

        fun isPurple(name: String?): Boolean {
            return name?.startsWith("ZentelorP") ?: false
        }

        /**
         * A null or empty model accepts any of the three families. "gse" is matched like "gold",
         * "pse" like "purple", and any other model string returns false. The gold prefix also
         * covers Gold Pro names, so model "gold" accepts Gold Pro devices too.
         */
        fun isFWBTDevice(model: String?, device: BluetoothDevice): Boolean {
            val name = device.name

            when {
                model.isNullOrEmpty() -> {
                    return isGold(name) || isGoldPro(name) || isPurple(name)
                }
                model == "gold" -> {
                    return isGold(name)
                }
                model == "goldpro" -> {
                    return isGoldPro(name)
                }
                model == "gse" -> {
                    return isGold(name)
                }
                setOf("purple", "pse").contains(model) -> {
                    return isPurple(name)
                }
            }

            return false
        }

        /**
         * Thresholds are checked from strongest down, so -60 fails >= -50, passes >= -65 and gets
         * the near label. In developer mode the raw value is appended, giving the label followed
         * by " (-60)".
         */
        fun getRSSIDisplay(rssi: Int): String {
            val string = when {
                rssi >= -50 -> LocalizationUtil.getString(R.string.box_range_close)
                rssi >= -65 -> LocalizationUtil.getString(R.string.box_range_near)
                rssi >= -75 -> LocalizationUtil.getString(R.string.box_range_medium)
                else -> LocalizationUtil.getString(R.string.box_range_far)
            }
            return if (LocalConfigManager.getInstance().isDeveloperModeEnabled.not()) string else "$string ($rssi)"
        }
    }

    /**
     * With the default retry of 2 this makes at most three connect attempts, clearing the
     * manager's queue before each one. It returns nothing, so callers that need a link must check
     * isConnected afterwards.
     */
    suspend fun makeSureConnectedAsync(retry: Int = 2) {
        if (isConnected) return

        Logger.d("makeSureConnectedAsync: $retry")

        BlueToothManager.clearQueue()
        connectAsync()

        if (isConnected.not() && retry > 0) {
            makeSureConnectedAsync(retry - 1)
        }
    }

    /**
     * Reports the state read by isConnectedAsync once BlueToothManager.connect has returned.
     */
    suspend fun connectAsync(): Boolean {
        BlueToothManager.connect(this)
        return isConnectedAsync()
    }

    /**
     * These three are single reads. Each gives null when the read is invalid or its value is not a
     * JSONObject.
     */
    suspend fun readPairingAsync() = readValueAsync(pairingService)

    suspend fun readModeAsync() = readValueAsync(modeService)

    suspend fun readWanStatusAsync() = readValueAsync(wanService)

    /**
     * The token here is the raw license, while needServiceAsync signs it with
     * FWSecurity.signLicense first.
     */
    suspend fun reset(license: String): BluetoothResult {
        val data = createRequest(license)
        data.put("action", "reset")
        return BlueToothManager.writeCharacteristicAsync(this, resetService, data.toString())
    }

    /**
     * af 4 selects the IPv4 action, and any other value, for example 6, selects the DHCPv6 one.
     * The request goes to rebootService in one unsegmented write.
     */
    suspend fun renewDHCPLease(intf: String, af: Int, license: String): BluetoothResult {
        val data = createRequest(license)
        data.put("action", if (af == 4) "renewDHCPLease" else "renewDHCP6Lease")
        data.put("args", arrayListOf(intf).toJSONArray())
        return BlueToothManager.writeCharacteristicAsync(this, rebootService, data.toString())
    }

    /**
     * Uses the same action choice and characteristic as renewDHCPLease; the returned result only
     * reports the write, not the lease.
     */
    suspend fun getDHCPLease(intf: String, af: Int, license: String): BluetoothResult {
        val data = createRequest(license)
        data.put("action", if (af == 4) "getDHCPLease" else "getDHCP6Lease")
        data.put("args", arrayListOf(intf).toJSONArray())
        return BlueToothManager.writeCharacteristicAsync(this, rebootService, data.toString())
    }

    /**
     * The request and read work as a pair: resetPassword asks the device through
     * credentialService, and readPassword reads the single answer back.
     */
    suspend fun resetPassword(license: String) = needServiceAsync(license, credentialService)

    suspend fun readPassword() = readValueAsync(credentialService)

    suspend fun needDebugLogs(license: String) = needServiceAsync(license, debugService)

    /**
     * Allows up to 500 chunks instead of the default 200.
     */
    suspend fun readDebugLogs(): String = readStringAsync(debugService, 500)

    /**
     * Builds a one-segment envelope by hand: begin and end are both true, the token is the raw
     * license and the payload is a JSON string.
     */
    suspend fun needNetworkConfig(license: String): BluetoothResult {
        val data = JSONObject()
        data.put("begin", true)
        data.put("end", true)
        data.put("token", license)
        val payload = JSONObject()
        payload.put("action", "readConfig")
        data.put("payload", payload.toString())
        return BlueToothManager.writeCharacteristicAsync(this, networkService, data.toString())
    }

    /**
     * The answer is read as up to 500 chunks and returned wrapped under "data".
     */
    suspend fun readNetworkConfig() = readJSONObjectAsync(networkService, 500)

    suspend fun needWlanAvailableAsync(license: String) = needServiceAsync(license, wlanAvailableService)

    /**
     * Connectivity can be fetched on demand here or followed through the notification methods
     * below.
     */
    suspend fun needWanConnectivity(license: String) = needServiceAsync(license, wanConnectivityService)

    suspend fun readWanConnectivity() = readJSONObjectAsync(wanConnectivityService)

    suspend fun needSimpleIntf(license: String) = needServiceAsync(license, simpleInterfaceService)

    suspend fun readSimpleIntf() = readJSONObjectAsync(simpleInterfaceService)

    /**
     * Enabling notifications lets getWanConnectivityResult return the latest pushed value without
     * a new read.
     */
    suspend fun monitorWanConnectivityAsync(): BluetoothResult {
        Logger.d("Monitor WanConnectivity")
        return BlueToothManager.enableNotificationsAsync(this, wanConnectivityService)
    }

    suspend fun unMonitorWanConnectivityAsync(): BluetoothResult {
        Logger.d("UnMonitor WanConnectivity")
        return BlueToothManager.disableNotificationsAsync(this, wanConnectivityService)
    }

    /**
     * Returns null when no notification is stored yet or the stored text is not a JSON object.
     */
    fun getWanConnectivityResult(): JSONObject? {
        val value = getNotificationValue(wanConnectivityService) ?: return null
        return try {
            JSONObject(value)
        } catch (e: Exception) {
            Logger.e("Got error : %s",e)
            null
        }
    }

    /**
     * Both the waiting methods below and hasInterface read the physical-interface notifications
     * this call turns on.
     */
    suspend fun monitorPhyInterfaceAsync(): BluetoothResult {
        Logger.d("Monitor PhyInterface")
        return BlueToothManager.enableNotificationsAsync(this, wanPhyInterfaceService)
    }

    suspend fun unMonitorPhyInterfaceAsync(): BluetoothResult {
        Logger.d("UnMonitor PhyInterface")
        return BlueToothManager.disableNotificationsAsync(this, wanPhyInterfaceService)
    }

    /**
     * The inner body holds only the signed license, while writeAsync2 adds the action "apply" and
     * the unsigned license as the outer token.
     */
    private suspend fun needServiceAsync(license: String, service: BluetoothApi): BluetoothResult {
        val data = JSONObject()
        data.put("token", FWSecurity.signLicense(license))
        return writeAsync2(service, data, "apply", license)
    }

    suspend fun readWlanAvailableAsync(): JSONObject? = readJSONArrayAsync(wlanAvailableService)

    suspend fun readRebootServiceData(): JSONObject? = readJSONObjectAsync(rebootService)

    /**
     * Wraps the array under "data" so callers get the same shape as readJSONObjectAsync. An empty
     * read makes JSONArray throw, which ends in null.
     */
    private suspend fun readJSONArrayAsync(service: BluetoothApi, maxLength: Int = 200): JSONObject? {
        var str = readStringAsync(service, maxLength)

        return try {
            val result = JSONObject()
            result.put("data", JSONArray(str))
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * An empty concatenated read returns null before parsing; text that is not a JSON object also
     * gives null.
     */
    private suspend fun readJSONObjectAsync(service: BluetoothApi, maxLength: Int = 200): JSONObject? {
        val str = readStringAsync(service, maxLength)
        if (str.isEmpty()) return null

        return try {
            val result = JSONObject()
            result.put("data", JSONObject(str))
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Each read should return a JSONObject whose "m" field holds the next chunk. Chunks "ab", "cd"
     * then "" give "abcd" after three reads. An invalid read, a value that is not an object, or an
     * empty "m" stops the loop. If every read has text, the loop stops after maxLength reads and
     * returns what it has.
     */
    private suspend fun readStringAsync(service: BluetoothApi, maxLength: Int = 200): String {
        var str = ""
        for (i in 0 until maxLength) {
            // read result might be segmented if the length is too long
            val result = BlueToothManager.readCharacteristicAsync(this, service)
            if (result.isValid == false) {
                Logger.e(result.toString())
                break
            }
            val json = result.value as? JSONObject ?: break
            if (json.optString("m").isEmpty()) break
            str += json.optString("m")
        }
        Logger.d(TextUtil.maskSensitiveInfoInJSON(str))
        return str
    }

    /**
     * Adds the signed token to the caller's own jsonObject before it is sent.
     */
    suspend fun switchWifiAsync(license: String, jsonObject: JSONObject): BluetoothResult {
        jsonObject.put("token", FWSecurity.signLicense(license))
        return writeAsync2(wlanSwitchService, jsonObject, "apply", license)
    }

    suspend fun readNetworkInfo(): JSONObject? = readValueAsync(networkService)

    /**
     * Polls the pairing characteristic every 3 seconds until "gid" is non-empty. A failed read
     * gives a null result and polling goes on. timeout is in milliseconds; when it runs out the
     * result is null.
     */
    suspend fun readGIDWithTimeout(timeout: Long) = withTimeoutOrNull(timeout) {
        while (true) {
            val result = readPairingAsync()
            val gid = result?.optString("gid")
            if (!gid.isNullOrEmpty()) {
                return@withTimeoutOrNull gid
            }
            delay(3000L)
        }
        null
    }

    /**
     * The config is sent as given; writeAsync segments it once it serializes past 500 characters.
     */
    suspend fun pair(config: JSONObject): BluetoothResult {
        return writeAsync(pairingService, config)
    }

    /**
     * Unlike the DHCP calls on the same characteristic, this goes through writeAsync, so long
     * requests are segmented.
     */
    suspend fun rebootService(license: String, action: String): BluetoothResult {
        val data = createRequest(license)
        data.putOpt("action", action)
        return writeAsync(rebootService, data)
    }

    /**
     * The token is the license unchanged; callers add their action field afterwards.
     */
    private fun createRequest(license: String): JSONObject {
        val data = JSONObject()
        data.put("token", license)
        return data
    }

    /**
     * The write only starts the change; waitNetworkApplyFinishAsync tracks it through
     * networkService notifications.
     */
    suspend fun setNetworkConfigAsync(license: String, jsonObject: JSONObject): BluetoothResult {
        return writeAsync2(networkService, jsonObject, "apply", license)
    }

    suspend fun monitorNetworkStatusAsync(): BluetoothResult {
        Logger.d("Monitor NetworkStatus")
        return BlueToothManager.enableNotificationsAsync(this, networkService)
    }

    suspend fun unMonitorNetworkStatusAsync(): BluetoothResult {
        Logger.d("UnMonitor NetworkStatus")
        return BlueToothManager.disableNotificationsAsync(this, networkService)
    }

    /**
     * Parses the latest networkService notification into FWApplyNetworkResult. It gives null when
     * nothing is stored or parsing fails, and the wait loop treats that null as still pending.
     */
    private fun getApplyNetworkResult(): FWApplyNetworkResult? {
        val value = getNotificationValue(networkService) ?: return null
        return try {
            val json = JSONObject(value)
            val result = FWApplyNetworkResult()
            result.fromJSON(json)
            result
        } catch (e: Exception) {
            Logger.e("Got error when parsing network applying status: %s", e)
            null
        }
    }

    /**
     * Gives true as soon as the stored WAN notification reports status true. Otherwise it
     * reconnects and re-enables monitoring each second, and gives null after 30 seconds; it never
     * gives false.
     */
    suspend fun waitIsWanUpAsync() = withTimeoutOrNull(30000L) {
        if (isWanUp()) return@withTimeoutOrNull true
        delay(1000L)
        makeSureConnectedAsync()
        while (true) {
            if (isMonitoring == false) {
                monitorWanStatusAsync()
            }
            if (isWanUp()) {
                return@withTimeoutOrNull true
            }
            delay(1000L)
            makeSureConnectedAsync()
        }
        null
    }

    /**
     * A stored value of {"eth0":{"c":1}} with a port named eth0 gives true. A port that is
     * missing, or has any other "c" value, does not count.
     */
    suspend fun waitIsInterfaceAnyUpAsync(ports: Set<FWEthernetPort>) = withTimeoutOrNull(30000L) {
        while (true) {
            if (isInterfaceAnyConnected(ports)) {
                return@withTimeoutOrNull true
            }
            delay(1000L)
            makeSureConnectedAsync()

            if (isMonitoring == false) {
                monitorPhyInterfaceAsync()
            }
        }
        null
    }

    /**
     * The result has three states: true or false once a physical-interface notification exists, or
     * null if none arrives within 5 seconds.
     */
    suspend fun hasInterfaceAsync(port: FWEthernetPort) = withTimeoutOrNull(5000L) {
        var has = hasInterface(port)
        if (has != null) return@withTimeoutOrNull has
        delay(1000L)
        makeSureConnectedAsync()
        while (true) {
            if (isMonitoring == false) {
                monitorPhyInterfaceAsync()
            }
            has = hasInterface(port)
            if (has != null) return@withTimeoutOrNull has
            delay(1000L)
            makeSureConnectedAsync()
        }
        null
    }

    /**
     * Waits up to 5 seconds for a stored physical-interface value. An empty value, unparsable text
     * or a timeout all give null.
     */
    suspend fun getAllInterfaceStatesAsync(): JSONObject? {
        return withTimeoutOrNull(5000L) {
            var value = getNotificationValue(wanPhyInterfaceService)
            while (value == null) {
                delay(1000L)
                makeSureConnectedAsync()
                if (isMonitoring == false) {
                    monitorPhyInterfaceAsync()
                }
                value = getNotificationValue(wanPhyInterfaceService)
            }
            try {
                if (value.isNotEmpty()) JSONObject(value) else null
            } catch (e: Exception) {
                Logger.e(e.toString())
                null
            }
        }
    }

    /**
     * Allows two minutes, since a network apply can take long. A null result or one still applying
     * keeps the loop going, and the first finished result is returned.
     */
    suspend fun waitNetworkApplyFinishAsync() = withTimeoutOrNull(120000L) {
        delay(1000L)
        makeSureConnectedAsync()

        if (isMonitoring == false) {
            monitorNetworkStatusAsync()
        }
        while (true) {
            val ret = getApplyNetworkResult()
            if (ret == null || ret.applying) {
                delay(1000L)
                makeSureConnectedAsync()

                if (isMonitoring == false) {
                    monitorNetworkStatusAsync()
                }
                continue
            }
            return@withTimeoutOrNull ret
        }
        null
    }

    /**
     * Both branches store Unix seconds in UTC. The java.time path needs API 26, so older systems
     * divide currentTimeMillis by 1000.
     */
    suspend fun setModeAsync(mode: String, license: String): BluetoothResult {
        val data = JSONObject()
        data.putOpt("mode", mode)
        data.putOpt("token", license)

        if (Build.VERSION.SDK_INT >= 26) {
            val epochSecond = LocalDateTime.now(ZoneOffset.UTC).atZone(ZoneOffset.UTC).toEpochSecond()
            data.put("ts", epochSecond)
        } else {
            data.put("ts", System.currentTimeMillis() / 1000)
        }

        return writeAsync(modeService, data)
    }

    suspend fun monitorWanStatusAsync(): BluetoothResult {
        Logger.d("Monitor WanStatus")
        return BlueToothManager.enableNotificationsAsync(this, wanService)
    }

    suspend fun monitorRebootStatusAsync(): BluetoothResult {
        Logger.d("Monitor RebootStatus")
        return BlueToothManager.enableNotificationsAsync(this, rebootService)
    }

    suspend fun unmonitorRebootStatusAsync(): BluetoothResult {
        Logger.d("UnMonitor RebootStatus")
        return BlueToothManager.disableNotificationsAsync(this, rebootService)
    }

    /**
     * Parses the latest reboot-service notification, or gives null when none is stored.
     */
    fun getRebootStatus(): JSONObject? {
        val value = getNotificationValue(rebootService) ?: return null
        return JSONObject(value)
    }

    suspend fun unmonitorWanStatusAsync(): BluetoothResult {
        Logger.d("UnMonitor WanStatus")
        return BlueToothManager.disableNotificationsAsync(this, wanService)
    }

    /**
     * Purple is checked first, and Gold Pro before the wider gold prefix. Any other name, null
     * included, falls through to "gold".
     */
    fun getModel(): String {
        val name = device.name
        return when {
            isPurple(name) -> {
                "purple"
            }
            isGoldPro(name) -> {
                "goldpro"
            }
            else -> {
                "gold"
            }
        }
    }

    /**
     * False when no WAN notification is stored or its "status" field is missing.
     */
    private fun isWanUp(): Boolean {
        val value = getNotificationValue(wanService) ?: return false
        return JSONObject(value).optBoolean("status", false)
    }

    /**
     * Each port is looked up by its name as a key in the stored object; a field "c" equal to 1
     * marks it connected.
     */
    private fun isInterfaceAnyConnected(ifs: Set<FWEthernetPort>): Boolean {
        val value = getNotificationValue(wanPhyInterfaceService) ?: return false
        val obj = JSONObject(value)
        return ifs.any { obj.optJSONObject(it.name)?.optInt("c") == 1 }
    }

    /**
     * Only checks that a key for the port exists, whatever its state; null means no
     * physical-interface value is stored yet.
     */
    fun hasInterface(port: FWEthernetPort): Boolean? {
        val value = getNotificationValue(wanPhyInterfaceService) ?: return null
        val obj = JSONObject(value)
        return obj.has(port.name)
    }

    // each segment, wrapper fields included, stays within 400 characters
    private suspend fun segWriteAsync(msg: BluetoothApi, json: JSONObject): BluetoothResult {
        // The wrapper is never sent; it only measures the header each segment carries. A token is
        // copied only when it is shorter than 50 characters.
        val wrapper = JSONObject()
        val action = json.optString("action")
        if (action != "") wrapper.put("action", action)
        val token = json.optString("token")
        if (token != "" && token.length < 50) wrapper.put("token", token)

        val msgStr = json.toString()
        // With a 900-character message and a 120-character wrapper, avl is 280. The segments are
        // then 0-280, 280-560, 560-840 and 840-900.
        val avl = 400 - wrapper.toString().length

        var offset = 0
        while (offset < msgStr.length) {
            val segLen = if (msgStr.length - offset > avl) avl else msgStr.length - offset
            val seg = msgStr.substring(offset, offset + segLen)
            val str = JSONObject()
            // The first segment is flagged begin, and the segment holding the remaining avl or
            // fewer characters is flagged end. A message that fits in one segment carries both
            // flags.
            if (offset == 0) str.put("begin", true)
            if (msgStr.length - offset <= avl) str.put("end", true)
            if (action != "") str.put("action", action)
            if (token != "" && token.length < 50) str.put("token", token)
            str.put("payload", seg)
            Logger.d("API: ${msg.name}, Sending segment from %s to %s", offset, (offset + seg.length))

            // A failed segment is returned at once; earlier segments have already been written.
            val result = BlueToothManager.writeCharacteristicAsync(this, msg, str.toString())
            if (result.isValid == false) {
                return result
            }
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                Logger.d("API: ${msg.name}, Sent ${TextUtil.maskSensitiveInfoInJSON(str.toString())}")
            }
            offset += segLen
        }

        // The success result carries no value, only the characteristic UUID.
        return BluetoothResult(msg.charUUID, null, BluetoothActionResult.Success)
    }

    // payloads longer than 500 characters are sent in segments
    private suspend fun writeAsync(msg: BluetoothApi, json: JSONObject): BluetoothResult {
        // At 500 characters or fewer the JSON is written as it is, with no begin, end or payload
        // envelope, unlike writeAsync2.
        val msgStr = json.toString()
        Logger.d("Write data via bluetooth: " + TextUtil.maskSensitiveInfoInJSON(msgStr))
        return if (msgStr.length > 500) {
            segWriteAsync(msg, json)
        } else {
            BlueToothManager.writeCharacteristicAsync(this, msg, json.toString())
        }
    }

    /**
     * Unlike segWriteAsync, action and token are always set, with no length limit on the token.
     * Developer-mode logging omits the segment content.
     */
    private suspend fun segWriteAsync2(msg: BluetoothApi, json: JSONObject, action: String, token: String, length: Long = 5): BluetoothResult {
        val wrapper = JSONObject()
        wrapper.put("action", action)
        wrapper.put("token", token)

        val msgStr = json.toString()
        val avl = 400 - wrapper.toString().length

        var offset = 0
        while (offset < msgStr.length) {
            val segLen = if (msgStr.length - offset > avl) avl else msgStr.length - offset
            val seg = msgStr.substring(offset, offset + segLen)
            val str = JSONObject()
            if (offset == 0) str.put("begin", true)
            if (msgStr.length - offset <= avl) str.put("end", true)
            str.put("action", action)
            str.put("token", token)
            str.put("payload", seg)
            Logger.d("API: ${msg.name}, Sending segment from %s to %s", offset, (offset + seg.length))

            val result = BlueToothManager.writeCharacteristicAsync(this, msg, str.toString())
            if (result.isValid == false) {
                return result
            }
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                Logger.d("API: ${msg.name}, Sent")
            }
            offset += segLen
        }

        return BluetoothResult(msg.charUUID, null, BluetoothActionResult.Success)
    }

    /**
     * Short messages are still wrapped with action, token and the JSON as a payload string, but
     * without begin or end flags.
     */
    private suspend fun writeAsync2(msg: BluetoothApi, json: JSONObject, action: String, token: String): BluetoothResult {
        val msgStr = json.toString()
        Logger.d("Write data via bluetooth: " + TextUtil.maskSensitiveInfoInJSON(msgStr))
        return if (msgStr.length > 500) {
            segWriteAsync2(msg, json, action, token)
        } else {
            val data = JSONObject()
            data.put("action", action)
            data.put("token", token)
            data.put("payload", msgStr)
            BlueToothManager.writeCharacteristicAsync(this, msg, data.toString())
        }
    }

    /**
     * Makes one read with no chunk joining. The value is returned only if it is already a
     * JSONObject.
     */
    private suspend fun readValueAsync(msg: BluetoothApi): JSONObject? {
        val result = BlueToothManager.readCharacteristicAsync(this, msg)
        if (result.isValid == false) {
            Logger.e(result.toString())
            return null
        }

        Logger.d(TextUtil.maskSensitiveInfoInJSON(result.value.toString()))
        return result.value as? JSONObject
    }
}
