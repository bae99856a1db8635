/*
 * Holds an optional IFWPolicyHolder and an optional key set, and both default to null when
 * omitted.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.IFWPolicyHolder

class FWPolicyChangedEvent(val item: IFWPolicyHolder? = null, val keys: Set<String>? = null)
