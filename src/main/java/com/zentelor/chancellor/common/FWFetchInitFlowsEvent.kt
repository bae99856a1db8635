/*
 * Carries two required strings, flowType and target.
 */
package com.zentelor.chancellor.common

class FWFetchInitFlowsEvent(val flowType: String, val target: String)
