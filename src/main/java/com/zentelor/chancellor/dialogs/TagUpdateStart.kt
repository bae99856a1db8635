/*
 * Entry point for renaming a user tag. It shows the waiting indicator and records an
 * edit_user_name analytics event. It then launches TagUpdateTask on a main coroutine, and that
 * task moves the network call to IO.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWTag
import kotlin.jvm.internal.Ref

class TagUpdateStart(val affiliatedTag: FWTag?, val shouldUpdateGroupName: Ref.BooleanRef, val groupName: Ref.ObjectRef<String>, val tag: FWTag, val value: String, val dialog: EditValueDialog) {
    operator fun invoke() {
        DialogUtil.waitingForResponseStart()
        AnalyticsHelper.recordEvent(EditValueDialog::class.java, "edit_user_name", "")
        CoroutinesUtil.coroutineMain {
            TagUpdateTask(affiliatedTag, shouldUpdateGroupName, groupName, tag, value, dialog).run()
        }
    }
}
