/*
 * Defines the last pairing step: it marks booting complete for the current group, waits, then
 * reports done if the result is valid.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWGroupManager
import kotlinx.coroutines.delay

class SafeLaunchProgress2Adapter(context: Context,
                                 startProgress: Int = 80,
                                 endProgress: Int = 100
): ProgressAdapter(context, startProgress, endProgress) {
    init {
        // Default range is 80..100, so relativeProgress 80 maps to 96 and 100 maps to 100.
        tasks += createTask {
            message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_prepare_data)
            relativeProgress = 80
            // The callback fires before the API call, so the preparing state is reported first.
            execute = { callback: () -> Unit ->
                callback()
                result = FWBoxApi.setBootingCompleteAsync(FWGroupManager.getInstance().currentGroup!!)
                delay(3000)
                if (result!!.isValid) {
                    // Only a valid result reaches this; an invalid one stays at 80 with no second
                    // callback.
                    relativeProgress = 100
                    message = LocalizationUtil.getString(R.string.wizard_pair_setting_up_status_done)
                    callback()
                }
            }
        }
    }
}
