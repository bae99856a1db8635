/*
 * Coroutine body that calls the extend API for the box's group and the old rule, and passes the
 * box to addToRecentFavItem. It then hands the result to ExtendRuleShowResult through
 * CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.view

import android.view.View
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.utils.CoroutinesUtil
import kotlinx.coroutines.CoroutineScope

class ExtendRuleExtendPolicy(private val box: FWBox, private val oldRule: FWPolicyRules.FWPolicyRule, private val view: DeviceControlShortcutView, private val clickedView: View, private val policyRules: FWPolicyRules, private val category: String) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = FWPolicyApi.extendPolicyAsync(box.group, oldRule)
        // Runs whether or not the result is valid, because validity is checked only later in
        // ExtendRuleShowResult.
        view.addToRecentFavItem(box)
        CoroutinesUtil.coroutineMain(
            ExtendRuleShowResult(result, clickedView, policyRules, view, category)
        )
    }
}
