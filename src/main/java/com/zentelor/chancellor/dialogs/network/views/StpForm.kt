/*
 * Builds the editable STP switch for a bridge network, starting from the bridge's stp flag and
 * treating an unset value as on. Turning the switch on writes true and calls onChanged at once.
 * Turning it off opens a confirmation dialog: confirming writes false and calls onChanged, while
 * cancelling rolls the switch back.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.databinding.ViewStpFormBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.LocalizationUtil

class StpForm(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {
  private val binding = ViewStpFormBinding.inflate(LayoutInflater.from(context), this, true)

  fun initView(context: Context, network: FWNetworkBridge, onChanged: () -> Unit) {
    binding.stp.setupSwitch(network.stp ?: true, { _, isChecked ->
      if (isChecked) {
        network.stp = true
        onChanged()
      } else {
        // Turning STP off needs confirmation; cancelling restores the switch
        val confirmDialog = ConfirmDialogVertical(
          context,
          LocalizationUtil.getString(R.string.warning),
          LocalizationUtil.getString(R.string.nm_advance_stp_confirm_message),
          LocalizationUtil.getString(R.string.nm_advance_stp_confirm_action),
          LocalizationUtil.getString(R.string.cancel),
          {
            network.stp = false
            onChanged()
          }, {
            // Cancel leaves network.stp untouched, so only the switch itself needs restoring to
            // on.
            binding.stp.rollbackSwitch()
          })
        confirmDialog.show()
      }
    })
    // The layout is adjusted after the switch is set up.
    binding.stp.adjustLayout()
  }
}
