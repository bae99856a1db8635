/*
 * Wraps a network API function. Each invocation passes it a set holding only
 * FWService.Channel.CLOUD and returns the resulting FWResult unchanged.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

/*
* Network api 调用外观类，持有结果为 FWResult 的 network api。
*/
class NetworkApiCall(private val networkApi: suspend (Set<FWService.Channel>?) -> FWResult) {

    suspend operator fun invoke(): FWResult {
        return networkApi(setOf(FWService.Channel.CLOUD))
    }
}
