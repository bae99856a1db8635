/*
 * Holds an app's info with its unique minutes, shaped like VMStatsItem.
 */
package com.zentelor.chancellor.dialogs.users

import com.zentelor.chancellor.data.FWAppInfo

class VMStatsTopItem(val app: FWAppInfo, val uniqueMins: Int)
