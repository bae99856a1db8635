/*
 * Renames a user tag on the box and can first give its affiliated group tag a newly generated
 * name, sending both updates in one command batch from IO. On success it updates the dialog's box
 * and the manager's box for the same gid, passes the new value to the dialog callback and closes
 * the dialog. On failure it shows the error. The shared groupName reference carries the generated
 * name to TagUpdateOnBox.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.managers.FWBoxManager
import kotlin.jvm.internal.Ref

class TagUpdateTask(val affiliatedTag: FWTag?, val shouldUpdateGroupName: Ref.BooleanRef, val groupName: Ref.ObjectRef<String>, val tag: FWTag, val value: String, val dialog: EditValueDialog) {
    suspend fun run() {
        val cmds = arrayListOf<FWCommand>()
        // The group command goes first in the batch. groupName is written here, so TagUpdateOnBox
        // later reads the new name through the same reference.
        if (affiliatedTag != null && shouldUpdateGroupName.element) {
            groupName.element = FWTagApi.newUserGroupName()
            cmds.add(FWTagApi.buildUpdateTagCommand(affiliatedTag.key, groupName.element))
        }
        cmds.add(FWTagApi.buildUpdateTagCommand(tag.key, value))
        val result = CoroutinesUtil.withContextIO {
            BatchCommandsTask(dialog, cmds).run()
        }
        // The waiting indicator ends in both outcomes, before the result is checked.
        DialogUtil.waitingForResponseDone()
        if (result.isValid) {
            // Any "tag" batch data refreshes the affiliated tag. The data is ignored when there is
            // no affiliated tag.
            result.getBatchResultDataJSON("tag")?.let { affiliatedTag?.fromJSON(it) }
            dialog.fwBox.userTags[tag.uid]?.name = value
            if (affiliatedTag != null) {
                dialog.fwBox.tags[affiliatedTag.key]?.name = groupName.element
            }
            // The same rename is applied through the manager for this box's gid, so the managed
            // box data matches the dialog's.
            FWBoxManager.getInstance().updateInitFix(dialog.fwBox.gid, TagUpdateOnBox(tag, value, affiliatedTag, groupName)::invoke)
            dialog.callback?.invoke(FWResult(value, null))
            dialog.dismiss()
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }
}
