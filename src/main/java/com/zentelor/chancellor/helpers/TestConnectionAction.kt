/*
 * Runs a connection test against a fixed public URL through a new Networker on every call.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.model.FWResult

internal object TestConnectionAction : Function0<CoroutineResult<FWResult>> {
    override fun invoke() = Networker(null).testConnection("https://github.com")
}
