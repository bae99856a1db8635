/*
 * Abstract base holding the block-flows flag, the query parameters and an optional coroutine job.
 */
package com.zentelor.chancellor.activities.delegateimport

import kotlinx.coroutines.Job

abstract class BaseFlowsTabsDelegate(val isBlockFlows: Boolean, val queryParams: FlowsQueryParams){
    protected var coroutineIOJob: Job? = null
}
