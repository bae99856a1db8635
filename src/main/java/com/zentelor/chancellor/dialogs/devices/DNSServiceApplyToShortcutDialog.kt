/*
 * Shows a bottom sheet for switching a device's or group's DNS service between off, DoH and
 * Unbound, and commits the choice to the box. updateUI builds an Off row plus one row per service.
 * A service row goes through enablePolicy, which may ask for confirmation first, and both Off and
 * service saves end in doSave. getApplyItem picks the holder the change is written to, and that
 * holder also decides which warning bar is shown. After a valid commit the dialog closes,
 * refreshes the box cache and posts FWPolicyChangedEvent so listeners reload.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogDnsServiceApplyToShortcutBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.isFamilyConflict
import com.zentelor.chancellor.extensions.typeName
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleQuickControlUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus

/**
 * policyStatus carries the current status and category, the holder the dialog was opened for
 * (holder), and a nullable policyHolder that the code uses as the holder to write to when the
 * status is on or when turning the service off.
 */
class DNSServiceApplyToShortcutDialog(context: Context, internal val policyStatus: FWPolicyStatus2) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDnsServiceApplyToShortcutBinding

    /**
     * Fixed at true and returned by isBottomSheetDialog, so this dialog always reports itself as a
     * bottom sheet.
     */
    private val isBottomSheetDialog: Boolean = true

    override fun isBottomSheetDialog(): Boolean {
        return isBottomSheetDialog
    }

    /**
     * Keeps the binding in a lateinit field; updateUI and onCreate read it, so this has to run
     * before either of them or they throw.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDnsServiceApplyToShortcutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * When the service is on and a policyHolder exists, the change goes to that holder. Otherwise
     * it goes to the holder's device group if it has one. For example, with the status off and the
     * device in a group, the group is returned; a device in no group returns the device itself.
     */
    private fun getApplyItem(): IFWPolicyHolder {
        val mandatoryHolder = if (policyStatus.policyHolder != null && policyStatus.status.isStateOn) {
            policyStatus.policyHolder!!
        } else {
            // prefer the group the holder belongs to, if there is one
            RuleQuickControlUtil.getDeviceGroup(fwBox, policyStatus.holder) ?: policyStatus.holder
        }

        return mandatoryHolder
    }

    /**
     * Runs on an IO coroutine: it edits the holder's policy locally, commits it, and then reports
     * the result.
     */
    internal fun doSave(policyHolder: IFWPolicyHolder, category: String) {
        CoroutinesUtil.coroutineIO {
            val policy = policyHolder.getPolicy(fwBox)

            // "doh" and "unbound" each enable their own category; the two branches differ only in
            // the category passed.
            if (category == "doh") {
                policy.enablePolicy(fwBox, category, true)
                AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_enable_${category}", "")
            } else if (category == "unbound") {
                policy.enablePolicy(fwBox, category, true)
                AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_enable_${category}", "")
            } else {
                policy.dnsOverHttps = false       // also turn off DoH
                policy.unbound.state = false
                AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_disable_${policyStatus.category}", "")
            }
            // The waiting indicator covers only the commit call and is closed on both the valid
            // and the error path.
            DialogUtil.waitingForResponseStart()
            val fwResult =
                FWPolicyApi.commitPolicyWithKeysAsync(
                    fwBox,
                    policyHolder,
                    FWPolicy2.getEnablePolicyKeys("doh")
                )

            DialogUtil.waitingForResponseDone()

            if (fwResult.isValid) {
                // UI work, such as dismissing, updating recent favourites and posting the event,
                // is moved onto the main coroutine. The cache is refreshed before listeners are
                // notified.
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    ItemDetailUtil.addToRecentFavItem(fwBox, policyStatus.holder)
                    fwBox.updateCache()
                    EventBus.getDefault().post(FWPolicyChangedEvent())      // notify listeners that policies changed
                }
            } else {
                DialogUtil.showErrorMessage(fwResult)
            }
        }
    }

    /**
     * Applies at most one gate, checked in this order: the feature is off on the box, the device's
     * DNS booster is off, then a family protection conflict. Only the first gate that matches
     * shows its dialog. For example, a device with the booster off and a family conflict sees only
     * the booster prompt. If no gate matches, it saves directly.
     */
    internal fun enablePolicy(category: String) {
        val policyHolder = getApplyItem()

        // check if the feature is turned on for the box
        if (!fwBox.runtimeFeatures.isEnabled(fwBox, category)) {
            RuleQuickControlUtil.showGlobalOffWarningConfirmDialog(mContext, category) {
                EventBus.getDefault().post(FWPolicyChangedEvent())      // notify listeners that policies changed
            }
            return
        }

        // check if dnsBooster off
        if (policyHolder is IDevice && !policyHolder.policy.dns_booster) {
            RuleQuickControlUtil.showDnsBoosterOffConfirmDialog(mContext, fwBox, category) {
                doSave(policyHolder, category)
            }
            return
        }

        // check if family protection conflicts with these services
        if (policyHolder.isFamilyConflict(fwBox, "family_protect", category)) {
            RuleQuickControlUtil.showFamilyProtectOnConfirmDialog(mContext, policyStatus.holder, category) {
                doSave(policyHolder, category)
            }
            return
        }

        doSave(policyHolder, category)
    }

    /**
     * Builds all rows and warning bars on the main coroutine. It is called once, from onCreate.
     */
    private fun updateUI() {
        CoroutinesUtil.coroutineMain {
            binding.selectOff.setKeyTextFont(R.font.sf_ui_text_semibold)
            binding.selectOff.setClickListener {
                // Off does nothing when the status is already off or when no policyHolder exists
                // to write to.
                if (policyStatus.policyHolder != null && !policyStatus.status.isStateOff) {
                    // Under a global setting the change is not made through doSave. The confirm
                    // dialog does the work and hands back a result, and this code turns that
                    // result into the success or error message built from the host resource key.
                    if (policyStatus.status == FWPolicyStatusType2.STATUS_GLOBAL_ON) {
                        val hostPolicyResourceKey = RuleQuickControlUtil.getHostPolicyResourceKey(policyStatus.category)
                        RuleQuickControlUtil.showStatusGlobalOnWarningConfirmDialog(mContext, policyStatus.category) {
                            CoroutinesUtil.coroutineMain {
                                DialogUtil.waitingForResponseDone()

                                if (it.isValid) {
                                    ItemDetailUtil.addToRecentFavItem(fwBox, policyStatus.holder)

                                    DialogUtil.showMessage(LocalizationUtil.getString("device_control_${hostPolicyResourceKey}_global_off_success"))
                                } else {
                                    DialogUtil.showErrorMessage(LocalizationUtil.getString("device_control_${hostPolicyResourceKey}_global_off_error"))
                                }
                                dismiss()
                                EventBus.getDefault().post(FWPolicyChangedEvent())      // notify listeners that policies changed
                            }
                        }
                    } else {
                        // Turning off a group or network first asks for confirmation. A device is
                        // saved directly with the empty category that doSave treats as off.
                        if (policyStatus.policyHolder !is IDevice) {
                            RuleQuickControlUtil.showGroupDisablePolicyWarningConfirmDialog(
                                mContext,
                                fwBox,
                                policyStatus
                            ) {
                                doSave(policyStatus.policyHolder!!, "")
                            }
                            return@setClickListener
                        }
                        doSave(policyStatus.policyHolder!!, "")
                    }
                }
            }

            if (policyStatus.status.isStateOff) {
                binding.selectOff.showTick(true)
            }
            val rowItems = arrayListOf<ClickableRowItemView>()
            val categories = setOf("doh", "unbound")
            categories.forEach { category ->
                val rowItem = ClickableRowItemView(mContext, null)
                rowItem.setLight(true)
                val categoryResourceKey =
                    if (category == "doh") {
                        R.string.feature_title_doh
                    } else {
                        R.string.feature_title_unbound
                    }
                rowItem.setKeyText(LocalizationUtil.getString(categoryResourceKey))
                rowItem.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                rowItem.setKeyTextFont(R.font.sf_ui_text_semibold)
                // A row is ticked only when the service is on and its category matches. For
                // example, status on with category "doh" ticks DoH and leaves Unbound unticked.
                val isSelected = policyStatus.status.isStateOn && policyStatus.category == category
                rowItem.showTick(isSelected)
                // Tapping the already active service is ignored, so re-selecting it never commits
                // again.
                rowItem.setClickListener {
                    if (isSelected) {
                        return@setClickListener
                    }
                    enablePolicy(category)
                }
                rowItems.add(rowItem)
            }

            ClickableRowItemListView.makeList(rowItems, binding.optionsContainer)

            val policyHolder = getApplyItem()

                // Clears the bars first, so when no case below applies the list stays empty.
                binding.warningBars.replaceAll(arrayListOf<WarningBarItem>())
            // A global status takes priority over the device/group warnings and names the apply
            // holder in bold.
            if (policyStatus.status == FWPolicyStatusType2.STATUS_GLOBAL_ON) {
               val message = TextUtil.getRichTextWithBoldTexts(
                   LocalizationUtil.getString(R.string.device_control_jump2tagon_dns_service_global_message),
                   arrayOf((policyHolder as ApplyItem).getName())
               )
                val warningBar = WarningBarItem(message, SpannableString(""))
                binding.warningBars.replaceAll(arrayListOf(warningBar))
            }else
            if (policyStatus.holder is IDevice) {
                  if (policyHolder !is IDevice) {
                      val item = if (policyHolder is FWTag) {
                          val applyItem = policyHolder as ApplyItem
                          val message = TextUtil.getRichTextWithBoldTexts(
                              LocalizationUtil.getStringMustache(
                                  R.string.dns_service_action_device_group_warning,
                                  "type", policyHolder.typeName,
                                  "name", applyItem.getName()
                              ),
                              arrayOf(applyItem.getName())
                          )
                          WarningBarItem(
                              title = message,
                              desc = SpannableString("")
                          )
                      } else {
                          val applyItem = policyHolder as ApplyItem
                          val message = TextUtil.getRichTextWithBoldTexts(
                              LocalizationUtil.getStringMustache(
                                  R.string.dns_service_action_device_network_warning,
                                  "name", applyItem.getName()
                              ),
                              arrayOf(applyItem.getName())
                          )
                          WarningBarItem(
                              title = message,
                              desc = SpannableString("")
                          )
                      }
                      binding.warningBars.replaceAll(arrayListOf(item))

                      // Only tag targets get the tip, since removing the device from that tag is
                      // what makes a device-only setting possible.
                      if (policyHolder is FWTag) {
                          binding.tips.text =
                              "To configure DNS Service for this device only, remove it from the ${policyHolder.typeName} first."
                          binding.tips.visibility = View.VISIBLE
                      }
                }
            }

        }
    }

    /**
     * Reads binding right after super.onCreate, relying on setBinding having already run. It wires
     * the close button and then builds the rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DNSServiceApplyToShortcutDialog::class.java)
        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }
        updateUI()
    }
}
