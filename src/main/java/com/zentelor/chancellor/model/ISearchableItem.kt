package com.zentelor.chancellor.model

interface ISearchableItem {

    /**
     * The box parameter is nullable, so implementations must cope with null.
     */
    fun match(box: FWBox?, searchText: String): Boolean
}
