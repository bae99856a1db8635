/*
 * Holds one dated entry with its index and unique minute count.
 */
package com.zentelor.chancellor.dialogs.users

class VMStatsDateItem(val index: Int, val uniqueMins: Int, val date: String) {
}
