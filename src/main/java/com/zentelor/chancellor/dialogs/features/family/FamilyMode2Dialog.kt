/*
 * Edits the family-protection part of the current policy: the mode, one switch per blocked
 * category, and the active-protect and ad-block switches. Snapshots of these values are taken when
 * the dialog is constructed, and every control changes only a working copy. Each change calls
 * updateButton, which enables Save only while some working copy differs from its snapshot. On Save
 * in THIRD_PARTY mode, the user may first be asked to confirm a conflict. doSaveAsync then writes
 * the copies into fwBox.mPolicy and calls FamilyHelper. On success it posts
 * FamilyConfigUpdatedEvent and closes; on failure it restores the snapshots and shows the error.
 */
package com.zentelor.chancellor.dialogs.features.family

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FamilyConfigUpdatedEvent
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppFamily
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.databinding.DialogFamilyMode2Binding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.ActiveProtectMode
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView
import com.zentelor.chancellor.view.ListOptionsView
import org.greenrobot.eventbus.EventBus

class FamilyMode2Dialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFamilyMode2Binding
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The container argument is ignored. The binding is inflated with the dialog's own
        // layoutInflater and set as the content view here, and the same root is also returned.
        binding = DialogFamilyMode2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    /**
     * These snapshots are read once, when the dialog is constructed. With no family config the
     * mode falls back to THIRD_PARTY.
     */
    private val oldMode: FamilyMode = fwBox.mPolicy.app?.family?.mode ?: FamilyMode.THIRD_PARTY
    /**
     * This is true only if a family config exists and dnsProxy mode is STRICT. If the family
     * config is missing, the fallback is true; if the family exists but dnsProxy is null, the
     * result is false.
     */
    private val oldActiveProtect: Boolean =
        fwBox.mPolicy.app?.family?.run { fwBox.mPolicy.dnsProxy?.mode == ActiveProtectMode.STRICT }
            ?: true
    private val oldAdBlock: Boolean =
        fwBox.mPolicy.app?.family?.run { fwBox.mPolicy.adBlockExt?.mode == AdblockMode.STRICT }
            ?: true
    private val oldSettings: Map<String, Boolean> =
        fwBox.mPolicy.app?.family?.settings ?: FWPolicyAppFamily.defaultSettings

    var mode = oldMode
    /**
     * This is a separate mutable map, so toggling categories leaves the oldSettings snapshot
     * untouched for the comparison in updateButton and for the rollback.
     */
    private val settings: MutableMap<String, Boolean> = oldSettings.toMutableMap()
    private var activeProtect = oldActiveProtect
    private var adBlock = oldAdBlock


    /**
     * NATIVE shows the native-only container and its tip, and THIRD_PARTY hides it. Any other
     * FamilyMode value leaves the tip and visibility as they were.
     */
    private fun updateFormVisible() {
        when (mode) {
            FamilyMode.NATIVE -> {
                binding.tips.setText(LocalizationUtil.getString(R.string.feature_family_mode_tips))
                binding.nativeContainer.visibility = View.VISIBLE
            }
            FamilyMode.THIRD_PARTY -> {
                binding.tips.setText(LocalizationUtil.getString(R.string.feature_family_mode_tips2))
                binding.nativeContainer.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * The settings maps are compared through their JSON text rather than by map equality. At
     * startup every pair matches, so Save begins disabled.
     */
    private fun updateButton() {
        binding.navigator.enableRightClick(
            oldMode != mode
                    || oldActiveProtect != activeProtect
                    || oldAdBlock != adBlock
                    || oldSettings.toJSON().toString() != settings.toJSON().toString()
        )
    }

    /**
     * This builds one switch row per family category. Without the "target_list" feature, the "doh"
     * and "apple_privacy_relay" rows are dropped before any view is made.
     */
    private fun updateBlockFLows() {
        val categories = FWPolicyAppFamily.categories.toMutableList()
        if (!fwBox.hasFeature("target_list")) {
            categories.remove("doh")
            categories.remove("apple_privacy_relay")
        }

        val views = mutableListOf<ClickableRowItemSwitchComplexView>()
        categories.forEach { category ->
            val view = ClickableRowItemSwitchComplexView(mContext, null)
            // Built-in categories resolve their icon by resource name, "rule_<category>" in
            // drawable, and their label from "policy_category_<category>". For example, a category
            // "x" uses drawable rule_x.
            if (RuleTargetType.buildInCategories.contains(category)) {
                view.setHeadIcon(
                    mContext.resources.getIdentifier(
                        "rule_$category",
                        "drawable",
                        mContext.packageName
                    ),
                    ContextCompat.getColor(mContext, R.color.text_secondary)
                )
                view.setKeyText(LocalizationUtil.getString("policy_category_$category"))
            } else {
                view.setHeadIcon(
                    R.drawable.ic_list_alt,
                    ContextCompat.getColor(mContext, R.color.text_secondary)
                )
                // Non-built-in categories share a generic icon. Only these two get a fixed label;
                // any other one gets no key text.
                when (category) {
                    "doh" -> view.setKeyText("DoH Services")
                    "apple_privacy_relay" -> view.setKeyText("Apple Private Relay")
                }
            }
            // A category absent from settings starts switched off. Toggling writes the key into
            // the working map.
            view.setupSwitch(settings[category] ?: false, { _, checked ->
                settings[category] = checked
                updateButton()
            })
            views.add(view)
        }

        ClickableRowItemListView.makeList(views, binding.blockFlows)
    }

    /**
     * When the feature is missing, the active-protect row is hidden but its switch is still wired.
     * Only visible rows are passed to makeList, so the list styling skips the hidden one.
     */
    private fun updateFeaturesUI() {
        if (!fwBox.hasFeature("active_protect_mode")) binding.activeProtect.visibility =
            View.GONE
        binding.activeProtect.setupSwitch(activeProtect, { _, checked ->
            activeProtect = checked
            updateButton()
        })
        binding.adBlock.setupSwitch(adBlock, { _, checked ->
            adBlock = checked
            updateButton()
        })

        listOf(binding.activeProtect, binding.adBlock)
            .filter { it.visibility == View.VISIBLE }
            .let { ClickableRowItemListView.makeList(it) }
    }

    /**
     * This must run in a coroutine. The waiting indicator is started before the policy is touched
     * and ended before the result is examined.
     */
    suspend fun doSaveAsync() {
        DialogUtil.waitingForResponseStart()

        // The app and family containers are created when missing, so the apply block below always
        // has a target.
        if (fwBox.mPolicy.app == null) {
            fwBox.mPolicy.app = FWPolicyApp()
        }
        if (fwBox.mPolicy.app?.family == null) {
            fwBox.mPolicy.app?.family = FWPolicyAppFamily()
        }
        fwBox.mPolicy.app?.family?.apply {
            mode = this@FamilyMode2Dialog.mode
            settings = this@FamilyMode2Dialog.settings
            adBlock = this@FamilyMode2Dialog.adBlock
            activeProtect = this@FamilyMode2Dialog.activeProtect
        }
        // The working values are already in fwBox.mPolicy when FamilyHelper.enableAsync(true) runs
        // on the IO context.
        val apiResult = CoroutinesUtil.withContextIO {
            FamilyHelper(fwBox).enableAsync(true)
        }
        DialogUtil.waitingForResponseDone()
        if (apiResult.isValid) {
            EventBus.getDefault().post(FamilyConfigUpdatedEvent())
            dismiss()
        } else {
            // On failure the live policy gets the snapshots back, with a fresh copy of
            // oldSettings. The dialog stays open with the user's edits, so Save can be retried.
            fwBox.mPolicy.app?.family?.apply {
                mode = oldMode
                settings = oldSettings.toMutableMap()
                adBlock = oldAdBlock
                activeProtect = oldActiveProtect
            }
            DialogUtil.showErrorMessage(apiResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FamilyMode2Dialog::class.java)
        setTwoLayerStatusBar()
        binding.navigator.setLeftClick { dismiss() }
        // The save is wrapped as a suspend lambda so it can run either directly or later from a
        // confirm dialog's callback.
        binding.navigator.setRightClick {
            val save = suspend {
                doSaveAsync()
            }

            CoroutinesUtil.coroutineMain {
                // Conflict checks apply only when switching to THIRD_PARTY; NATIVE saves straight
                // away.
                if (mode == FamilyMode.THIRD_PARTY) {
                    val conflictHelper = FamilyConflictHelper(fwBox, "family_protect")
                    // If this policy itself has family on, a single yes/no conflict check decides.
                    // Otherwise the conflicts are counted across the selectable "family_protect"
                    // items whose own policy has family enabled.
                    if (fwBox.mPolicy.family) {
                        // 如果当前 Group 开启了家长模式，检查是否和其他功能冲突
                        if (fwBox.mPolicy.conflictWithFamilyMode()) {
                            ConfirmDialogVertical(
                                mContext,
                                conflictHelper.getTitle(),
                                conflictHelper.getDescription2(),
                                LocalizationUtil.getString(R.string.action_confirm),
                                LocalizationUtil.getString(R.string.cancel)
                            ) {
                                // Confirming starts the save in a new main coroutine. Cancelling
                                // runs nothing, and the dialog stays open.
                                CoroutinesUtil.coroutineMain { save() }
                            }.apply {
                                highlightConfirmButton()
                            }.show()
                            // Returning here skips the unconditional save() at the end, so the
                            // save happens only through the confirm callback.
                            return@coroutineMain
                        }
                    } else {
                        val familyTargets = fwBox.getSelectableItems("family_protect")
                            .filter { item ->
                                item.getPolicy(fwBox).family
                            }
                        // A count of zero falls through to the direct save below.
                        val conflictCount = conflictHelper.getConflictCount(familyTargets)
                        if (conflictCount > 0) {
                            ConfirmDialogVertical(
                                mContext,
                                conflictHelper.getTitle(),
                                conflictHelper.getDescription2(conflictCount),
                                LocalizationUtil.getString(R.string.action_confirm),
                                LocalizationUtil.getString(R.string.cancel)
                            ) {
                                CoroutinesUtil.coroutineMain { save() }
                            }.apply {
                                highlightConfirmButton()
                            }.show()
                            return@coroutineMain
                        }
                    }
                }
                save()
            }
        }

        // The options follow enum order, and the selected index maps back through the same array.
        // The initial selection is the index of the current mode.
        val options = FamilyMode.values()
        binding.optionsContainer.addView(
            ListOptionsView<String>(
                mContext,
                null
            ).apply {
                setupView(
                    options.map { it.text },
                    { index, _ ->
                        this@FamilyMode2Dialog.mode = options[index]
                        updateButton()
                        updateFormVisible()
                    },
                    options.indexOf(mode)
                )
            }
        )

        // The category rows, mode form and feature switches are rendered first. updateButton then
        // sets the Save state from the unchanged working copies.
        updateBlockFLows()
        updateFormVisible()
        updateFeaturesUI()

        updateButton()
    }
}
