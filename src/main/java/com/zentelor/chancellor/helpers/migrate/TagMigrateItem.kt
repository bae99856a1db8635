/*
 * Pairs a source tag with its target-box counterpart, whose policy id targetTagId exposes.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.model.FWTag

data class TagMigrateItem(val source: FWTag, var target: FWTag?) {
    val targetTagId: String
        get() {
            return target?.policyId ?: ""
        }
}
