package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.model.FWTag

/**
 * The kind of a tag as it reads inside a sentence: "user" for a user, "group" for a device group.
 */
val FWTag.typeName: String
    get() = if (isUser) "user" else "group"
