/*
 * Contract for items that build a command for a given box; building it may throw JSONException.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import org.json.JSONException

interface IMigrateItem {
    @Throws(JSONException::class)
    fun getMigrateCommand(box: FWBox): FWCommand
}
