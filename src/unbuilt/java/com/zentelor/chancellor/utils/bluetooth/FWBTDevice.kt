/*
 * Wraps a scanned Bluetooth LE device and exposes one suspend call per device feature, each sent
 * through BlueToothManager against a fixed pair of service and characteristic UUIDs held in the
 * companion. Single reads go through readValueAsync, while long values are pulled in chunks by
 * readStringAsync and parsed by readJSONObjectAsync or readJSONArrayAsync. Writes go through
 * writeAsync or writeAsync2, which switch to segmented writes once the serialized JSON passes 500
 * characters. Status pushed by notification is enabled with the monitor calls and read back
 * through getNotificationValue by the wait loops, which reconnect via makeSureConnectedAsync
 * between polls and stop at a coroutine timeout.
 */
package com.zentelor.chancellor.utils.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Build
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWApplyNetworkResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.utils.security.FWSecurity
import com.orhanobut.logger.Logger
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the platform device and its last signal strength; rssi is a var and can be reassigned
 * after construction, while device is fixed.
 */
class FWBTDevice (device: BluetoothDevice, rssi: Int) : BTDevice(device) {
    companion object {

        /**
         * A device with no advertised name never matches; otherwise only the name prefix decides.
         */
        fun isGold(device: BluetoothDevice): Boolean {
            device.name?.apply {
                return startsWith("Zentelor Gold")
            }
            return false
        }

        /**
         * Same rule as isGold with a different prefix: a null name is never a match.
         */
        fun isPurple(device: BluetoothDevice): Boolean {
            device.name?.apply {
                return startsWith("ZentelorP")
            }
            return false
        }

        /**
         * A null or empty model accepts either kind, "gold" or "purple" accept only that kind, and
         * any other string, including different casing such as "Gold", returns false.
         */
        fun isFWBTDevice(model: String?, device: BluetoothDevice): Boolean {
             when {
                 model.isNullOrEmpty() -> {
                     return isGold(device) || isPurple(device)
                 }
                 model == "gold" -> {
                     return isGold(device)
                 }
                 model == "purple" -> {
                     return isPurple(device)
                 }
             }
             return false
        }

        /**
         * Thresholds are checked top down, so each value lands in the first bucket whose bound it
         * meets: -50 and above is close, -51 to -65 near, -66 to -75 medium, below -75 far. For
         * example -70 fails the first two checks and reads as medium; in developer mode the number
         * is appended in brackets, giving the medium text followed by "(-70)".
         */
        fun getRSSIDisplay(rssi: Int): String {
            var rs = when {
                rssi >= -50 -> LocalizationUtil.getString(R.string.box_range_close)
                rssi >= -65 -> LocalizationUtil.getString(R.string.box_range_near)
                rssi >= -75 -> LocalizationUtil.getString(R.string.box_range_medium)
                else -> LocalizationUtil.getString(R.string.box_range_far)
            }
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled()) {
                rs = String.format("%s (%s)", rs, rssi)
            }
            return rs
        }

        /**
         * Each feature uses its own service and characteristic pair; the WLAN entries share one
         * service with two characteristics, and the extended WAN entries do the same.
         */
        private val PAIRING_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a6b")
        private val PAIRING_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a6c")
        private val NETWORK_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a8b")
        private val NETWORK_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a8c")
        private val RESET_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a5b")
        private val RESET_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a5c")
        private val REBOOT_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a9b")
        private val REBOOT_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a9c")
        private val WAN_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a0b")
        private val WAN_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a0c")
        private val MODE_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a2b")
        private val MODE_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a2c")

        private val CREDENTIAL_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a7b")
        private val CREDENTIAL_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70a7c")

        private val DEBUG_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aab")
        private val DEBUG_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aac")

        private val WLAN_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70abb")
        private val WLAN_AVAILABLE_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70abc")
        private val WLAN_SWITCH_CHAR_UUID: UUID =
            UUID.fromString("ed5cc6a8-3fcf-4b2b-a15a-157fa8a70abd")


        //--------------------------------------------
        // Extended WAN service
        //--------------------------------------------
        private val EXTENDED_WAN_SERVICE_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70adb")
        private val EXTENDED_WAN_CONNECTIVITY_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70adc")
        private val EXTENDED_WAN_PHY_INTERFACE_CHAR_UUID: UUID =
            UUID.fromString("ed4cc6a8-3fcf-4b2b-a15a-157fa8a70aec")


        /**
         * BluetoothApi bundles a log name with a service and characteristic UUID; these companion
         * instances are shared by every FWBTDevice and are what BlueToothManager receives for each
         * read, write or notification call.
         */
        private val pairingService: BluetoothApi =
            BluetoothApi("pairingService", PAIRING_SERVICE_UUID, PAIRING_CHAR_UUID)
        private val modeService: BluetoothApi =
            BluetoothApi("modeService", MODE_SERVICE_UUID, MODE_CHAR_UUID)
        private val wanService: BluetoothApi =
            BluetoothApi("wanService", WAN_SERVICE_UUID, WAN_CHAR_UUID)
        private val rebootService: BluetoothApi =
            BluetoothApi("rebootService", REBOOT_SERVICE_UUID, REBOOT_CHAR_UUID)
        private val networkService: BluetoothApi =
            BluetoothApi("networkService", NETWORK_SERVICE_UUID, NETWORK_CHAR_UUID)
        private val resetService: BluetoothApi =
            BluetoothApi("resetService", RESET_SERVICE_UUID, RESET_CHAR_UUID)

        private val credentialService: BluetoothApi =
            BluetoothApi("credentialService", CREDENTIAL_SERVICE_UUID, CREDENTIAL_CHAR_UUID)

        private val debugService: BluetoothApi =
            BluetoothApi("debugService", DEBUG_SERVICE_UUID, DEBUG_CHAR_UUID)

        private val wlanAvailableService: BluetoothApi =
            BluetoothApi("wlanAvailableService", WLAN_SERVICE_UUID, WLAN_AVAILABLE_CHAR_UUID)

        private val wlanSwitchService: BluetoothApi =
            BluetoothApi("wlanSwitchService", WLAN_SERVICE_UUID, WLAN_SWITCH_CHAR_UUID)

        //--------------------------------------------
        // Extended Service
        //--------------------------------------------
        private val wanConnectivityService: BluetoothApi =
            BluetoothApi(
                "wanConnectivityService",
                EXTENDED_WAN_SERVICE_UUID,
                EXTENDED_WAN_CONNECTIVITY_CHAR_UUID
            )
        private val wanPhyInterfaceService: BluetoothApi =
            BluetoothApi(
                "wanPhyInterfaceService",
                EXTENDED_WAN_SERVICE_UUID,
                EXTENDED_WAN_PHY_INTERFACE_CHAR_UUID
            )
    }

    val device = device
    var rssi = rssi

    /**
     * Returns at once when already connected; otherwise calls connectAsync and recurses with retry
     * reduced by one while still disconnected, so the default of 1 gives at most two connect
     * attempts and 0 gives one. It returns normally even when every attempt fails, so callers must
     * check isConnected themselves when it matters.
     */
    suspend fun makeSureConnectedAsync(retry: Int = 1) {
        if (isConnected()) {
            return
        }
        Logger.d("makeSureConnectedAsync: %d", retry)
        connectAsync()
        if (!isConnected() && retry > 0) {
            makeSureConnectedAsync(retry-1)
        }
    }

    /**
     * The returned state comes from isConnectedAsync after the connect call, not from any result
     * of BlueToothManager.connect itself.
     */
    suspend fun connectAsync(): Boolean {
        BlueToothManager.connect(this)
        return isConnectedAsync()
    }

    suspend fun readPairingAsync(): JSONObject? {
        return readValueAsync(pairingService)
    }

    suspend fun readModeAsync(): JSONObject? {
        return readValueAsync(modeService)
    }

    /**
     * Reads on demand from the same characteristic whose notifications isWanUp checks.
     */
    suspend fun readWanStatusAsync(): JSONObject? {
        return readValueAsync(wanService)
    }

    /**
     * A single, unsegmented write carrying the raw license as token plus action reset; unlike
     * needServiceAsync, the license is not signed.
     */
    suspend fun reset(license: String): BluetoothResult  {
        val request = createRequest(license)
        request.put("action", "reset")
        return BlueToothManager.writeCharacteristicAsync(
            this,
            resetService,
            request.toString()
        )
    }

    /**
     * readPassword reads from the same credential characteristic this request is written to.
     */
    suspend fun resetPassword(license: String): BluetoothResult {
        return needServiceAsync(license, credentialService)
    }

    suspend fun readPassword(): JSONObject? {
        return readValueAsync(credentialService)
    }

    /**
     * Write half of a pair; readDebugLogs reads the same debug characteristic.
     */
    suspend fun needDebugLogs(license: String): BluetoothResult {
        return needServiceAsync(license, debugService)
    }

    /**
     * Allows up to 500 chunk reads instead of the default 200.
     */
    suspend fun readDebugLogs(): String {
        return readStringAsync(debugService, 500)
    }

    /**
     * Builds a one-frame request by hand with both begin and end set and the inner object as a
     * JSON string, the same frame layout segWriteAsync2 produces; the token is the raw license,
     * not the signed one.
     */
    suspend fun needNetworkConfig(license: String): BluetoothResult  {
        val request = JSONObject()
        request.put("begin", true)
        request.put("end", true)
        request.put("token", license)
        val payload = JSONObject()
        payload.put("action", "readConfig")
        request.put("payload", payload.toString())
        return BlueToothManager.writeCharacteristicAsync(
            this,
            networkService,
            request.toString()
        )
    }

    /**
     * Chunked read with a 500-read limit; the parsed object comes back nested under a data key.
     */
    suspend fun readNetworkConfig(): JSONObject? {
        return readJSONObjectAsync(networkService, 500)
    }

    /**
     * readWlanAvailableAsync reads the same characteristic this request is written to.
     */
    suspend fun needWlanAvailableAsync(license: String): BluetoothResult {
        return needServiceAsync(license, wlanAvailableService)
    }

    suspend fun needWanConnectivity(license: String): BluetoothResult {
        return needServiceAsync(license, wanConnectivityService)
    }

    suspend fun readWanConnectivity(): JSONObject? {
        return readJSONObjectAsync(wanConnectivityService)
    }

    /**
     * Enables the notifications that getWanConnectivityResult later parses.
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
     * Returns null both when no notification has arrived and when its text is not a JSON object,
     * logging the parse error in the latter case.
     */
    fun getWanConnectivityResult(): JSONObject? {
        getNotificationValue(wanConnectivityService)?.apply {
            try {
                return JSONObject(this)
            } catch (e: java.lang.Exception) {
                Logger.e("Got error : %s", e)
            }
        }
        return null
    }

    /**
     * Enables the notifications isInterfaceAnyConnected reads during waitIsInterfaceAnyUpAsync.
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
     * Shared path for services that only need an authorised trigger: the payload holds the signed
     * license while the outer token is the raw license, sent with action apply through
     * writeAsync2.
     */
    private suspend fun needServiceAsync(license: String, service: BluetoothApi): BluetoothResult {
        val json = JSONObject()
        json.put("token", FWSecurity.signLicense(license))
        return writeAsync2(service, json, "apply", license)
    }

    /**
     * The list arrives as a JSON array, which readJSONArrayAsync wraps under a data key so callers
     * get a JSONObject like the other readers.
     */
    suspend fun readWlanAvailableAsync(): JSONObject? {
        return readJSONArrayAsync(wlanAvailableService)
    }

    private suspend fun readJSONArrayAsync(
        service: BluetoothApi,
        maxLength: Int = 200,
    ): JSONObject? {
        // All chunks are joined before parsing; an empty or malformed string fails to parse and
        // yields null after the stack trace prints. An aggregate of [1,2] is returned as
        // {"data":[1,2]}.
        val aggregated = readStringAsync(service, maxLength)
        try {
            val value = JSONArray(aggregated)
            return JSONObject().apply {
                put("data", value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private suspend fun readJSONObjectAsync(
        service: BluetoothApi,
        maxLength: Int = 200,
    ): JSONObject? {
        // Unlike the array variant, an empty aggregate returns null before parsing; a parsed
        // object is nested, so {"a":1} becomes {"data":{"a":1}}.
        val aggregated = readStringAsync(service, maxLength)
        if (aggregated.isEmpty()) {
            return null
        }
        try {
            val value = JSONObject(aggregated)
            return JSONObject().apply {
                put("data", value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Reads the characteristic repeatedly, concatenating the "m" chunks until an empty chunk or maxLength reads
    private suspend fun readStringAsync(
        service: BluetoothApi,
        maxLength: Int = 200,
    ): String {
        var aggregated = ""
        var count = 0
        // maxLength counts reads, not characters: with the default 200 and chunks of 20
        // characters, at most 4000 characters are gathered. An invalid result or a non-JSONObject
        // value also stops the loop and returns what was gathered, so a failed first read gives an
        // empty string.
        while (count < maxLength) {
            val result = BlueToothManager.readCharacteristicAsync(this, service)
            if (!result.isValid()) {
                Logger.e(result.toString())
                break
            }
            val v = result.value
            if (v !is JSONObject) {
                break
            }
            val tStr = v.optString("m")
            if (tStr.isEmpty()) {
                break
            }
            Logger.d(v.optString("m"))
            aggregated += v.optString("m")
            count++;
        }
        Logger.d(aggregated)
        return aggregated
    }

    /**
     * The signed license is written into the caller's object itself, so the passed JSONObject is
     * changed, and the raw license goes in the outer token.
     */
    suspend fun switchWifiAsync(license: String, jsonObject: JSONObject): BluetoothResult {
        jsonObject.put("token", FWSecurity.signLicense(license))
        return writeAsync2(wlanSwitchService, jsonObject, "apply", license)
    }

    suspend fun readNetworkInfo(): JSONObject? {
        return readValueAsync(networkService)
    }

    /**
     * Polls the pairing characteristic every 3 seconds until it reports a non-empty gid; a missing
     * key yields an empty string and keeps polling. The timeout is in milliseconds and gives null
     * when it elapses first, so 10000 allows roughly four reads, at about 0, 3, 6 and 9 seconds.
     */
    suspend fun readGIDWithTimeout(timeout: Long): String? {
        return withTimeoutOrNull(timeout) {
            while (true) {
                val pairingValue = readPairingAsync()
                val gid = pairingValue?.optString("gid")
                if (!gid.isNullOrEmpty()) {
                    return@withTimeoutOrNull gid
                }
                delay(3 * 1000)
            }
        }
    }

    /**
     * The config is written as given and only segmented when its text passes 500 characters.
     */
    suspend fun pair(config: JSONObject): BluetoothResult {
        return writeAsync(pairingService, config)
    }

    /**
     * Unlike reset, this goes through writeAsync, so a long request would be segmented.
     */
    suspend fun rebootService(license: String, action: String): BluetoothResult {
        val request = createRequest(license)
        request.putOpt("action", action)
        return writeAsync(rebootService, request)
    }

    /**
     * Carries only the raw license as token; callers add the action key.
     */
    private fun createRequest(license: String): JSONObject {
        val request = JSONObject()
        request.put("token", license)
        return request
    }

    /**
     * The caller's object becomes the payload string with the raw license as outer token; nothing
     * here signs the license.
     */
    suspend fun setNetworkConfigAsync(license: String, jsonObject: JSONObject): BluetoothResult {
        return writeAsync2(networkService, jsonObject, "apply", license)
    }

    /**
     * Enables the notifications that getApplyNetworkResult parses.
     */
    suspend fun monitorNetworkStatusAsync(): BluetoothResult {
        Logger.d("Monitor NetworkStatus")
        return BlueToothManager.enableNotificationsAsync(this, networkService)
    }

    suspend fun unMonitorNetworkStatusAsync(): BluetoothResult {
        Logger.d("UnMonitor NetworkStatus")
        return BlueToothManager.disableNotificationsAsync(this, networkService)
    }

    /**
     * Returns null when no network notification has arrived or it cannot be parsed;
     * waitNetworkApplyFinishAsync treats both like a result still applying and keeps polling.
     */
    private fun getApplyNetworkResult(): FWApplyNetworkResult? {
        getNotificationValue(networkService)?.apply {
            return try {
                val json = JSONObject(this)
                var r = FWApplyNetworkResult()
                r.fromJSON(json)
                r
            } catch (e: Exception) {
                Logger.e("Got error when parsing network applying status: %s", e)
                null
            }
        }
        return null
    }

    /**
     * Waits up to 30 seconds for the stored WAN notification to report status true and returns
     * null on timeout, never false. The first check uses any value already stored; each later
     * one-second round reconnects if needed and enables WAN notifications when isMonitoring is
     * false.
     */
    suspend fun waitIsWanUpAsync(): Boolean? {
        return withTimeoutOrNull(30*1000) {
            if (isWanUp()) {
                return@withTimeoutOrNull true
            }
            delay(1*1000)
            makeSureConnectedAsync()
            while (true) {
                if (!isMonitoring()) {
                    monitorWanStatusAsync()
                }
                if (isWanUp()) {
                    return@withTimeoutOrNull true
                }
                delay(1*1000)
                makeSureConnectedAsync()
            }
        }
    }

    /**
     * Same 30-second pattern against physical interface notifications: true as soon as any given
     * port reports c equal to 1, null on timeout. An empty set never matches, so it waits out the
     * whole timeout.
     */
    suspend fun waitIsInterfaceAnyUpAsync(ports: Set<FWEthernetPort>): Boolean? {
        return withTimeoutOrNull(30*1000) {
            while (true) {
                if (isInterfaceAnyConnected(ports)) {
                    return@withTimeoutOrNull true
                }
                delay(1*1000)
                makeSureConnectedAsync()
                if (!isMonitoring()) {
                    monitorPhyInterfaceAsync()
                }
            }
        }
    }

    /**
     * Allows 60 seconds. After a one-second pause it makes sure the link and notifications are up,
     * then polls every second until a parsed result has applying false, returning that result
     * whatever its outcome, or null on timeout.
     */
    suspend fun waitNetworkApplyFinishAsync(): FWApplyNetworkResult? {
        return withTimeoutOrNull(60*1000) {
            delay(1 * 1000)
            makeSureConnectedAsync()
            if (!isMonitoring()) {
                monitorNetworkStatusAsync()
            }
            while (true) {
                val result = getApplyNetworkResult()
                if (result != null && !result.applying) {
                    return@withTimeoutOrNull result
                }
                delay(1 * 1000)
                makeSureConnectedAsync()
                if (!isMonitoring()) {
                    monitorNetworkStatusAsync()
                }
            }
        }
    }

    /**
     * Both branches stamp the current Unix time in whole seconds: the first via java.time, which
     * needs API 26, the second by dividing System.currentTimeMillis by 1000, so 12345 ms becomes
     * 12.
     */
    suspend fun setModeAsync(mode: String, license: String): BluetoothResult {
        val modeObj = JSONObject()
        modeObj.putOpt("mode", mode)
        modeObj.putOpt("token", license)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val now = LocalDateTime.now(ZoneOffset.UTC)
            val tmp = now.atZone(ZoneOffset.UTC).toEpochSecond()
            modeObj.put("ts", tmp)
        } else {
            modeObj.put("ts", System.currentTimeMillis() / 1000)
        }
        return writeAsync(modeService, modeObj)
    }

    /**
     * Enables the notifications isWanUp reads.
     */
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
     * Parses the latest reboot notification; null when none has arrived.
     */
    fun getRebootStatus(): JSONObject? {
        getNotificationValue(rebootService)?.apply {
            return JSONObject(this)
        }
        return null
    }

    suspend fun unmonitorWanStatusAsync(): BluetoothResult {
        Logger.d("UnMonitor WanStatus")
        return BlueToothManager.disableNotificationsAsync(this, wanService)
    }

    /**
     * Any device not recognised as purple is reported as gold, including devices matching neither
     * name prefix.
     */
    fun getModel(): String {
        return if (FWBTDevice.isPurple(this.device)) "purple" else "gold"
    }

    /**
     * False when no notification has arrived or its status key is missing.
     */
    private fun isWanUp(): Boolean {
        val n = getNotificationValue(wanService)?:return false
        return JSONObject(n).optBoolean("status", false)
    }

    /**
     * Each port is looked up by its name in the notification object, so a port named P1 counts
     * when the object holds {"P1":{"c":1}}; a missing entry gives null, which never equals 1.
     */
    private fun isInterfaceAnyConnected(ports: Set<FWEthernetPort>): Boolean {
        val n = getNotificationValue(wanPhyInterfaceService)?:return false
        val info = JSONObject(n)
        return ports.any {
            info.optJSONObject(it.name)?.optInt("c") == 1
        }
    }

    /**
     * Splits the whole serialized value into slices of segLength characters, which is 400 minus
     * the length of the action and token metadata. With 50 characters of metadata the slices are
     * 350, so a 900-character value goes out as 350, 350 and 200, the first flagged begin and the
     * last end. Action and token are copied from the value into every frame, the token only when
     * shorter than 50 characters.
     */
    private suspend fun segWriteAsync(api: BluetoothApi, value: JSONObject): BluetoothResult {
        val request = JSONObject()
        val action = value.optString("action")
        if (action != "") {
            request.put("action", action)
        }
        val token = value.optString("token")
        if (token != "" && token.length < 50) {
            request.put("token", token)
        }
        val payload = value.toString()
        val messageLength = 400
        val metaData = request.toString()
        val segLength = messageLength - metaData.length
        var offset = 0
        // A failed segment stops the loop and its result is returned, with earlier segments
        // already sent.
        while (offset < payload.length) {
            val toSend: Int = if (payload.length - offset > segLength) segLength else payload.length - offset
            val seg = payload.substring(offset, offset + toSend)
            val segRequest = JSONObject()
            if (offset == 0) {
                segRequest.put("begin", true)
            }
            // True only for the final slice, when the remainder fits in this one; a value that
            // fits in one slice carries both begin and end.
            if (payload.length - offset <= toSend) {
                segRequest.put("end", true)
            }
            if (action != "") {
                segRequest.put("action", action)
            }
            if (token != "" && token.length < 50) {
                segRequest.put("token", token)
            }
            segRequest.put("payload", seg)
            Logger.d("API: ${api.getName()}, Sending segment from %s to %s", offset, offset + toSend)
            var result = BlueToothManager.writeCharacteristicAsync(this, api, segRequest.toString())
            if (!result.isValid()) {
                return result;
            }
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled()) {
                Logger.d("API: ${api.getName()}, Sent ${segRequest}")
            }
            offset += toSend;
        }
        // Success carries the characteristic UUID and no value; the results of the individual
        // writes are not kept.
        return BluetoothResult(api.getCharUUID(), null, BluetoothActionResult.Success)
    }

    /**
     * Values up to 500 characters go as one write of the object itself, with no begin, end or
     * payload wrapping; longer ones are wrapped and split by segWriteAsync.
     */
    private suspend fun writeAsync(api: BluetoothApi, value: JSONObject): BluetoothResult {
        val str = value.toString()
        Logger.d("Write data via bluetooth: ${TextUtil.maskSensitiveInfoInJSON(str)}")
        if (str.length > 500) {
            return segWriteAsync(api, value);
        }
        return BlueToothManager.writeCharacteristicAsync(this, api, value.toString())
    }

    /**
     * Same slicing as segWriteAsync, but action and token come from the parameters and are put
     * into every frame whatever the token length.
     */
    private suspend fun segWriteAsync2(api: BluetoothApi, payload: JSONObject, action: String, token: String, timeout: Long = 5): BluetoothResult {
        val request = JSONObject()
        request.put("action", action)
        request.put("token", token)
        val raw = payload.toString()
        val messageLength = 400
        val metaData = request.toString()
        val segLength = messageLength - metaData.length
        var offset = 0
        while (offset < raw.length) {
            val toSend: Int = if (raw.length - offset > segLength) segLength else raw.length - offset
            val seg = raw.substring(offset, offset + toSend)
            val segRequest = JSONObject()
            if (offset == 0) {
                segRequest.put("begin", true)
            }
            if (raw.length - offset <= toSend) {
                segRequest.put("end", true)
            }
            segRequest.put("action", action)
            segRequest.put("token", token)
            segRequest.put("payload", seg)
            Logger.d("API: %s, Sending segment from %s to %s", api.getName(), offset, offset + toSend)
            Logger.d(segRequest.toString())
            var result = BlueToothManager.writeCharacteristicAsync(this, api, segRequest.toString())
            if (!result.isValid()) {
                return result;
            }
            if (LocalConfigManager.getInstance().isDeveloperModeEnabled()) {
                Logger.d("API: ${api.getName()}, Sent")
            }
            offset += toSend;
        }
        return BluetoothResult(api.getCharUUID(), null, BluetoothActionResult.Success)
    }

    /**
     * Always wraps the payload as a JSON string inside an envelope with action and token; a short
     * payload gets no begin or end flags, while one over 500 characters is sliced by
     * segWriteAsync2.
     */
    private suspend fun writeAsync2(api: BluetoothApi, payload: JSONObject, action: String, token: String): BluetoothResult {
        val str = payload.toString()
        Logger.d("Write data via bluetooth: ${TextUtil.maskSensitiveInfoInJSON(str)}")
        if (str.length > 500) {
            return segWriteAsync2(api, payload, action, token);
        }
        val json = JSONObject()
        json.put("action", action)
        json.put("token", token)
        json.put("payload", str)
        return BlueToothManager.writeCharacteristicAsync(this, api, json.toString())
    }

    /**
     * Single read; null when the result is invalid or its value is not a JSONObject, so a value of
     * any other type is dropped without a log line beyond the debug print.
     */
    private suspend fun readValueAsync(api: BluetoothApi): JSONObject? {
        val result = BlueToothManager.readCharacteristicAsync(this, api)
        if (!result.isValid()) {
            Logger.e(result.toString())
            return null
        }
        Logger.d(result.value)
        return result.value as? JSONObject
    }
}
