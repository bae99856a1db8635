/*
 * Sends one command message to a firewall group over a chosen set of channels (LAN, DDNS, MSP
 * proxy or cloud) and turns the reply into an FWResult. sendCommandAsync tries channels in set
 * order and stops at the first reply whose JSON code is 200. Direct replies are decrypted with the
 * group's EDKey. The cloud path posts the message, then polls the group's message feed until an
 * entry's replyid matches the command uuid or the retry or time budget runs out. sendCommandAsync
 * stores the command that polling reads, and setTimeout replaces the checker that bounds polling,
 * so both must happen before a cloud send.
 */
package com.zentelor.chancellor.api

import android.text.TextUtils
import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.core.TimeoutChecker
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.CommandRecord
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.CommandRecordManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.UniqueRequestManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.FwMessage
import com.orhanobut.logger.Logger
import java.util.zip.Inflater
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSourceListener
import org.json.JSONException
import org.json.JSONObject

class FwSender(private val group: FWGroup, private var channels: Set<FWService.Channel>? = null, timeout: Long = -1) {
    companion object {
        /**
         * Reads the response's "message" field, which optString turns into an empty string when it
         * is absent, and decrypts it with logging on.
         */
        fun decryptResult(group: FWGroup, result: JSONObject): JSONObject {
            val message = result.optString("message")
            return decryptResult(group, message, true)
        }

        /**
         * The plaintext is masked before logging. A JSONException from the JSONObject constructor
         * propagates when the decrypted text is not JSON.
         */
        fun decryptResult(group: FWGroup, message: String, log: Boolean = false): JSONObject {
            val decrypted = SecureUtil.aesDecrypt(message, group.EDKey)
            if (log)
                Logger.d("Response plain json: " + TextUtil.maskSensitiveInfoInJSON(decrypted))
            return JSONObject(decrypted)
        }

        /**
         * An explicit retryMax wins, e.g. getRetryTimes("x", 3) gives 3. Otherwise every model,
         * matched or not, gives 8.
         */
        fun getRetryTimes(model: String, retryMax: Int? = null): Int {
            if (retryMax != null) return retryMax
            if (model == "red") return 8
            if (model == "blue") return 8
            return 8
        }
    }


    // latest copy of the group from the manager, falling back to the one given at construction
    private val mGroup: FWGroup
        get() {
            // The group is looked up again on every access, so values updated in FWGroupManager
            // during a send are used by later steps.
            val group = FWGroupManager.getInstance().findFwGroupById(group.gid)
            if (group != null) {
                return group
            }
            return this.group
        }

    /**
     * Set by sendCommandAsync. cloudPollAsync reads it with !!, so polling needs a prior
     * sendCommandAsync on this instance.
     */
    private var command: FWCommand? = null
    /**
     * Starts with -1 and is replaced only in setTimeout. The constructor's timeout argument does
     * not create a new checker.
     */
    private var timeoutChecker: TimeoutChecker = TimeoutChecker(-1)
    private var timeout: Long = -1
    /**
     * Maximum poll count passed to Counter in cloudPollAsync. init overwrites it from the group's
     * model.
     */
    private var receiveRetryMax = 8

    /**
     * Sets both the per-request timeout handed to the API calls and the checker that limits total
     * cloud polling time.
     */
    fun setTimeout(timeout: Long) {
        this.timeout = timeout
        timeoutChecker = TimeoutChecker(timeout)
    }

    private var uniqueRequest = UniqueRequestManager.getInstance().submit()

    /**
     * The constructor timeout is stored only as the per-request timeout.
     */
    init {
        this.timeout = timeout
        setReceiveRetryMax(getRetryTimes(mGroup.model))
    }

    /**
     * Posts straight to port 8833 of the given host, bypassing channel selection. The reply is
     * decrypted only to check it. Decryption errors are just logged, so the return value depends
     * only on transport validity.
     */
    suspend fun pingAsync(command: FWCommand, host: String): Boolean {
        val url = Constants.serverUrl("http://$host:8833/v1/encipher/message/${mGroup.gid}")
        val startTime = System.currentTimeMillis()
        val result = FWGroupApi.getInstance().sendAsync(mGroup, command.message, url, timeout, false)
        try {
            if (result.isValid) {
                decryptResult(mGroup, result.asJSON())
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        val endTime = System.currentTimeMillis()
        // A LAN timing record is added after every ping. When the call failed, two more records
        // carry the URL and the error text.
        CommandRecordManager.getInstance().addRecord(
                CommandRecord(command.message.commandType,
                        command.message.commandItem,
                        startTime,
                        endTime - startTime,
                        FWService.Channel.LAN,
                        CommandRecord.RESULT.SUCCESS))
        if (!result.isValid) {
            CommandRecordManager.getInstance().addRecord(CommandRecord("LANPingUrl", url))
            CommandRecordManager.getInstance().addRecord(CommandRecord("LANPingError", result.error.toString()))
        }
        return result.isValid
    }

    /**
     * A valid reply whose code is not 200 returns at once with an Exception holding its message,
     * and no further channel is tried. An invalid reply falls through to the next channel, so
     * after the loop the last channel's failure is returned.
     */
    suspend fun sendCommandAsync(command: FWCommand, shouldLog: Boolean = true): FWResult {
        this.command = command
        val message = command.message
        var response: FWResult? = null

        // Computed once and kept in the field, so later calls on this instance reuse the same
        // channels.
        if (channels == null) {
            channels = getPreferChannels(mGroup)
        }

        for (channel in channels!!) {
            when (channel) {
                FWService.Channel.CLOUD -> {
                    // Temporary-access groups send CLOUD traffic through the MSP proxy instead.
                    response = if (mGroup.isTempAccess) {
                        directMSPSendAsync(message)
                    } else {
                        cloudSendAsync(message)
                    }
                }
                FWService.Channel.MSP -> {
                    response = directMSPSendAsync(message)
                }
                FWService.Channel.LAN -> {
                    response = directSendAsync(message, FWService.Channel.LAN, shouldLog)
                }
                FWService.Channel.DDNS -> {
                    response = directSendAsync(message, FWService.Channel.DDNS, shouldLog)
                }
                else -> {
                }
            }
            if (response!!.isValid) {
                val resultJSON = response.asJSON()
                // A missing code defaults to 0 and counts as an error. For example,
                // {"code":403,"message":"denied"} returns an FWResult carrying
                // Exception("denied").
                val code = resultJSON.optInt("code", 0)
                if (code == 200) {
                    break
                } else {
                    Logger.e(resultJSON.toString())
                    return FWResult(resultJSON, Exception(resultJSON.optString("message")))
                }
            } else {
                val cmd = command.message.JSONData.toString()
                Logger.e(cmd + ": " + response.errorMessage)
                // A dropped stream on a command whose JSON contains "reset" is treated as success:
                // an empty JSON result with no error, and no further channels are tried.
                if (response.errorMessage.contains("unexpected end of stream on") && cmd.contains("reset")) {
                    response = FWResult(JSONObject(), null)
                    break
                }
            }
        }

        return response!!
    }

    fun setReceiveRetryMax(retryMax: Int) {
        receiveRetryMax = retryMax
    }

    /**
     * Wraps the blocking receiveMsgFromGroup call in CoroutinesUtil.await so it can be called from
     * a coroutine.
     */
    private suspend fun cloudReceiveAsync(since: Long): FWResult {
        return CoroutinesUtil.await {
            FWGroupApi.getInstance().receiveMsgFromGroup(mGroup, since, timeout)
        }
    }

    private suspend fun cloudSendAsync(message: FwMessage, shouldLog: Boolean = true): FWResult {
        val startTime = System.currentTimeMillis()
        // The checker starts before posting, so the posting time counts against the polling
        // budget. A failed post returns without polling.
        timeoutChecker.start()
        val result = FWGroupApi.getInstance().sendMessageToGroup(mGroup, message, timeout, shouldLog)
        if (!result.isValid) {
            return result
        }

        return cloudPollAsync(startTime)
    }

    /**
     * Each round fetches messages since 30 minutes before the send, in seconds. For example,
     * startTime 2,000,000 ms gives 2000 − 1800 = 200. A round that finds the reply returns it at
     * once. A miss advances the counter and ends with TIME_OUT when the checker times out or the
     * counter reports its maximum. Otherwise it waits the delay the counter gives.
     */
    private suspend fun cloudPollAsync(startTime: Long): FWResult {
        // retry when cloud not response
        val counter = Counter(receiveRetryMax)
        // get message from last half hour
        val since = startTime / 1000 - 30 * 60

        while (!counter.hasReachMax()) {
            val id = command!!.message.uuid
            Logger.d("cloudReceiveAsync: ${counter.count}, $id")
            val result = cloudReceiveAsync(since)

            // if message is recv, even the cmd result content is invalid,
            // the count couldn't add. Only message is wrong, count will add

            val reply = findReplyMsg(result, id)
            val endTime = System.currentTimeMillis()

            // Timing records are kept only when the current box is in debug mode.
            val box = FWBoxManager.getInstance().currentBox
            if (reply != null) {
                if (box != null && box.mDebugMode) {
                    CommandRecordManager.getInstance().addRecord(
                            CommandRecord(command!!.message.commandType,
                                    command!!.message.commandItem,
                                    startTime,
                                    endTime - startTime,
                                    FWService.Channel.CLOUD,
                                    CommandRecord.RESULT.SUCCESS))
                }
                return FWResult(reply, null)
            }

            // if recv fail, check timeout
            counter.count()
            if (timeoutChecker.isTimeout() || counter.hasReachMax()) {
                if (box != null && box.mDebugMode) {
                    val endTime = System.currentTimeMillis()
                    CommandRecordManager.getInstance().addRecord(
                            CommandRecord(command!!.message.commandType,
                                    command!!.message.commandItem,
                                    startTime,
                                    endTime - startTime,
                                    FWService.Channel.CLOUD,
                                    CommandRecord.RESULT.FAIL))
                }
                return FWResult.TIME_OUT
            }

            // wait before polling again
            val retrySleepTime = counter.retryAfterTimeInMills()
            kotlinx.coroutines.delay(retrySleepTime)
            if (counter.hasReachMax()) {
                break
            }
        }

        return FWResult.TIME_OUT
    }

    /**
     * Base64-decodes the text, then inflates it with a default Inflater, which expects
     * zlib-wrapped data, 1024 bytes at a time. end() releases the inflater's native memory.
     */
    private fun decompress(pResult: String): String {
        val decodedBytes = android.util.Base64.decode(pResult, android.util.Base64.DEFAULT)

        val decompressor = Inflater()
        decompressor.setInput(decodedBytes)

        val byteArray = StringBuffer()
        val buffer = ByteArray(1024)
        while (!decompressor.finished()) {
            val count = decompressor.inflate(buffer)
            byteArray.append(String(buffer.take(count).toByteArray()))
        }
        decompressor.end()

        return byteArray.toString()
    }

    /**
     * Walks the "data" array of a receive result. Each entry's "message" has all double quotes
     * removed and is decrypted. Errors in one entry are logged and skipped, so later entries are
     * still searched. A missing array is caught as JSONException and yields null.
     */
    private fun findReplyMsg(result: FWResult, id: String?): JSONObject? {
        if (result.isValid) {
            try {
                val msgs = result.asJSON().getJSONArray("data")
                for (i in 0 until msgs.length()) {
                    try {
                        val data = msgs.getJSONObject(i)
                        var msg = data.getString("message")
                        msg = msg.replace("\"", "")
                        // aesDecrypt's result is asserted non-null. A null throws inside the
                        // per-entry try and that entry is skipped.
                        val str = SecureUtil.aesDecrypt(msg, mGroup.EDKey)!!
                        if (!str.isEmpty()) {
                            var json = JSONObject(str)
                            val compressMode = json.optBoolean("compressMode", false)
                            val pResult = json.optString("data")
                            var decompressed = ""
                            // When compressMode is true, the decompressed inner "data" replaces
                            // the outer JSON. If decompression or parsing fails, the outer JSON is
                            // kept and searched instead.
                            if (compressMode && pResult != "") {
                                // message is ziped
                                try {
                                    decompressed = decompress(pResult)
                                    json = JSONObject(decompressed)
                                } catch (e: Exception) {
                                    Logger.e(e.toString())
                                }
                            }
                            if (!json.has("message")) {
                                continue
                            }
                            val jsonMsg = json.getJSONObject("message")
                            if (!jsonMsg.has("data")) {
                                continue
                            }
                            val jsonData = jsonMsg.getJSONObject("data")
                            val reqId = jsonData.optString("replyid")
                            // optString gives "" for a missing replyid, so a null id never
                            // matches. The reply returned is message.data.
                            if (id == reqId) {
                                // decompressed stays "" for uncompressed messages, so this log
                                // then shows no message body.
                                Logger.d("[Searching Message] $i. " + TextUtil.maskSensitiveInfoInJSON(decompressed))
                                return jsonMsg.optJSONObject("data")
                            }
                        }
                    } catch (e: Exception) {
                        Logger.e(e.toString())
                    }
                }
            } catch (e: JSONException) {
                Logger.e(e.toString())
            }
        }
        return null
    }

    /**
     * A service from FWServiceManager supplies the URL only when it has a non-empty address for
     * the requested channel, either the DDNS name or the internal IP. Otherwise the group builds
     * the URL. Exceptions from URL lookup, sending or decryption are returned as FWResult(null,
     * e), never thrown.
     */
    private suspend fun directSendAsync(message: FwMessage, channel: FWService.Channel, shouldLog: Boolean = true): FWResult {
        try {
            var url: String
            val service = FWServiceManager.findServiceByGid(mGroup.gid)
            if (service != null && ((channel == FWService.Channel.DDNS && !TextUtils.isEmpty(service.ddns)) || (channel == FWService.Channel.LAN && !TextUtils.isEmpty(service.internalIpAddress)))) {
                url = service.getMessageUrl(channel)
            } else {
                url = mGroup.getMessageUrl(channel)
            }
            val startTime = System.currentTimeMillis()
            val result = FWGroupApi.getInstance().sendAsync(mGroup, message, url, timeout, shouldLog)
            val endTime = System.currentTimeMillis()
            val box = FWBoxManager.getInstance().currentBox
            if (box != null && box.mDebugMode) {
                CommandRecordManager.getInstance().addRecord(
                        CommandRecord(message.commandType,
                                message.commandItem,
                                startTime,
                                endTime - startTime,
                                channel,
                                CommandRecord.RESULT.SUCCESS))
            }
            if (result.isValid) {
                // Only valid responses are decrypted. Invalid ones are returned unchanged.
                return FWResult(decryptResult(mGroup, result.asJSON()))
            }
            return result
        } catch (e: Exception) {
            Logger.e(e.toString())
            return FWResult(null, e)
        }
    }

    private suspend fun directMSPSendAsync(message: FwMessage): FWResult {
        try {
            val item = mGroup.mspItem
            // The URL is built from the group's MSP item server, and the proxy response is
            // returned without decryption here.
            val url = Constants.serverUrl("" + item?.server + "/v1/proxy/send2box")
            return FWMSPApi.getInstance().sendToBoxAsync(mGroup, message, url, timeout)
        } catch (e: Exception) {
            Logger.e(e.toString())
            return FWResult(null, e)
        }
    }

    /**
     * Always uses the group's LAN URL with no service lookup. Exceptions propagate to the caller,
     * who gets the event source back and can cancel it.
     */
    @Throws(Exception::class)
    fun sendSSE(message: FwMessage, eventSourceListener: EventSourceListener, shouldLog: Boolean = true): RealEventSource {
        val url = mGroup.getMessageUrl(FWService.Channel.LAN)
        return FWGroupApi.getInstance().sendSSE(mGroup, message, eventSourceListener, url, timeout, shouldLog)
    }

    /**
     * mutableSetOf keeps insertion order, and that order is the try order in sendCommandAsync. For
     * example, LAN available, no MSP item and external access on give [LAN, DDNS, CLOUD].
     */
    private fun getPreferChannels(group: FWGroup): Set<FWService.Channel> {
        val channels = mutableSetOf<FWService.Channel>()
        if (group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
            channels.add(FWService.Channel.LAN)
        }

        // Uses the current box only when it belongs to this group. Otherwise the box comes from
        // the cache.
        var box = FWBoxManager.getInstance().currentBox
        if (box != null && box.gid != group.gid) {
            box = FWBoxManager.getInstance().getFromCache(group.gid, false)
        }

        // LAN is also added when the group has no MSP item and the box reports being in the LAN. A
        // second add of LAN is ignored by the set.
        if (group.mspItem == null && box != null && box.isInLan()) {
            channels.add(FWService.Channel.LAN)
        }

        if (box?.mPolicy?.externalAccessState == true) {
            channels.add(FWService.Channel.DDNS)
        }

        // One of MSP or CLOUD is always added last, so the returned set is never empty.
        if (group.mspItem != null) {
            channels.add(FWService.Channel.MSP)
        } else {
            channels.add(FWService.Channel.CLOUD)
        } 

        return channels
    }
}
