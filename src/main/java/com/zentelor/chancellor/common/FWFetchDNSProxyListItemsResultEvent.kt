/*
 * Holds a gid, its list of FWPolicyDNSProxyListItem entries, and an FWResult.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWPolicyDNSProxyListItem
import com.zentelor.chancellor.model.FWResult

class FWFetchDNSProxyListItemsResultEvent(val gid: String, val items: List<FWPolicyDNSProxyListItem>, val result: FWResult)
