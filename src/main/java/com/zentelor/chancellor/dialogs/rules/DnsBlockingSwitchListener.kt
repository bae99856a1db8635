/*
 * Maps a switch toggle onto the target's domain blocking mode, DomainOnly when on and Default when
 * off, then rechecks the save button.
 */
package com.zentelor.chancellor.dialogs.rules

import android.widget.CompoundButton

import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.model.TargetInternetData

class DnsBlockingSwitchListener(
    private val target: TargetInternetData,
    private val dialog: EditRuleDialog
) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(view: CompoundButton, enabled: Boolean) {
        target.mode = if (enabled) BlockDomainMode.DomainOnly else BlockDomainMode.Default
        dialog.checkSaveButton()
    }
}
