/*
 * Lets the user mute one alarm by choosing what to match and where to apply it, then sends the
 * mute request. The two choice lists are built once from the alarm when the dialog is constructed.
 * matchingIndex and applyToIndex point into those lists, and child chooser dialogs change them.
 * After each change, updateTarget, updateApplyTo and updateTips redraw the rows and the tip text.
 * The mute button closes the dialogs, may ask for confirmation, and then calls doMute. doMute
 * picks a request path by the matching category, runs the network work on IO inside a main-thread
 * coroutine, and reports the outcome through afterMuted.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogAlarmMuteBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmActionHelper
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.enums.AlarmActionCategory
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice

/**
 * isFromRight changes the close icon, status bar colour, shadow and title, and makes a tap on
 * `other` close the parent too. dismissParent is called before muting and by the close action of
 * each child chooser.
 */
class AlarmMuteDialog(
    context: Context,
    val alarmViewDelegate: AlarmViewDelegate,
    internal val screenName: String,
    val mAlarm: FWAlarms.FWAlarm,
    private val isFromRight: Boolean,
    val dismissParent: () -> Unit
) : AbstractBottomDialog2(context) {

    /**
     * Built once at construction and never rebuilt. Every reader uses getOrNull, so an empty list
     * or an out-of-range matchingIndex turns the update and mute methods into silent no-ops.
     */
    private val matchingItems = AlarmActionHelper.getMuteMatchingItems(mAlarm)
    /**
     * fwBox is read here during property initialization, which runs after the base class
     * constructor. Whatever the base class supplies must already be usable at this point.
     */
    private val applyItems = AlarmActionHelper.getMuteApplyToItems(fwBox, mAlarm)

    /**
     * Called in onCreate right after super.onCreate, before any row is filled. The choosers opened
     * here get a hook that copies this dialog's height through setHeight.
     */
    var initDialog: ((AlarmMuteDialog) -> Unit)? = null
    /**
     * Index into matchingItems. It starts at the first item and is replaced by the
     * AlarmMatchingDialog selection callback.
     */
    internal var matchingIndex = 0
    /**
     * Index into applyItems. It starts at the first item and is replaced by the AlarmApplyToDialog
     * selection callback.
     */
    internal var applyToIndex = 0

    /**
     * Reading this before setBinding has run throws UninitializedPropertyAccessException.
     * setHeight, the update methods and the click handlers all depend on it.
     */
    internal lateinit var binding: DialogAlarmMuteBinding
    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and no parent, ignoring both parameters.
        // The root is set as the content view and also returned.
        binding = DialogAlarmMuteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Requires that binding.dialog sits in a FrameLayout; other layout params make the cast throw
     * ClassCastException. Assigning the params back is what makes the new height take effect.
     */
    fun setHeight(height: Int) {
        val params = binding.dialog.layoutParams as FrameLayout.LayoutParams
        params.height = height
        binding.dialog.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the caller's hook first, so a height set here is in place before the rows are
        // populated.
        initDialog?.invoke(this@AlarmMuteDialog)

        AnalyticsHelper.recordScreenEntered(AlarmMuteDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener { this@AlarmMuteDialog.dismiss() }

        // Side-panel presentation uses a back arrow, a transparent status bar and shadow, and the
        // always-mute title instead of the default look.
        if (isFromRight) {
            binding.navBack.navCloseIcon.setImageResource(R.drawable.back_arrow)
            ColorUtil.setupStatusBarColor(
                this@AlarmMuteDialog,
                ColorUtil.getColorByResourceId(android.R.color.transparent)
            )
            // `other` is nullable, so this listener is attached only when it exists. A tap closes
            // both the parent and this dialog without animation.
            other?.setSafeOnClickListener {
                dismissParent()
                dismissWithoutAnimation()
            }
            binding.dialogShadow.setBackgroundColor(ColorUtil.getColorByResourceId(android.R.color.transparent))
            binding.navTitle.text = LocalizationUtil.getString(R.string.alarm_action_mute_always_title)
        }

        // Fills both rows and the tip from the initial indices, which are 0 for both lists.
        updateTarget()
        updateApplyTo()
        updateTips()
        // Both dialogs are dismissed before the selection is read. If either list has no item at
        // its index, the handler returns after closing, and no request is sent.
        binding.buttonMute.setSafeOnClickListener {
            dismissParent()
            dismiss()

            val matchingItem = matchingItems.getOrNull(matchingIndex) ?: return@setSafeOnClickListener
            val applyItem = applyItems.getOrNull(applyToIndex) ?: return@setSafeOnClickListener

            // Confirmation is asked only when the whole alarm category would be muted for all
            // devices, which is the case of a null policyHolder. Every other combination mutes at
            // once.
            if (matchingItem.category == AlarmActionCategory.CATEGORY_ALARM && applyItem.policyHolder == null) {
                ConfirmDialogVertical(
                    mContext,
                    "Mute all ${mAlarm.category} Alarms?",
                    "No ${mAlarm.category} alarm will be generated on this box.",
                    "Mute",
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        doMute()
                    }
                ).show()
            } else {
                doMute()
            }
        }
    }

    /**
     * Shows the selected matching item in the target row.
     */
    internal fun updateTarget() {
        // An out-of-range index leaves the row exactly as it was.
        val selectedItem = matchingItems.getOrNull(matchingIndex) ?: return
        binding.rowTarget.keyText = selectedItem.typeText
        binding.rowTarget.valueText = selectedItem.getValueText(mAlarm)

        // With one choice the row shows no arrow and ignores taps. For example, a one-item
        // matchingItems list never opens the chooser.
        if (matchingItems.size == 1) {
            binding.rowTarget.showMore = false
            binding.rowTarget.enableClick(false)
        } else {
            binding.rowTarget.showMore = true
            binding.rowTarget.setClickListener {
                // Passes the current index so the chooser opens on the current selection. The
                // first lambda stores the new index and redraws the target row and the tip; the
                // second closes the parent and this dialog.
                AlarmMatchingDialog(mContext, "Matching", mAlarm, matchingItems, matchingIndex, { newIndex ->
                    matchingIndex = newIndex
                    updateTarget()
                    updateTips()
                }, {
                    dismissParent()
                    dismissWithoutAnimation()
                }
                ).apply {
                    // Sizes the chooser to this dialog's laid-out height, so the panel that slides
                    // in matches the sheet.
                    initDialog = { it.setHeight(this@AlarmMuteDialog.binding.dialog.height) }
                }.showFromRight()
            }
        }
    }

    /**
     * Shows the selected apply-to item in the apply-to row.
     */
    internal fun updateApplyTo() {
        val selectedItem = applyItems.getOrNull(applyToIndex) ?: return

        // A null policyHolder is shown as "All Devices" with an empty value. This is the same case
        // that triggers confirmation for a category-wide mute.
        if (selectedItem.policyHolder == null) {
            binding.applyTo.keyText = "All Devices"
            binding.applyTo.valueText = ""
        } else {
            binding.applyTo.keyText = selectedItem.typeText
            binding.applyTo.valueText = selectedItem.getValueText(fwBox)
        }

        // Same rule as the target row: with a single apply-to choice, the row cannot be tapped.
        if (applyItems.size == 1) {
            binding.applyTo.showMore = false
            binding.applyTo.enableClick(false)
        } else {
            binding.applyTo.showMore = true
            binding.applyTo.setClickListener {
                AlarmApplyToDialog(mContext, "On", applyItems, applyToIndex, { newIndex ->
                    applyToIndex = newIndex
                    updateApplyTo()
                    updateTips()
                }, {
                    dismissParent()
                    dismissWithoutAnimation()
                }
                ).apply {
                    initDialog = { it.setHeight(this@AlarmMuteDialog.binding.dialog.height) }
                }.showFromRight()
            }
        }
    }

    /**
     * Collects up to two commands and sends them in one batch. The first archives the alarm,
     * skipped when the delegate shows history. The second turns the alarm's related runtime
     * feature off, added only when such a feature exists.
     */
    internal suspend fun muteAlarmTypeAsync() {
        val relatedCommands = mutableListOf<FWCommand>()
        if (!alarmViewDelegate.history) {
            relatedCommands.add(FWAlarmApi.buildArchiveAlarmCommand(mAlarm.aid, 1))
        }

        val relatedFeature = mAlarm.relatedFeature
        if (relatedFeature != null) {
            relatedCommands.add(FWBoxApi.buildRuntimeFeatureCommand(
                relatedFeature.name,
                false
            ))
        }

        // The batch runs on the IO dispatcher, and execution resumes on the caller's context with
        // the result.
        val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(relatedCommands) }
        // Clears the waiting indicator before branching, so it closes on both success and failure.
        DialogUtil.waitingForResponseDone()
        if (result.isBatchValid()) {
            // On success the local copy of the feature is also marked disabled, so the box model
            // matches what was sent. The success message appears only in this feature case.
            if (relatedFeature != null) {
                fwBox.runtimeFeatures.enableFeature(
                    fwBox,
                    relatedFeature.name,
                    false
                )

                DialogUtil.showMessage(
                    mAlarm.getNomoreSuccessMessage(relatedFeature)
                )
            }

            // Passes true as the last argument, unlike the call in afterMuted, which leaves that
            // argument out.
            alarmViewDelegate.updateAlarm(result, mAlarm, AlarmActionType.MUTE, true)
            this@AlarmMuteDialog.dismiss()
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }

    /**
     * Each handled category first starts the waiting indicator and then launches on the main
     * thread. afterMuted or muteAlarmTypeAsync is what ends the indicator.
     */
    internal fun doMute() {
        val matchingItem = matchingItems.getOrNull(matchingIndex) ?: return
        val applyItem = applyItems.getOrNull(applyToIndex) ?: return

        when (val category = matchingItem.category) {
            // No archive step in this branch; the work is left to muteForApplyTo.
            AlarmActionCategory.CATEGORY_ALARM -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    // A null policyHolder means all devices, which takes the batched path.
                    // Otherwise a per-target rule is created.
                    muteForApplyTo(applyItem)
                }
            }
            AlarmActionCategory.CATEGORY_IP -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    // Both withContextIO blocks are awaited in order, so archiving finishes before
                    // the mute request starts. Its result is not checked.
                    CoroutinesUtil.withContextIO {
                        if (!alarmViewDelegate.history) FWAlarmApi.archiveAlarmAsync(mAlarm.aid)
                    }

                    // The analytics call and the mute request share one IO block, and the result
                    // returned to the main thread is the mute request's result.
                    val result: FWResult = CoroutinesUtil.withContextIO {
                        recordMuteIpAnalytics()
                        muteByIp(applyItem)
                    }
                    afterMuted(result)
                }
            }
            AlarmActionCategory.CATEGORY_DOMAIN -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        if (!alarmViewDelegate.history) FWAlarmApi.archiveAlarmAsync(mAlarm.aid)
                    }

                    val result: FWResult = CoroutinesUtil.withContextIO {
                        recordMuteDnsAnalytics()
                        muteByDns(applyItem, matchingItem)
                    }
                    afterMuted(result)
                }
            }
            in arrayListOf(
                AlarmActionCategory.CATEGORY_UPNP_DEVICE_PORT,
                AlarmActionCategory.CATEGORY_UPNP_APP_PORT,
                AlarmActionCategory.CATEGORY_UPNP_DEVICE_ALL_PORTS
            ) -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        if (!alarmViewDelegate.history) FWAlarmApi.archiveAlarmAsync(mAlarm.aid)
                    }

                    val result: FWResult = CoroutinesUtil.withContextIO {
                        recordMutePortAnalytics()
                        allowUpnpMute(applyItem, category)
                    }
                    afterMuted(result)
                }
            }
            AlarmActionCategory.CATEGORY_COUNTRY -> {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        if (!alarmViewDelegate.history) FWAlarmApi.archiveAlarmAsync(mAlarm.aid)
                    }

                    val result: FWResult = CoroutinesUtil.withContextIO {
                        recordMuteCountryEvents()
                        allowCountryMute(applyItem, matchingItem)
                    }
                    afterMuted(result)
                }
            }
            else -> {}
        }
    }

    /**
     * Chooses the tip text in this order: whole alarm versus a specific value, then all devices
     * versus a chosen holder, then the alarm type. The words passed in the array are shown in
     * bold. For example, with category "X" and no holder, a whole-alarm mute gives "No X alarm
     * will be generated." with X in bold.
     */
    internal fun updateTips() {
        val matchingItem = matchingItems.getOrNull(matchingIndex) ?: return
        val applyItem = applyItems.getOrNull(applyToIndex) ?: return

        val category = mAlarm.category
        val policyHolder = applyItem.policyHolder
        val result = if (matchingItem.category == AlarmActionCategory.CATEGORY_ALARM) {
            if (policyHolder == null) {
                TextUtil.getRichTextWithBoldTexts("No $category alarm will be generated.", arrayOf(category))
            } else if (mAlarm.type == "ALARM_UPNP") {
                // A single device reads "on <type> <name>", while any other holder reads "on
                // devices in <type> <name>". Any non-null policyHolder must be an ApplyItem, or
                // the casts throw ClassCastException.
                if (policyHolder is IDevice) {
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when any port on ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} open to public.",
                        arrayOf(category, policyHolder.getName())
                    )
                } else {
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when any port on devices in ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} open to public.",
                        arrayOf(category, policyHolder.getName())
                    )
                }
            } else {
                TextUtil.getRichTextWithBoldTexts(
                    "No $category alarm will be generated on ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()}.",
                    arrayOf(category, policyHolder.getName())
                )
            }
        } else {
            // For specific-value matching, the displayed value comes from the matching item
            // applied to this alarm.
            val valueText = matchingItem.getValueText(mAlarm)
            if (policyHolder == null) {
                if (mAlarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when devices from $valueText connect to this box via VPN.",
                        arrayOf(category, valueText)
                    )
                } else if (mAlarm.type == "ALARM_UPNP") {
                    // The UPnP wording uses the raw matchingItem.value, which is the port, rather
                    // than the formatted valueText.
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when port ${matchingItem.value} on devices open to public.",
                        arrayOf(category, matchingItem.value)
                    )
                } else {
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when device accesses $valueText.",
                        arrayOf(category, valueText)
                    )
                }
            } else {
                if (mAlarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
                    if (policyHolder is IDevice) {
                        TextUtil.getRichTextWithBoldTexts(
                            "No $category alarm will be generated when device ${(policyHolder as ApplyItem).getName()} from $valueText connect to this box via VPN.",
                            arrayOf(category, policyHolder.getName(), valueText)
                        )
                    } else {
                        TextUtil.getRichTextWithBoldTexts(
                            "No $category alarm will be generated when devices from $valueText connect to ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} via VPN.",
                            arrayOf(category, valueText, policyHolder.getName())
                        )
                    }
                } else if (mAlarm.type == "ALARM_UPNP") {
                    if (policyHolder is IDevice) {
                        TextUtil.getRichTextWithBoldTexts(
                            "No $category alarm will be generated when port ${matchingItem.value} on ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} open to public.",
                            arrayOf(category, matchingItem.value, policyHolder.getName())
                        )
                    } else {
                        TextUtil.getRichTextWithBoldTexts(
                            "No $category alarm will be generated when port ${matchingItem.value} on devices in ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} open to public.",
                            arrayOf(category, matchingItem.value, policyHolder.getName())
                        )
                    }
                } else {
                    TextUtil.getRichTextWithBoldTexts(
                        "No $category alarm will be generated when ${policyHolder.applyToTypeLocalString.lowercase()} ${(policyHolder as ApplyItem).getName()} accesses $valueText.",
                        arrayOf(category, policyHolder.getName(), valueText)
                    )
                }
            }
        }
        // Always overwrites the tip, even when every branch leads to a generic message.
        binding.tips.text = result
    }

    /**
     * Closes the waiting indicator that doMute started. On success the new rule is added to the
     * view before the alarm is updated as muted; on failure only the error is shown.
     */
    internal fun afterMuted(result: FWResult) {
        DialogUtil.waitingForResponseDone()
        if (result.isValid) {
            alarmViewDelegate.addRuleToUI(result, mAlarm)
            alarmViewDelegate.updateAlarm(result, mAlarm, AlarmActionType.MUTE)
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }
}
