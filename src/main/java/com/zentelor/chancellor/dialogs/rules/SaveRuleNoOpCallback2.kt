package com.zentelor.chancellor.dialogs.rules

/**
 * Stateless callback object; invoking it performs no action at all.
 */
private object SaveRuleNoOpCallback2 : () -> Unit {
    override fun invoke() {
    }
}
