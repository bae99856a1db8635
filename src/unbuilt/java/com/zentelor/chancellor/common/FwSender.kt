/*
 * Sends an encrypted FwMessage to a group over LAN, DDNS or the cloud and returns the decrypted
 * reply as an FWResult. sendCommandAsync walks the channel set in order and stops at the first
 * valid result. For LAN and DDNS it calls directSendAsync, which makes one HTTP round trip and
 * decrypts the reply with the group's symmetric key. For CLOUD it calls cloudSendAsync, which
 * posts the message and then polls the group's inbox through cloudPollAsync until findReplyMsg
 * finds a reply whose replyid equals the command's uuid. The cloud path reads the command field
 * that sendCommandAsync sets, and setTimeout should be called before sending so the poll loop's
 * TimeoutChecker matches the request timeout.
 */
package com.zentelor.chancellor.common

import android.text.TextUtils
import android.util.Base64
import com.zentelor.chancellor.api.FwApi
import com.zentelor.chancellor.data.CommandRecord
import com.zentelor.chancellor.data.UniqueRequest
import com.zentelor.chancellor.managers.CommandRecordManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.UniqueRequestManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.model.FwMessage
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.SecureUtil
import com.zentelor.chancellor.utils.TextUtil
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSourceListener
import org.json.JSONException
import org.json.JSONObject
import java.util.zip.Inflater

class FwSender(
        private val mGroup: FWGroup,
        private var channels: Set<FWService.Channel>? = null,
        private var timeout: Long = -1L) {


    /**
     * Defaults to getRetryTimes for the group's model (6 for "red" or "blue", otherwise 5) and is
     * handed to the Counter that caps cloud polls.
     */
    private var receiveRetryMax: Int = getRetryTimes(mGroup.model)
    private var uniqueRequest: UniqueRequest? = UniqueRequestManager.getInstance().submit()
    /**
     * Set by sendCommandAsync and dereferenced with !! throughout cloudPollAsync, so the cloud
     * path only works after sendCommandAsync has stored a command.
     */
    private var command: FWCommand? = null

    /**
     * Starts as TimeoutChecker(-1L) and is replaced only by setTimeout; cloudSendAsync starts it
     * and cloudPollAsync checks it between polls.
     */
    private var timeoutChecker: TimeoutChecker = TimeoutChecker(-1L)

    /**
     * Updates both the timeout passed to every FwApi request and the checker that bounds the whole
     * cloud poll loop.
     */
    fun setTimeout(timeout: Long) {
        this.timeout = timeout
        timeoutChecker = TimeoutChecker(timeout)
    }

    fun setReceiveRetryMax(receiveRetryMax: Int) {
        this.receiveRetryMax = receiveRetryMax
    }

    /**
     * Posts the command to the group's encipher endpoint on the host at port 8833 and reports only
     * whether the transport result is valid. Decryption is attempted just to surface errors in the
     * log and never changes the return value.
     */
    suspend fun pingAsync(command: FWCommand, host: String): Boolean {
        val url = "http://$host:8833/v1/encipher/message/${mGroup.gid}"

        val startTime = System.currentTimeMillis()
        val result = CoroutinesUtil.await {
            FwApi.getInstance().send(mGroup, command.message, url, timeout, false)
        }
        try {
            if(result.isValid()) {
                decryptResult(mGroup, result.asJSON())
            }
        } catch (err: Exception) {
            Logger.e(err.toString())
        }
        val endTime = System.currentTimeMillis()
        // This timing record is written on every ping; when the result is invalid, the URL and
        // error are recorded as two extra entries below.
        CommandRecordManager.getInstance().addRecord(
                CommandRecord(
                        command.message.commandType,
                        command.message.commandItem,
                        startTime,
                        endTime - startTime,
                        FWService.Channel.LAN,
                        CommandRecord.RESULT.SUCCESS
                )
        )

        if(!result.isValid()) {
            CommandRecordManager.getInstance().addRecord( CommandRecord("LANPingUrl", url) )
            CommandRecordManager.getInstance().addRecord( CommandRecord("LANPingError", result.error.toString()) )
        }

        return result.isValid()
    }

    suspend fun sendCommandAsync(command: FWCommand, shouldLog: Boolean = true): FWResult {
        this.command = command
        val msg = command.message

        // The preferred channels are computed once and kept on the instance, so later sends
        // through the same sender reuse that set.
        if(this.channels == null) {
            this.channels = getPreferChannels(mGroup)
        }

        // send message to group by LAN, DDNS and cloud
        var result: FWResult? = null
        // getPreferChannels builds a mutableSetOf, which keeps insertion order, so channels are
        // tried as LAN, then DDNS, then CLOUD. The first valid result ends the loop.
        for(channel in channels!!) {
            if(channel == FWService.Channel.LAN || channel == FWService.Channel.DDNS) {

                result = directSendAsync(msg, channel, shouldLog)

            } else if(channel == FWService.Channel.CLOUD) {
                result = cloudSendAsync(msg)
            }

            val real = result!!
            if(real.isValid()) {
                break
            }
            val commandString = command.message.jsonData.toString()
            Logger.e("$commandString: ${real.errorMessage}")
            // A dropped connection on a command whose JSON contains "reset" is treated as success
            // with an empty JSONObject and returns at once, without trying the remaining channels.
            if(real.errorMessage.contains("unexpected end of stream on") && commandString.contains("reset")) {
                return FWResult(JSONObject(), null)
            }
        }

        result = result!!
        // every channel failed: hand back the last failure as is
        if(!result.isValid()) {
            return result
        }
        val jsonObject = result.asJSON()

        // A transport-valid reply can still be a failure. For {"code":500,"message":"busy"} this
        // returns an FWResult carrying Exception("busy"). A reply with no "code" defaults to 0 and
        // fails the same way.
        if(jsonObject.optInt("code", 0) != 200 ) {
            Logger.e(jsonObject.toString())
            return FWResult(jsonObject, Exception(jsonObject.optString("message")))
        }

        return result
    }

    private suspend fun cloudReceiveAsync(): FWResult {
        return CoroutinesUtil.await {
            FwApi.getInstance().receiveMsgFromGroup(this.mGroup, this.timeout)
        }
    }

    /**
     * The sendMessageToGroup result only confirms the post. The actual reply comes from polling,
     * and the poll is timed from startTime taken before the post.
     */
    private suspend fun cloudSendAsync(message: FwMessage, shouldLog: Boolean = true): FWResult {
        val startTime = System.currentTimeMillis()
        timeoutChecker.start()
        val result = FwApi.getInstance().sendMessageToGroup(
            mGroup,
            message,
            timeout,
            shouldLog
        )

        if(!result.isValid()) {
            return result
        }

        return cloudPollAsync(startTime)
    }

    /**
     * Fetches the inbox once, then loops until a matching reply is found. Each pass counts an
     * attempt, gives up with TIME_OUT if the checker has expired or the counter is at its max, and
     * otherwise waits the counter's retry delay and fetches again.
     */
    private suspend fun cloudPollAsync(startTime: Long): FWResult {
        var replyMessage: JSONObject?
        val counter = Counter(receiveRetryMax)
        if (counter.hasReachMax()) {
            return FWResult.TIME_OUT
        }
        var replyid = command!!.message.uuid
        Logger.d("cloudReceiveAsync: ${counter.count}, $replyid")
        var result = cloudReceiveAsync()
        replyMessage = this.findReplyMsg(result, replyid)
        var currentBox = FWBoxManager.getInstance().currentBox
        while (replyMessage == null) {
            counter.count()
            if (this.timeoutChecker.isTimeout() || counter.hasReachMax()) {
                // The failed attempt is recorded only when the current box is in debug mode; the
                // caller still gets TIME_OUT either way.
                if (currentBox != null && currentBox.mDebugMode) {
                    val endTime = System.currentTimeMillis()
                    CommandRecordManager.getInstance().addRecord(
                            CommandRecord(
                                    command!!.message.commandType,
                                    command!!.message.commandItem,
                                    startTime,
                                    endTime - startTime,
                                    FWService.Channel.CLOUD,
                                    CommandRecord.RESULT.FAIL
                            )
                    )
                }
                return FWResult.TIME_OUT
            }
            val waitMills = counter.retryAfterTimeInMills()
            delay(waitMills)

            // The counter is checked again after the delay, before another fetch is made.
            if (counter.hasReachMax()) {
                return FWResult.TIME_OUT
            }
            // The replyid is re-read from the stored command on each pass, and the current box is
            // refreshed alongside it for the debug-mode check.
            replyid = command!!.message.uuid
            Logger.d("cloudReceiveAsync: ${counter.count}, $replyid")
            result = cloudReceiveAsync()
            replyMessage = this.findReplyMsg(result, replyid)
            currentBox = FWBoxManager.getInstance().currentBox
        }

        if (currentBox != null && currentBox.mDebugMode) {
            val endTime = System.currentTimeMillis()
            CommandRecordManager.getInstance().addRecord(
                    CommandRecord(
                            command!!.message.commandType,
                            command!!.message.commandItem,
                            startTime,
                            endTime - startTime,
                            FWService.Channel.CLOUD,
                            CommandRecord.RESULT.SUCCESS
                    )
            )
        }

        return FWResult(replyMessage, null)
    }

    /**
     * Base64-decodes the payload, then inflates it with a zlib Inflater in 1024-byte chunks. Each
     * chunk is turned into a String with the platform default charset and appended until the
     * stream reports finished.
     */
    @Throws
    private fun decompress(payload: String): String {
        val decoded = Base64.decode(payload, Base64.DEFAULT)
        val dec = Inflater()
        dec.setInput(decoded)
        val string = StringBuffer()
        val buffer = ByteArray(1024)
        while (!dec.finished()) {
            val count = dec.inflate(buffer)
            string.append(String(buffer.take(count).toByteArray()))
        }
        // end() frees the Inflater's native memory; the Inflater cannot be used after this.
        dec.end()
        return string.toString()
    }

    /**
     * Scans the inbox "data" array in order and returns the inner message.data object of the first
     * entry whose replyid matches. For each entry it strips quotes from "message", AES-decrypts it
     * with the first 32 characters of the group's symmetric key and parses the result as JSON. A
     * JSONException in any entry ends the whole search with null, and the poll loop then fetches
     * again.
     */
    private fun findReplyMsg(result: FWResult, replyid: String?): JSONObject? {
        if (result.isValid()) {
            try {
                val dataArray = result.asJSON().getJSONArray("data")
                val count = dataArray.length()

                if (count > 0) {
                    for (i in 0 until count) {
                        var targetJson = dataArray.getJSONObject(i)
                        val message = targetJson.getString("message").replace("\"", "")
                        val aesKey = mGroup.symmetricKey!!.substring(0, 32)
                        var decrypted = SecureUtil.aesDecrypt(message, aesKey)
                        var decrypted_json = JSONObject(decrypted)

                        // When compressMode is true and "data" is non-empty, "data" holds Base64
                        // zlib JSON that replaces the decrypted envelope before the match.
                        val needUncompress = decrypted_json.optBoolean("compressMode", false)
                        val compressed = decrypted_json.optString("data")
                        if (needUncompress && compressed != "") {
                            // Reset decrypted_json
                            decrypted = decompress(compressed)
                            decrypted_json = JSONObject(decrypted)
                        }
                        if (decrypted_json.has("message")) {
                            val msgObj = decrypted_json.getJSONObject("message")
                            val msgData = msgObj.optJSONObject("data")

                            // For example, with replyid "abc", an envelope
                            // {"message":{"data":{"replyid":"abc"}}} matches and the inner data
                            // object is returned. If "data" exists but is not an object,
                            // getJSONObject throws and the search stops.
                            if (msgObj.has("data") && replyid == msgObj.getJSONObject("data")
                                            .optString("replyid")
                            ) {
                                val replidLog = replyid
                                val card = decrypted_json.toString()
                                Logger.d(
                                        "[Searching Message] $i. Found message for replyid $replidLog: ${TextUtil.maskSensitiveInfoInJSON(
                                                card
                                        )}"
                                )
                                return msgData
                            }
                        }

                        if (i == count - 1) {
                            return null
                        }
                    }
                }
            } catch (err: JSONException) {
                Logger.e(err.toString())
            }
        }
        return null
    }

    /**
     * Any exception here becomes FWResult(null, err), which lets sendCommandAsync log it and move
     * on to the next channel.
     */
    private suspend fun directSendAsync(
            msg: FwMessage,
            channel: FWService.Channel,
            shouldLog: Boolean = true
    ): FWResult {
        try {
            val service: FWService?

            service = FWServiceManager.getInstance().findServiceByGid(mGroup.gid)
            // The registered service for the group's gid is preferred when it has an address for
            // the requested channel: ddns for DDNS, internalIpAddress for LAN. Otherwise the
            // group's own URL for that channel is used.
            val url = if (service != null
                    && ((channel == FWService.Channel.DDNS && !TextUtils.isEmpty(service.ddns))
                    || (channel == FWService.Channel.LAN && !TextUtils.isEmpty(service.internalIpAddress)))
            ) {
                service.getMessageUrl(channel)
            } else {
                mGroup.getMessageUrl(channel)
            }

            val startTime = System.currentTimeMillis()
            val result = CoroutinesUtil.await {
                FwApi.getInstance().send(mGroup, msg, url, timeout, shouldLog)
            }
            val currentBox = FWBoxManager.getInstance().currentBox
            if (currentBox != null && currentBox.mDebugMode) {
                val endTime = System.currentTimeMillis()
                CommandRecordManager.getInstance().addRecord(
                        CommandRecord(
                                msg.commandType,
                                msg.commandItem,
                                startTime,
                                endTime - startTime,
                                channel,
                                CommandRecord.RESULT.SUCCESS
                        )
                )
            }

            if(result.isValid()) {
                // The reply's "message" field is decrypted. A decrypt or parse failure throws and
                // is caught below as a failed result.
                return FWResult(decryptResult(mGroup, result.asJSON()))
            }

            return result

        } catch (err: Exception) {
            Logger.e(err.toString())
            return FWResult(null, err)
        }
    }

    /**
     * Always streams to the group's LAN URL and returns the event source, so the caller can cancel
     * the stream.
     */
    fun sendSSE(message: FwMessage, eventSourceListener: EventSourceListener, shouldLog: Boolean = true): RealEventSource {
        val url = mGroup.getMessageUrl(FWService.Channel.LAN)
        return FwApi.getInstance().sendSSE(mGroup, message, eventSourceListener, url, timeout, shouldLog)
    }

    /**
     * LAN is added when the group reports LAN as AVAILABLE. DDNS is added when the matching box's
     * policy allows external access. CLOUD is always added last. For example, LAN available with
     * external access off gives {LAN, CLOUD}.
     */
    private fun getPreferChannels(group: FWGroup): Set<FWService.Channel> {
        val result = mutableSetOf<FWService.Channel>()
        if(group.lanAvailibility  == FWGroup.Availibility.AVAILABLE) {
            result.add(FWService.Channel.LAN)
        }

        var currentBox = FWBoxManager.getInstance().currentBox
        // The current box is used if it belongs to this group; otherwise the box is looked up in
        // the cache by gid. If there is no current box, no lookup happens and DDNS is left out.
        if(currentBox != null && currentBox.gid != group.gid) {
            currentBox = FWBoxManager.getInstance().getFromCache(group.gid, false)
        }
        if(currentBox?.mPolicy?.externalAccessState == true) {
            result.add(FWService.Channel.DDNS)
        }

        result.add(FWService.Channel.CLOUD)

        return result
    }

    companion object {
        fun decryptResult(group: FWGroup, result: JSONObject): JSONObject {
            val encryptedData = result.optString("message")
            return decryptResult(group, encryptedData, true)
        }

        /**
         * An explicit retryMax wins. getRetryTimes("red") is 6, getRetryTimes("green") is 5 and
         * getRetryTimes("red", 2) is 2.
         */
        fun getRetryTimes(model: String, retryMax: Int? = null): Int {
            if(retryMax != null) return retryMax
            return if(model == "red" || model == "blue") {
                6
            }else {
                5
            }
        }

        /**
         * Uses the first 32 characters of the symmetric key as the AES key and throws if the
         * plaintext is not JSON. The JSONObject overload passes log = true, so direct replies log
         * their masked plaintext.
         */
        fun decryptResult(group: FWGroup, message: String, log: Boolean = false): JSONObject {
            val key = group.symmetricKey!!.substring(0, 32)
            val decrypted = SecureUtil.aesDecrypt(message.toString(), key)
            if(log) {
                Logger.d("Response plain json: " + TextUtil.maskSensitiveInfoInJSON(decrypted))
            }
            return JSONObject(decrypted)
        }
    }
}
