/*
 * Modes of the network configuration screen, with checks for edit modes and direct saving.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog

enum class NetworkConfigMode {
    view,
    edit,
    create,
    singleEdit;

    fun isEditMode(): Boolean {
        return arrayOf(edit, singleEdit).contains(this)
    }

    /**
     * singleEdit always saves directly; create does so only while NetworkManagerDialog.mode is
     * view, a shared value read at call time; every other case returns false.
     */
    fun supportSaveDirectly(): Boolean {
        if(this == singleEdit){
            return true
        }else{
            if (this == create && NetworkManagerDialog.mode == view) {
                return true
            } else{
                return false
            }
        }

    }
}
