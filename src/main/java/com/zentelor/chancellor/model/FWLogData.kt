package com.zentelor.chancellor.model

/**
 * Flow log data; FWDomainFlow is one domain's flow, as in FWBox.last60MinsDomainFlows.
 */
class FWLogData {
    class FWDomainFlow(val domain: String, val flow: US = US())
}
