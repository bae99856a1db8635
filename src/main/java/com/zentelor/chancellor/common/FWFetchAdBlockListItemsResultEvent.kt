/*
 * Holds one gid together with its list of FWADBlockListItem entries and an FWResult.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWADBlockListItem
import com.zentelor.chancellor.model.FWResult

class FWFetchAdBlockListItemsResultEvent(val gid: String, val items: List<FWADBlockListItem>, val result: FWResult)
