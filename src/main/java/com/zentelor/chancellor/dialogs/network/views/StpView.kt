/*
 * Shows the bridge's STP setting as read-only text in a single row, the display counterpart of the
 * editable STP form.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.databinding.ViewStpViewBinding
import com.zentelor.chancellor.extensions.toText

class StpView(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {
  private val binding = ViewStpViewBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * The text is set once here, so later changes to network.stp appear only after this is called
   * again.
   */
  fun initView(network: FWNetworkBridge) {
    // An unset STP value counts as enabled
    binding.stp.setValueText((network.stp ?: true).toText())
  }
}
