/*
 * Kinds of target a flow action can match: an IP address or a domain.
 */
package com.zentelor.chancellor.dialogs.flows.helpers

enum class FlowActionCategory {
    CATEGORY_IP,
    CATEGORY_DOMAIN,
}
