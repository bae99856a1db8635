/*
 * Carries a gid, an isBlock flag and a FlowsQueryParams value.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams

class FWFetchInitPartialFlowsEvent(val gid: String, val isBlock: Boolean, val queryParams: FlowsQueryParams)
