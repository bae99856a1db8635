/*
 * Pairs a gid string with a list of TargetListItem values, without any methods.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.TargetListItem

class FWFetchTargetListResultEvent(val gid: String, val items: List<TargetListItem>)
