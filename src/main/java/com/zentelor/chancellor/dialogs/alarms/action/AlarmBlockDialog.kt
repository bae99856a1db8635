/*
 * Bottom-sheet dialog that blocks something tied to one alarm: the user picks what to match
 * (domain, IP, category, port, country or the whole Internet) and what it applies to, sees a
 * summary sentence, then runs the block. The options and applies-to lists are built once from the
 * alarm, and the two indices, both starting at 0, choose the current entry in each list; every
 * update method and doBlock reads both indices again rather than caching items. The flow is: the
 * button (with an extra confirmation for Internet blocks) calls doBlock, which runs the block call
 * through withContextIO, and afterBlocked either recovers from one known error, reports success to
 * alarmViewDelegate, or shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogAlarmBlockBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmActionHelper
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.enums.AlarmActionCategory
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil.withContextIO
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

class AlarmBlockDialog(context: Context, val alarmViewDelegate: AlarmViewDelegate,
                       internal val screenName: String, val mAlarm: FWAlarms.FWAlarm) : AbstractBottomDialog2(context) {
    private val isBottomSheet = true
    override fun isBottomSheetDialog() = isBottomSheet

    internal lateinit var binding: DialogAlarmBlockBinding
    /**
     * Inflates with the dialog's own layoutInflater rather than the passed inflater. The binding
     * is read by onCreate and all update methods, so it must be set before they run or the
     * lateinit access throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmBlockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Built during construction from mAlarm and never replaced. If it is empty, getOrNull returns
     * null everywhere, so the rows, the tip and blocking all do nothing.
     */
    private val matchingItems = AlarmActionHelper.getBlockMatchingItems(mAlarm)
    /**
     * Internal so code outside this class can change the selection. The rows and tip only refresh
     * when updateTarget or updateTips runs after a change.
     */
    internal var matchingIndex: Int = 0
    /**
     * Reads fwBox in a property initializer, so fwBox must already be usable when the constructor
     * runs.
     */
    private val applyItems = AlarmActionHelper.getBlockApplyToItems(fwBox, mAlarm)
    internal var applyToIndex: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AlarmBlockDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }


        // The target row, applies-to row and tip are filled once here, from the indices at their
        // initial value of 0.
        updateTarget()

        updateApplyTo()

        updateTips()
        // The dialog is dismissed before the selection is read. If either index has no item, the
        // click only closes the dialog.
        binding.buttonBlock.setSafeOnClickListener {
            dismiss()
            val matchingItem = matchingItems.getOrNull(matchingIndex)?: return@setSafeOnClickListener
            val applyToItem = applyItems.getOrNull(applyToIndex)?: return@setSafeOnClickListener
            val applyToObj = applyToItem.policyHolder

            // blocking the whole Internet for a device or group needs an extra confirmation
            if (matchingItem.category == AlarmActionCategory.CATEGORY_INTERNET && applyToObj != null) {
                // Only the confirm callback calls doBlock, so cancelling blocks nothing.
                // applyToObj is cast to ApplyItem to get the name shown in the title.
                ConfirmDialogVertical(mContext, "Block ${applyToObj.applyToTypeLocalString.lowercase()} ${(applyToObj as ApplyItem).getName()}?",
                    "${applyToObj.applyToTypeLocalString} ${applyToObj.getName()} will not be able to access Internet.",
                    "Block", LocalizationUtil.getString(R.string.cancel)) {
                    doBlock()
                }.show()
            } else {
                doBlock()
            }
        }
    }

    /**
     * Reads the current items again. Every listed category first starts the waiting indicator, and
     * afterBlocked ends it. A category not listed starts no indicator and does nothing.
     */
    fun doBlock()
    {
        val matchingItem = matchingItems.getOrNull(matchingIndex)?: return
        val applyToItem = applyItems.getOrNull(applyToIndex)?: return

        when (matchingItem.category) {
            AlarmActionCategory.CATEGORY_DOMAIN -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    // The record step is awaited before the block call starts, so the two IO calls
                    // run one after the other, not in parallel.
                    withContextIO {
                        recordDnsBlockEvents()
                    }
                    val ret = withContextIO {
                        blockByDns(applyToItem, matchingItem)
                    }
                    afterBlocked(ret)
                }
            }
            AlarmActionCategory.CATEGORY_IP -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    withContextIO {
                        recordIpBlockEvents()
                    }
                    val ret = withContextIO {
                        blockByIp(applyToItem)
                    }
                    afterBlocked(ret)
                }
            }
            AlarmActionCategory.CATEGORY_PARENTAL_CONTROL -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    withContextIO {
                        recordCategoryBlockEvents(applyToItem)
                    }
                    val ret = withContextIO {
                        blockByCategory(applyToItem)
                    }
                    afterBlocked(ret)
                }
            }
            AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    withContextIO {
                        recordPortBlockEvents()
                    }
                    val ret = withContextIO {
                        blockByUpnp(applyToItem)
                    }
                    afterBlocked(ret)
                }
            }
            // Country and Internet blocks skip the record step and go straight to the block call.
            AlarmActionCategory.CATEGORY_COUNTRY -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val ret = withContextIO {
                        blockCountry(applyToItem, matchingItem)
                    }
                    afterBlocked(ret)
                }
            }
            AlarmActionCategory.CATEGORY_INTERNET -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    val ret = withContextIO {
                        blockInternet(applyToItem)
                    }
                    afterBlocked(ret)
                }
            }
            else -> {
            }
        }
    }

    fun updateTarget() {
        // An out-of-range matchingIndex leaves the row as it was.
        matchingItems.getOrNull(matchingIndex)?.let { matchingItem ->
            binding.rowTarget.setKeyText(matchingItem.typeText)

            binding.rowTarget.setValueText(matchingItem.getValueText(mAlarm))


            // With one option the row shows no more-arrow and ignores taps. With more than one, a
            // tap opens the picker.
            if (matchingItems.size == 1) {
                binding.rowTarget.setShowMore(false)
                binding.rowTarget.enableClick(false)
            } else {
                binding.rowTarget.setShowMore(true)

                binding.rowTarget.setClickListener {
                    // The picker gets the current index and listener objects that hold this
                    // dialog. initDialog is set before showFromRight, so it is in place when the
                    // picker opens.
                    AlarmMatchingDialog(mContext, "Matching", mAlarm, matchingItems,
                        matchingIndex, MatchingIndexListener(this@AlarmBlockDialog),
                        MatchingDismissListener(this@AlarmBlockDialog)
                    ).also { it.initDialog = AlarmMatchingDialogHeightSetter(this@AlarmBlockDialog) }.showFromRight()
                }
            }
        }
    }

    fun updateApplyTo() {
        applyItems.getOrNull(applyToIndex)?.let { applyToItem ->
            val applyToObj = applyToItem.policyHolder
            // A null policyHolder means the block covers every device, so the key reads "All
            // Devices" and the value is cleared.
            if (applyToObj == null) {
                binding.applyTo.setKeyText("All Devices")
                binding.applyTo.setValueText("")
            } else {
                binding.applyTo.setKeyText(applyToItem.typeText)
                binding.applyTo.setValueText(applyToItem.getValueText(fwBox))
            }

            if (applyItems.size == 1) {
                binding.applyTo.setShowMore(false)
                binding.applyTo.enableClick(false)
            } else {
                binding.applyTo.setShowMore(true)

                binding.applyTo.setClickListener {
                    AlarmApplyToDialog(mContext, "On", applyItems,
                        applyToIndex, ApplyToIndexListener(this@AlarmBlockDialog),
                        ApplyToDismissListener(this@AlarmBlockDialog)
                    ).also { it.initDialog = ApplyToDialogHeightSetter(this@AlarmBlockDialog) }.showFromRight()
                }
            }

        }
    }

    /**
     * Builds the summary sentence with TextUtil.getRichTextWithBoldTexts, which receives the full
     * text plus the parts to bold. If either selection has no item, the tip keeps its old text.
     */
    fun updateTips() {
        val matchingItem = matchingItems.getOrNull(matchingIndex)?: return
        val applyToItem = applyItems.getOrNull(applyToIndex)?: return

        val category = mAlarm.category
        val applyToObj = applyToItem.policyHolder

        var content: SpannableString

        // The wording depends on the alarm type, not on the selected category. For a UPnP alarm
        // with no policy holder and value "8080", the tip reads "Port 8080 on all devices will be
        // blocked." with "8080" in bold.
        if (mAlarm.type == "ALARM_UPNP") {
            if (applyToObj == null) {
                content = TextUtil.getRichTextWithBoldTexts("Port ${matchingItem.value} on all devices will be blocked.",
                    arrayOf(matchingItem.value))
            } else {
                content = TextUtil.getRichTextWithBoldTexts("Port ${matchingItem.value} on ${applyToObj.applyToTypeLocalString.lowercase()} " +
                        "${(applyToObj as ApplyItem).getName()} will be blocked.",
                    arrayOf(matchingItem.value, applyToObj.getName())
                )
            }
        } else {
            val targetStr = matchingItem.getValueText(mAlarm)
            if (applyToObj == null) {
                content = TextUtil.getRichTextWithBoldTexts("All devices will not be able to access $targetStr.",
                    arrayOf(targetStr))
            } else {
                // For an Internet block the sentence uses the fixed phrase "the Internet" instead
                // of the item's value text, and only the name is bold.
                if (matchingItem.category == AlarmActionCategory.CATEGORY_INTERNET) {
                    content = TextUtil.getRichTextWithBoldTexts("${applyToObj.applyToTypeLocalString} ${(applyToObj as ApplyItem).getName()} will not be able to access the Internet.",
                        arrayOf(applyToObj.getName()))
                } else {
                    content = TextUtil.getRichTextWithBoldTexts("${applyToObj.applyToTypeLocalString} ${(applyToObj as ApplyItem).getName()} will not be able to access $targetStr.",
                        arrayOf(applyToObj.getName(), targetStr))
                }
            }
        }

        binding.tips.setText(content)
    }

    /**
     * Any failure whose message contains the given text starts a recovery: it reloads the box by
     * gid, then fetches the alarm detail. The block call itself is not run again. If the fetch is
     * valid and has JSON, mAlarm is refreshed from it and the delegate is told BLOCK happened.
     * That path returns early and skips addRuleToUI.
     */
    private suspend fun afterBlocked(value: FWResult) {
        if (!value.isValid) {
            val errMsg = value.errorMessage
            // the box data is outdated: reload it and retry once
            if (errMsg.contains("alarm.p.tag.ids.some is not a function")) {
                withContextIO {
                    FWBoxManager.getInstance().reloadAsync(fwBox.gid)
                }
                val ret = withContextIO {
                    fetchAfterBlockedDetail()
                }

                if (ret.isValid) {
                    ret.dataJSON?.let {
                        // Every return path calls waitingForResponseDone exactly once, here or at
                        // the common path below, so the indicator started in doBlock always ends.
                        DialogUtil.waitingForResponseDone()
                        mAlarm.parseFromJson(it)
                        alarmViewDelegate.updateAlarm(ret, mAlarm, AlarmActionType.BLOCK)
                        dismiss()
                        return
                    }
                }
            }
        }

        // Reached on success, on any other error, or when recovery found no valid JSON. In the
        // last case the original error from value is shown, not the fetch's error.
        DialogUtil.waitingForResponseDone()
        if (value.isValid) {
            //success
            alarmViewDelegate.addRuleToUI(value, mAlarm)

            alarmViewDelegate.updateAlarm(value, mAlarm, AlarmActionType.BLOCK)
        } else { //fail
            DialogUtil.showErrorMessage(value)
        }
    }
}
