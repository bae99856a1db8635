/*
 * Tests whether another favourite matches the stored one, requiring both key and type to be equal.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.FavItem

class FavItemMatcher(
    private val favItem: FavItem
) : (FavItem) -> Boolean {
    override fun invoke(faxItem: FavItem): Boolean =
        faxItem.key == favItem.key && faxItem.type == favItem.type
}
