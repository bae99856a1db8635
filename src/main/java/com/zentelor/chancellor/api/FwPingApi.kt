/*
 * Checks whether a group answers a ping command, either directly at a host IP or over the cloud
 * channel, retrying under a Counter. The secondary constructors fill in the current group from
 * FWGroupManager; the no-argument form also takes that group's cached IP. checkAvailability makes
 * a fresh FwSender and ping command on each attempt, picks the path from channels, and returns
 * true on the first live reply. The companion builds the shared ping command, a CMD whose data is
 * {"item":"ping"}, and offers a one-shot send that allows three receive retries.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.core.Counter
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import kotlinx.coroutines.delay
import org.json.JSONObject

class FwPingApi(
    private val mGroup: FWGroup?,
    private val mHostIp: String?,
    private val channels: Set<FWService.Channel>?
) {

    constructor(group: FWGroup?, hostIp: String?) : this(group, hostIp, null)

    /**
     * Uses !! on the current group, so it throws NullPointerException when FWGroupManager has no
     * current group.
     */
    constructor(): this(FWGroupManager.getInstance().currentGroup, FWGroupManager.getInstance().currentGroup!!.cachedIp)

    /**
     * The host IP is null here, so checkAvailability can reach the group only through the given
     * channels.
     */
    constructor(channels: Set<FWService.Channel>): this(FWGroupManager.getInstance().currentGroup, null, channels)

    /**
     * retry is handed to Counter as the maximum, and the loop returns false once hasReachMax
     * reports true. A new sender is made on each pass, so the timeouts set below don't carry over
     * between attempts.
     */
    suspend fun checkAvailability(retry: Int): Boolean {
        val counter = Counter(retry)
        while (!counter.hasReachMax()) {
            val sender = FwSender(mGroup!!, channels)
            val command = buildPingCommand()
            var alive = false
            // Null channels mean a direct ping to mHostIp with a timeout of 15. An empty or
            // missing IP sends nothing, and the attempt counts as a failure.
            if (channels == null) {
                sender.setTimeout(15)
                if (!mHostIp.isNullOrEmpty()) {
                    alive = sender.pingAsync(command, mHostIp)
                }
            } else if (channels.isNotEmpty() && channels.first() == FWService.Channel.CLOUD) {
                sender.setTimeout(30)
                alive = sender.sendCommandAsync(command, false).isValid
            }
            if (alive) {
                return true
            } else {
                // The counter is advanced before the retry delay is read from it.
                counter.count()
                delay(counter.retryAfterTimeInMills())
            }
        }

        return false
    }

    companion object {
        suspend fun pingAsync(group: FWGroup): FWResult {
            val sender = FwSender(group)
            sender.setReceiveRetryMax(3)
            return sender.sendCommandAsync(buildPingCommand())
        }

        fun buildPingCommand(): FWCommand {
            val data = JSONObject()
            data.put("item", "ping")
            return FWCommand.Builder()
                .createByType(FWCommand.Type.CMD)
                .setData(data.toString())
                .build()
        }
    }
}
