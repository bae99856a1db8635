/*
 * Keeps one shared checker per process that tracks whether one box's group can be reached by LAN
 * and by DDNS. resumeCheck starts a loop that only posts an availability-check event each minute,
 * and a listener is expected to call checkAsync in response. checkAsync sets the DDNS state, then
 * pings the cached LAN address, and each step copies its result onto the group manager's current
 * group when the gids match. resumeCheck cancels any earlier loop first, so only one loop runs per
 * instance.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.api.FwPingApi
import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWLANAvailabilityChangedEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class CheckChannel private constructor(var box: FWBox) {

    /**
     * Handle to the periodic event loop; it stays null until resumeCheck is called for the first
     * time.
     */
    private var job: Job? = null

    companion object {
        private var instance: CheckChannel? = null

        @Synchronized
        fun getInstance(): CheckChannel? {
            return instance
        }

        @Synchronized
        fun getInstance(box: FWBox): CheckChannel {
            if (getInstance() == null) {
                instance = CheckChannel(box)
            } else {
                getInstance()!!.box = box
            }
            return getInstance()!!
        }
    }

    /**
     * Cancels the loop without clearing job, so calling this again, or calling it before
     * resumeCheck, does nothing.
     */
    fun pauseCheck() {
        if (job != null) {
            if (job!!.isActive)
                job!!.cancel()
        }
    }

    fun resumeCheck() {

        // Stops the previous loop so that restarting never leaves two loops posting events.
        pauseCheck()

        job = CoroutinesUtil.coroutineIO {
            while (true) {
                // Request an availability check once a minute
                EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(box.gid))
                delay(1000 * 60)
            }
        }
        job?.start()
    }

    /**
     * Sends no network traffic: DDNS availability comes only from the box policy's
     * externalAccessState flag.
     */
    private fun pingDDNS() {
        val group = box.group
        if(box.mPolicy.externalAccessState) {
            group.ddnsAvailibility = FWGroup.Availibility.AVAILABLE
        }
        else{
            group.ddnsAvailibility = FWGroup.Availibility.UNAVAILABLE
        }
        patchGroup(group)
    }

    private suspend fun pingLANAsync() {
        val group = box.group
        // The old value is saved before any change so that a change event is posted only on a real
        // transition.
        val availibility = group.lanAvailibility
        val start = System.currentTimeMillis()
        if (!group.cachedIp.isNullOrEmpty()) {
            val fwPingApi = FwPingApi(group, group.cachedIp)
            val connected = fwPingApi.checkAvailability(1)
            if (connected) {
                Logger.d("[pingLAN] connected to ${group.cachedIp}")
                // Half of the elapsed time is stored as the speed, so a check that took 80 ms
                // records 40.
                group.lanSpeed = (System.currentTimeMillis() - start) / 2
                group.lanAvailibility = FWGroup.Availibility.AVAILABLE
            } else {
                Logger.e("[pingLAN] cannot connect to ${group.cachedIp}")
                group.lanAvailibility = FWGroup.Availibility.UNAVAILABLE
            }
        } else {
            Logger.e("[pingLAN] cannot connect to ${group.cachedIp}")
            group.lanAvailibility = FWGroup.Availibility.UNAVAILABLE
        }
        if (availibility != group.lanAvailibility) {
            EventBus.getDefault().post(
                FWLANAvailabilityChangedEvent(
                    availibility,
                    group.lanAvailibility
                )
            )
        }

        patchGroup(group)

    }

    private fun patchGroup(group: FWGroup) {
        val pastedGroup = FWGroupManager.getInstance().currentGroup
        Logger.d("patchGroup: ${group.gid}, ${pastedGroup?.gid}")
        // If there is no current group the comparison is false, so nothing is copied.
        if (group.gid == pastedGroup?.gid) {
            pastedGroup.lanAvailibility = group.lanAvailibility
            pastedGroup.cachedIp = group.cachedIp
            pastedGroup.cachedSecondaryIp = group.cachedSecondaryIp
            pastedGroup.cachedDdns = group.cachedDdns
            pastedGroup.ddnsAvailibility = group.ddnsAvailibility
        }
    }

    suspend fun checkAsync() {
        pingDDNS()
        pingLANAsync()
    }

}
