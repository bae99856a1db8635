package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.data.FWCustomCategoryMigrateItem

class MigratePrepareData {
    val hostsNeedMigrate = arrayListOf<HostMigrateItem>()
    val groupsNeedMigrate = arrayListOf<TagMigrateItem>()
    val categoriesNeedMigrate = arrayListOf<FWCustomCategoryMigrateItem>()

    // old device vip to new device vip, for port forwarding
    val newVIPMapping = mutableMapOf<String, String>()

    /**
     * Both counters start at one, so a fresh instance reads as one of one tasks finished.
     */
    var totalTasks: Int = 1
    var finishedTasks: Int = 1
}
