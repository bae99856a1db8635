/*
 * Lets an item report whether it matches search text within a given FWBox.
 */
package com.zentelor.chancellor.model

interface ISearchableItem {

    fun match(box: FWBox, searchText: String): Boolean
}
