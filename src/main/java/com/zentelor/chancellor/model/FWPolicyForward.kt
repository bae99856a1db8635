package com.zentelor.chancellor.model

/**
 * Forwarding policy of the box; FWForwardEinfo is the forwarding info held by FWBox.forwardEinfo.
 */
class FWPolicyForward {
    class FWForwardEinfo
}
