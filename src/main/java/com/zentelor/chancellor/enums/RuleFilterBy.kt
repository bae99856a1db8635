package com.zentelor.chancellor.enums

/**
 * Plain enum with no string value, so renaming a constant changes its name().
 */
enum class RuleFilterBy {
    // current filter all
    ALL_DEVICES,

    // current filter with user device detail
    ITEM_DETAIL,

    // current filter with user device detail by category
    ITEM_DETAIL_BY_CATEGORY,

    // other filter
    OTHERS,

    // not filter by anything
    NONE
}
