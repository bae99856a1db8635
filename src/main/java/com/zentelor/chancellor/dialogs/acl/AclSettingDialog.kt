/*
 * Shows a bottom-sheet dialog for the firewall box's ACL, with a diagnostics entry, an
 * emergency-access switch and a done button. setBinding inflates the view binding, so it must run
 * before onCreate calls updateUI, which dereferences the binding. updateUI is called again
 * whenever an FWPolicyChangedEvent without an item arrives on the main thread.
 */
package com.zentelor.chancellor.dialogs.acl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogAclSettingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.RuleDiagnosticsDialog
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AclSettingDialog(
    context: Context,
    val callback: (() -> Unit)? = null
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogAclSettingBinding
    private val bottomSheetDialog: Boolean = true

    override fun isBottomSheetDialog(): Boolean {
        return bottomSheetDialog
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAclSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Only events with a null item refresh the dialog; events that carry an item are ignored.
        if (event.item == null)
            updateUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AclSettingDialog::class.java)
        updateUI()
    }

    private fun updateUI() {
        // Each call re-registers every listener and re-reads isAclEnabled, so a refresh resets the
        // switch to the current policy.
        binding.diagnostics.setClickListener {
            RuleDiagnosticsDialog(mContext, "", null).showFromRight()
            dismissDelay()
        }

        // The switch shows emergency access, which is on while the ACL is off
        binding.aclEnabler.setupSwitch(!fwBox.mPolicy.isAclEnabled(fwBox), { _, t ->
            AclUtil.enableEmergencyAccess(fwBox, mContext, null, t) {
                binding.aclEnabler.rollbackSwitch()
            }
        })

        binding.done.setSafeOnClickListener {
            dismiss()
        }
    }
}
