/*
 * Pairs a source host with its optional counterpart on the target box.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.model.FWHosts

data class HostMigrateItem(val source: FWHosts.FWHost, val target: FWHosts.FWHost?)
