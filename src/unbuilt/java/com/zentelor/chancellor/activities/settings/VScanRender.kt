/*
 * Renders the vulScan setting, whose switch reflects the current box's policy flag. Toggling the
 * switch first sets the flag locally, then commits that key to the box on the IO coroutine. If the
 * commit fails, the flag and the switch are reverted and the activity reports the failure.
 */
package com.zentelor.chancellor.activities.settings

import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class VScanRender : SimpleSettingRender() {
    override fun isSettingEnabled(): Boolean {
        // Returns false when there is no current box or policy.
        return FWBoxManager.getInstance().currentBox?.mPolicy?.vulScan ?: false
    }

    override val enableListener: ((CompoundButton, Boolean) -> Unit)
        get() = { _, isChecked ->
            val currentBox: FWBox = FWBoxManager.getInstance().currentBox!!
            currentBox.mPolicy.vulScan = isChecked
            waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                // The flag was changed before this commit, so the result decides whether that
                // change stands.
                val result: FWResult =
                    FWBoxApi.commitBoxPolicyWithKeyAsync(currentBox, "vulScan")
                waitingForResponseDone()
                if (!result.isValid) {
                    // Flipping the flag undoes the single local change, e.g. true goes back to
                    // false, and the rollback call matches the switch to it.
                    currentBox.mPolicy.vulScan = !currentBox.mPolicy.vulScan
                    rollbackSettingEnabler()
                    activity.operationFailed()
                }
            }
        }


    override fun getTitle(): String {
        return LocalizationUtil.getString(R.string.main_vulScan_title)
    }

    override fun getDescription(): String? {
        return LocalizationUtil.getString(R.string.main_vulScan_description)
    }
}
