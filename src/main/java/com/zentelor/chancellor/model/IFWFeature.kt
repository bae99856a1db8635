/*
 * A named menu feature with an icon, a per-box status and an optional launch callback.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.enums.FeatureState

interface IFWFeature {
    val name: String
    val menuName: String
    fun getStatus(box: FWBox?): FeatureState
    var launchAction: ((BaseActivity, (() -> Unit)?) -> Unit)?
    var iconResId: Int
}
