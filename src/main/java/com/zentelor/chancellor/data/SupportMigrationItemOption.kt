/*
 * Wraps a migration item as an ApplyItem keyed by its enum name.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.delegate.ApplyItem

class SupportMigrationItemOption(val migrationItem: SupportMigrationItem):
    ApplyItem {
    companion object {
        /**
         * Builds fresh wrappers on each access, one for each enum entry in declaration order.
         */
        val supportedItems: List<SupportMigrationItemOption>
            get() = SupportMigrationItem.values().map { SupportMigrationItemOption(it) }
    }

    override val key: String
        get() = migrationItem.toString()
}
