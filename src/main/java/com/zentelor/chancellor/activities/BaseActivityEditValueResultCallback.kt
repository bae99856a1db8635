/*
 * Passes a valid FWResult's value, cast to String, to the optional callback; anything else is
 * ignored.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.model.FWResult

internal class BaseActivityEditValueResultCallback(
    private val callback: ((String) -> Unit)?
) : (FWResult) -> Unit {
    override fun invoke(r: FWResult) {
        if (r.isValid) {
            callback?.invoke(r.result as String)
        }
    }
}
