/*
 * Changes the acl flag and acl timer of a box policy, or of the item's policy when an item is
 * given, and commits just those two keys. enableAcl and save first change the in-memory policy and
 * then call saveAcl. If the result is invalid, they restore the old values. saveAcl shows the
 * waiting state, commits on IO, then posts a change event or shows the error.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.FWPolicyAclTimer
import com.zentelor.chancellor.data.SelectTimeOption
import com.zentelor.chancellor.dialogs.acl.AclTimerDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.greenrobot.eventbus.EventBus

object AclUtil {

    /**
     * Builds a new list on each read with 25 entries: 0 for Today, 1800 (60×30), then 7200 up to
     * 86400 in hourly steps.
     */
    val customOptions: List<SelectTimeOption>
        get() {
            val timeOptions = ArrayList<SelectTimeOption>()

            timeOptions.add(SelectTimeOption(0, "Today"))

            timeOptions.add(SelectTimeOption(60 * 30, "30 Minutes"))

            for (i in 2..24) {
                timeOptions.add(SelectTimeOption(60 * 60 * i, "$i Hours"))
            }

            return timeOptions
        }

    fun enableAcl(box: FWBox, context: Context, item: IFWPolicyHolder?, enable: Boolean, rollback:() -> Unit) {
        if (box.hasFeature("ACL_TIMER") && enable) {
            // With timer support the dialog takes over enabling
            rollback()
            AclTimerDialog(context, item).show()
            return
        }

        val policy = item?.getPolicy() ?: box.mPolicy
        // Kept so that a failed commit can restore the timer that is cleared below.
        val aclTimer = policy.aclTimer

        // acl is stored as the inverse of enable.
        policy.acl = !enable
        policy.aclTimer = null

        CoroutinesUtil.coroutineMain {
            val result = saveAcl(box, item)
            if (!result.isValid) {
                policy.acl = enable
                policy.aclTimer = aclTimer
                // rollback runs only on failure, so the caller can undo its own UI change.
                rollback()
            }
        }
    }

    suspend fun saveAcl(box: FWBox, item: IFWPolicyHolder?): FWResult {
        DialogUtil.waitingForResponseStart()

        // Built from the property names, so only these two fields are committed and the same set
        // is reported in the event.
        val keys = setOf(FWPolicy2::acl.name, FWPolicy2::aclTimer.name)
        val result: FWResult = CoroutinesUtil.withContextIO {
            if (item == null) {
                FWBoxApi.commitBoxPolicyWithKeysAsync(box, keys)
            } else {
                FWPolicyApi.commitPolicyWithKeysAsync(box, item, keys)
            }
        }

        DialogUtil.waitingForResponseDone()

        if (result.isValid) {
            EventBus.getDefault().post(FWPolicyChangedEvent(item, keys))
        } else {
            DialogUtil.showErrorMessage(result)
        }

        return result
    }

    suspend fun save(box: FWBox, item: IFWPolicyHolder?, ts: Long): FWResult {

        val policy = item?.getPolicy() ?: box.mPolicy

        val oldAcl = policy.acl
        val oldTs = policy.aclTimer

        policy.acl = false

        // A ts of zero clears the timer instead of storing one with time 0.
        if (ts == 0L) {
            policy.aclTimer = null
        } else {
            val timer = FWPolicyAclTimer()
            timer.state = true
            timer.time = ts
            policy.aclTimer = timer
        }

        val result = saveAcl(box, item)

        if (!result.isValid) {
            policy.acl = oldAcl
            policy.aclTimer = oldTs
        }

        return result
    }

}
