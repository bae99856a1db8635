/*
 * Shows a bottom sheet that blocks one app, either for a fixed period or with no expiry. The init
 * block fills the header row with the app's icon and name and wires both buttons to
 * createBlockRule. That method reads the app's current block status and passes a creation lambda
 * to RuleQuickControlUtil.createRuleBefore. The lambda creates the rule on the IO dispatcher, then
 * on the main thread either merges the result into fwBox's rules, notifies the caller and closes,
 * or shows an error and stays open.
 */
package com.zentelor.chancellor.dialogs.appcontrol

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.RuleQuickControlUtil
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemView

class BlockAppRuleDialog(
  context: Context, private val policyHolder: IFWPolicyHolder,
  private val targetListItem: TargetListItem,
  val callback: () -> Unit
) : AbstractBottomDialog(context) {
  init {
    findViewById<ClickableRowItemView>(R.id.navigator)
      .setHeadIcon(ResourceUtil.getDrawableResourceId("app_" + targetListItem.id), -1)
    findViewById<ClickableRowItemView>(R.id.navigator).setKeyTextFont(R.font.sf_ui_text_bold)
    findViewById<ClickableRowItemView>(R.id.navigator).setKeyText(targetListItem.name)
    findViewById<ClickableRowItemView>(R.id.navigator).setEndIconClick { dismiss() }
    findViewById<ClickableRowItemView>(R.id.navigator).enableClick(false)
    findViewById<ClickableRowItemView>(R.id.navigator).hideBottomLine()
    findViewById<ButtonItemView>(R.id.block_1_hour).setKeyTextFont(R.font.sf_ui_text_semibold)
    // The one-hour button passes 3600 and the always button passes -1; createBlockRule forwards
    // either value unchanged as expire.
    findViewById<ButtonItemView>(R.id.block_1_hour).setClickListener { createBlockRule(3600) }
    findViewById<ButtonItemView>(R.id.block_always).setKeyTextFont(R.font.sf_ui_text_semibold)
    findViewById<ButtonItemView>(R.id.block_always).setClickListener { createBlockRule(-1) }
  }

  override fun getLayout(): Int = R.layout.dialog_app_control_block_app_rule

  // The app's block status, read from the shortcut rules as AppControlAppListDialog reads it.
  private fun getAppPolicyStatus(): FWPolicyStatus2 =
    policyHolder.getPolicyStatusMap(fwBox, fwBox.rulesForShortcut)[targetListItem.id]
      ?: FWPolicyStatus2(policyHolder, FWPolicyStatusType2.BLOCK_OFF, policyHolder, targetListItem.id)

  private fun createBlockRule(expire: Long) {
    // This lambda is only built here; createRuleBefore decides whether and when it runs.
    val finalCreationCall: () -> Unit = {
      waitingForResponseStart(null)
      CoroutinesUtil.coroutineIO {
        // Status is read again on the IO thread instead of reusing the value passed to
        // createRuleBefore, so the request uses the status current at creation time.
        val currentStatus = getAppPolicyStatus()
        val result = RuleQuickControlUtil.createRuleAsync(fwBox, policyHolder, targetListItem.id, currentStatus.policyHolder, expire)
          CoroutinesUtil.coroutineMain {
            waitingForResponseDone()
            if (result.isValid) {
              // The local rules are updated before callback runs, so the caller already sees the
              // new rule.
              fwBox.mPolicyRules.updateFromResult(result)
              callback()
              dismiss()
            } else {
              showErrorMessage(result)
            }
          }
      }
    }
    RuleQuickControlUtil
      .createRuleBefore(mContext, getAppPolicyStatus(), finalCreationCall)
  }


}
