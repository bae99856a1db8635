/*
 * Applies a tag rename to a given box. It sets the user tag's name by uid and, when an affiliated
 * tag exists, sets that tag's name to the group name by key. Entries missing from either map are
 * skipped.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWTag
import kotlin.jvm.internal.Ref

class TagUpdateOnBox(private val tag: FWTag ,private val value: String, private val affiliatedTag: FWTag?, private val groupName: Ref.ObjectRef<String>) {
    operator fun invoke(it: FWBox) {
        it.userTags[tag.uid]?.name = value
        if (affiliatedTag != null) {
            it.tags[affiliatedTag.key]?.name = groupName.element
        }
    }
}
