/*
 * Shows a bottom sheet with a pause form for one FWPolicyRule. The dialog closes on the close
 * button, on the form's callback, or when an FWPolicyChangedEvent arrives, and its dismiss handler
 * posts a new FWPolicyChangedEvent.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogPauseRuleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PauseRuleDialog(
  context: Context, val rule: FWPolicyRules.FWPolicyRule, private val sourceClass: Class<*>
) :
  AbstractBottomDialog2(context) {

  override fun isBottomSheetDialog(): Boolean = true

  /**
   * Runs on the main thread because dismiss touches the view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  @Suppress("unused")
  fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
    dismiss()
  }


  /**
   * Read in onCreate after super.onCreate, so it must already be assigned by then.
   */
  private lateinit var binding: DialogPauseRuleBinding
  override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
    // Uses the dialog's own inflater and ignores both parameters.
    binding = DialogPauseRuleBinding.inflate(layoutInflater)
    setContentView(binding.root)
    return binding.root
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AnalyticsHelper.recordScreenEntered(PauseRuleDialog::class.java)

    binding.navBack.navClose.setOnClickListener {
      dismiss()
    }

    setOnDismiss {
      EventBus.getDefault().post(FWPolicyChangedEvent())
    }

    // The lambda reads the dialog height each time it is called, not once when initView runs.
    binding.pauseForm.initView(
      mContext, fwBox, null, rule, sourceClass, false, ::dismiss) { binding.dialog.height }

  }
}
