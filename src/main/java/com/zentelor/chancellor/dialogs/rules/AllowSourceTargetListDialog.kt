/*
 * Shows a bottom dialog where the user picks the source target of an allow rule: a single IP, a
 * network range, a country or a target list. Choosing IP or network opens an EditValueDialog. When
 * the user finishes there, it posts a SetRuleTargetEvent on the EventBus and closes this list. The
 * country and target-list rows open their own dialogs, and their callbacks close this list too.
 * Which rows are visible depends on fwBox features. The target-list row is re-evaluated whenever a
 * FWFetchTargetListResultEvent for the same box arrives.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchTargetListResultEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListType
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditNavBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllowSourceTargetListDialog(context: Context, val rule: BlockRule) : AbstractBottomDialog(context) {

    /**
     * Runs on the main thread because it changes view visibility and click listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchAppsResultEvent(event: FWFetchTargetListResultEvent) {
        if (event.gid != fwBox.gid) return //discard events not related to current box

        // Recomputes the target-list row from the box's current feature set.
        updateTargetListTarget()
    }

    private fun showIPDialog() {
        EditValueDialog(mContext).apply {
            // The field is pre-filled only when the rule already targets an IP. Otherwise it
            // starts empty, so a network or other value is never offered as an IP.
            initDialog = {
                it.setDoneNavBarMode(LocalizationUtil.getString(R.string.main_policy_create_target_ip_title))
                it.initData(if (this@AllowSourceTargetListDialog.rule.target == RuleTargetType.TARGET_IP) this@AllowSourceTargetListDialog.rule.getTargetValueDisplay(this@AllowSourceTargetListDialog.fwBox) else "",
                        LocalizationUtil.getString(R.string.main_policy_create_target_ip_placeholder),
                        9, this@AllowSourceTargetListDialog.rule) {
                    // The entered text is parsed by FWTargetWithPort and tagged TARGET_IP. The
                    // network dialog builds the same event, differing only in TARGET_NET.
                    EventBus.getDefault().post(
                        SetRuleTargetEvent(
                            PolicyTarget(
                                RuleTargetType.TARGET_IP,
                                FWTargetWithPort.parse(it.result as String)
                            ), false
                        )
                    )
                    // Closes this list after posting, so the user returns past it to the rule.
                    this@AllowSourceTargetListDialog.dismiss()
                }
                it.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_ip_tips))
            }
        }.showFromRight()
    }

    private fun showNetDialog() {
        EditValueDialog(mContext).apply {
            // Same flow as the IP dialog, but pre-filling only when the rule's target is
            // TARGET_NET.
            initDialog = {
                it.setDoneNavBarMode(LocalizationUtil.getString(R.string.main_policy_create_target_cidr_title))
                it.initData(if (this@AllowSourceTargetListDialog.rule.target == RuleTargetType.TARGET_NET) this@AllowSourceTargetListDialog.rule.getTargetValueDisplay(this@AllowSourceTargetListDialog.fwBox) else "",
                        LocalizationUtil.getString(R.string.main_policy_create_target_cidr_placeholder),
                        10, this@AllowSourceTargetListDialog.rule) {
                    EventBus.getDefault()
                        .post(SetRuleTargetEvent(PolicyTarget(RuleTargetType.TARGET_NET,
                            FWTargetWithPort.parse(it.result as String)), false))
                    this@AllowSourceTargetListDialog.dismiss()
                }
                it.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_cidr_tips))
            }
        }.showFromRight()
    }

    private fun updateTargetListTarget() {
        // The row is hidden rather than disabled when the box lacks the feature, so it cannot be
        // tapped.
        if (fwBox.hasFeature("target_list")) {
            findViewById<BlockTargetItemView>(R.id.target_list).visibility = View.VISIBLE
            findViewById<BlockTargetItemView>(R.id.target_list).setClickListener {
                // The callback passed here also dismisses this list.
                TargetListDialog(mContext, TargetListType.RULE, null, false) {
                    dismiss()
                }.showFromRight()
            }
        } else {
            findViewById<BlockTargetItemView>(R.id.target_list).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<EditNavBar>(R.id.navbar).leftClick = {
            dismiss()
        }
        // Runs after the navbar listener is set.
        setTwoLayerTheme()

        AnalyticsHelper.recordScreenEntered(this::class.java)

        // The country row is shown only if the box supports country IP range rules.
        if (fwBox.hasFeature("country_ip_range_rule")) {
            findViewById<BlockTargetItemView>(R.id.country).visibility = View.VISIBLE
        } else {
            findViewById<BlockTargetItemView>(R.id.country).visibility = View.GONE
        }

        findViewById<BlockTargetItemView>(R.id.ip).setClickListener {
            showIPDialog()
        }
        findViewById<BlockTargetItemView>(R.id.net).setClickListener {
            showNetDialog()
        }
        findViewById<BlockTargetItemView>(R.id.country).setClickListener {
            BlockTargetCountryListDialog(mContext, "", false) {
                dismiss()
            }.showForData()
        }
        // The beta badge is set even when the row is hidden.
        findViewById<BlockTargetItemView>(R.id.country).showBeta(true)

        // Also called from the event handler, so the row can appear later without rebuilding the
        // dialog.
        updateTargetListTarget()

        // Only the visible rows among ip, net and country are grouped. The target-list row is
        // never included. The filter runs once here, so visibility changes made later do not
        // regroup the list.
        ClickableRowItemListView.makeList(arrayListOf<BlockTargetItemView>(
                findViewById(R.id.ip),
                findViewById(R.id.net),
                findViewById(R.id.country),
        ).filter { it.visibility == View.VISIBLE })
    }

    override fun getLayout(): Int = R.layout.dialog_allow_source_target_list
}
