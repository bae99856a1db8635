/*
 * Holds one shortcut entry's box, policy holder and nullable policy status as a value type, with
 * beta defaulting to false.
 */
package com.zentelor.chancellor.view.shortcut

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder

data class VMShortcutViewItem(
    val box: FWBox,
    val holder: IFWPolicyHolder,
    val policyStatus: FWPolicyStatus2?,
    val beta: Boolean = false
)
