/*
 * Pairs one app's info with a count of its unique minutes.
 */
package com.zentelor.chancellor.dialogs.users

import com.zentelor.chancellor.data.FWAppInfo

class VMStatsItem(val app: FWAppInfo, val uniqueMins: Int)
