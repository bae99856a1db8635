/*
 * Pairs a category string with its FWPolicyStatusType2 status value.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.enums.FWPolicyStatusType2

data class ControlStatus(val category: String, val status: FWPolicyStatusType2)
