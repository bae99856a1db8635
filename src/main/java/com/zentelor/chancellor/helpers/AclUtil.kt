/*
 * Turns emergency access on or off for either a whole box policy or a single item's policy, and
 * builds the duration choices used for timed access. Each path first records the current policy
 * values, then changes the in-memory policy (acl, timers and qos state), then commits a
 * feature-dependent set of keys through saveAcl. If the commit fails, the recorded values are put
 * back. enableEmergencyAccess handles immediate toggles and reports failure through a rollback
 * callback. save handles a chosen duration and returns the FWResult to the caller.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.SelectTimeOption
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppQos
import com.zentelor.chancellor.data.policy.FWPolicyStateTimer
import com.zentelor.chancellor.dialogs.acl.AclTimerDialog
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.greenrobot.eventbus.EventBus

object AclUtil {

    /**
     * Returns 25 options. The first is 0, labelled "Today". The second is 15*60 = 900 for 15
     * minutes. The rest are hour*3600 for 2 to 24 hours, so "2 Hours" is 7200 and "24 Hours" is
     * 86400.
     */
    fun getCustomOptions(): MutableList<SelectTimeOption> {
        val options: MutableList<SelectTimeOption> = mutableListOf(
            SelectTimeOption(0, "Today"),
            SelectTimeOption(15 * 60, "15 Minutes")
        )

        for (hour in 2..24) {
            options.add(SelectTimeOption(hour * 60 * 60.toLong(), "${hour} Hours"))
        }

        return options
    }

    /**
     * Enabling emergency access sets acl to false. It also saves the current qos.state into
     * app.qos.origin and pauses qos. Disabling turns qos back on only if that saved origin is
     * true.
     */
    private fun enableBoxEmergencyAccess(box: FWBox, enable: Boolean, rollback: () -> Unit) {
        val mPolicy = box.mPolicy
        val timer = mPolicy.aclTimer
        // The copies are taken before anything changes, because the live objects are changed
        // below. Without them, the restore on failure would put back the already-changed values.
        val app = mPolicy.app?.qos?.duplicate()
        val qos = mPolicy.qos?.duplicate()
        // update
        mPolicy.acl = !enable
        mPolicy.aclTimer = null
        if (enable) {
            if (mPolicy.app == null) {
                mPolicy.app = FWPolicyApp()
            }
            if (mPolicy.app?.qos == null) {
                mPolicy.app?.qos = FWPolicyAppQos()
            }
            mPolicy.app?.qos?.origin = qos?.state ?: false
            mPolicy.qos?.state = false
        } else {
            if (mPolicy.app?.qos?.origin == true) {
                mPolicy.qos?.state = true
            }
        }

        // On a failed commit, the recorded values are restored and rollback is called, so the
        // caller can revert whatever it showed.
        CoroutinesUtil.coroutineMain {
            val result = saveAcl(box,null)
            if (!result.isValid) {
                // restore
                mPolicy.acl = enable
                mPolicy.aclTimer = timer
                mPolicy.app?.qos = app
                mPolicy.qos = qos
                rollback()
            }
        }

    }

    fun enableEmergencyAccess(
        box: FWBox,
        context: Context,
        item: IFWPolicyHolder?,
        enable: Boolean,
        rollback: () -> Unit
    ) {
        // If the box supports ACL_TIMER, enabling does not commit anything here. Instead, rollback
        // is called and the timer dialog is shown.
        if (box.hasFeature("ACL_TIMER") && enable) {
            rollback()
            AclTimerDialog(context, item).show()
            return
        }

        if (item == null) {
            enableBoxEmergencyAccess(box, enable, rollback)
            return
        }

        // In the per-item path, qos is forced to true and both timers are cleared, whether enable
        // is true or false.
        val policy = item.getPolicy(box)
        val timer = policy.aclTimer
        val qos = policy.qos
        val qosTimer = policy.qosTimer

        // update
        policy.acl = !enable
        policy.aclTimer = null
        policy.qosTimer = null
        policy.qos = true

        CoroutinesUtil.coroutineMain {
            val result = saveAcl(box,item)
            if (!result.isValid) {
                // restore
                policy.acl = enable
                policy.aclTimer = timer
                policy.qosTimer = qosTimer
                policy.qos = qos
                rollback()
            }
        }
    }

    /**
     * Shows the waiting indicator and chooses which keys to commit from the box's features. The
     * box key set also gets "app" when qos is supported, because app.qos.origin is stored there.
     * The device key set never includes "app".
     */
    private suspend fun saveAcl(box: FWBox, item: IFWPolicyHolder?): FWResult {
        DialogUtil.waitingForResponseStart()
        val keySetDevice = mutableSetOf<String>("acl", "aclTimer")
        val keySetBox = mutableSetOf<String>("acl", "aclTimer")

        if (box.hasFeature("qos")) {
            keySetBox.add("qos")
            keySetBox.add("app")
            keySetDevice.add("qos")
        }
        if (box.hasFeature("QOS_TIMER")) {
            keySetBox.add("qosTimer")
            keySetDevice.add("qosTimer")
        }

        val result = CoroutinesUtil.withContextIO {
            if (item == null) {
                FWBoxApi.commitBoxPolicyWithKeysAsync(box, keySetBox)
            } else {
                FWPolicyApi.commitPolicyWithKeysAsync(box, item, keySetDevice)
            }
        }
        // The waiting indicator is closed before the result is checked, so it closes on both
        // success and failure.
        DialogUtil.waitingForResponseDone()

        if (result.isValid) {
            // The event carries the key set that matches what was actually committed: the device
            // keys when item is non-null, the box keys otherwise.
            EventBus.getDefault()
                .post(FWPolicyChangedEvent(item, if (item != null) keySetDevice else keySetBox))
        } else {
            DialogUtil.showErrorMessage(result)
        }
        return result
    }

    /**
     * A ts of 0 enables access with no aclTimer and pauses qos. A nonzero ts sets aclTimer to that
     * time. qos is paused with a matching qosTimer only when the box has QOS_TIMER and qos was on.
     * For example, with ts=900 and qos on, the result is qos.state=false and qosTimer{state=true,
     * time=900}.
     */
    private suspend fun enableBoxEmergencyAccess(
        box: FWBox,
        ts: Long
    ): FWResult {
        val mPolicy = box.mPolicy
        val origin = mPolicy.acl
        val aclTimer = mPolicy.aclTimer
        val qosTimer = mPolicy.qosTimer
        val appQos = mPolicy.app?.qos?.duplicate()
        val qos = mPolicy.qos?.duplicate()

        if (mPolicy.app == null) {
            mPolicy.app = FWPolicyApp()
        }
        if (mPolicy.app?.qos == null) {
            mPolicy.app?.qos = FWPolicyAppQos()
        }
        mPolicy.acl = false
        if (ts == 0L) {
            mPolicy.aclTimer = null
            mPolicy.app?.qos?.origin = qos?.state ?: false
            mPolicy.qos?.state = false

        } else {
            mPolicy.aclTimer = FWPolicyStateTimer()
            mPolicy.aclTimer!!.apply {
                state = true
                time = ts
            }
            mPolicy.app?.qos?.origin = qos?.state ?: false
            if (box.hasFeature("QOS_TIMER")) {
                if (qos?.state ?: false) {
                    mPolicy.qos?.state = false
                    mPolicy.qosTimer = FWPolicyStateTimer()
                    mPolicy.qosTimer!!.apply {
                        state = true
                        time = ts
                    }
                } else {
                    mPolicy.qosTimer = null
                }
            } else {
                mPolicy.qosTimer = null
            }

        }

        // There is no rollback callback here. The recorded values are restored on failure, and the
        // result is returned so the caller can decide what to do.
        val result = saveAcl(box,null)
        if (!result.isValid) {
            // restore
            mPolicy.acl = origin
            mPolicy.aclTimer = aclTimer
            mPolicy.app?.qos = appQos
            mPolicy.qos = qos
            mPolicy.qosTimer = qosTimer
        }
        return result
    }

    /**
     * A null item uses the box-wide path. For an item, ts 0 turns qos off only if the box has the
     * "qos" feature. A nonzero ts turns qos off and sets a qosTimer only if the box has QOS_TIMER.
     * Otherwise qos is left as it is and qosTimer is cleared.
     */
    suspend fun save(box: FWBox, item: IFWPolicyHolder?, ts: Long): FWResult {
        if (item == null) {
            return enableBoxEmergencyAccess(box, ts)
        }

        val policy = item.getPolicy(box)
        val origin = policy.acl
        val aclTimer = policy.aclTimer
        val qosTimer = policy.qosTimer
        val qos = policy.qos

        policy.acl = false
        if (ts == 0L) {
            policy.aclTimer = null
            if (box.hasFeature("qos")) policy.qos = false
        } else {
            policy.aclTimer = FWPolicyStateTimer()
            policy.aclTimer!!.apply {
                state = true
                time = ts
            }
            if (box.hasFeature("QOS_TIMER")) {
                policy.qos = false
                policy.qosTimer = FWPolicyStateTimer()
                policy.qosTimer!!.apply {
                    state = true
                    time = ts
                }
            } else {
                policy.qosTimer = null
            }
        }

        val result = saveAcl(box,item)
        // All four recorded fields are put back, so a failed commit leaves the item policy exactly
        // as it was before the call.
        if (!result.isValid) {
            // restore
            policy.acl = origin
            policy.aclTimer = aclTimer
            policy.qos = qos
            policy.qosTimer = qosTimer
        }
        return result
    }
}
