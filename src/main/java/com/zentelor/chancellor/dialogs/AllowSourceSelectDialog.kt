/*
 * A bottom dialog for choosing how incoming sources are allowed (none, selected sources or any)
 * and for editing the list of allow rules behind the selected-sources choice. It starts from
 * mData's source type and a copy of mData.rules. Each SetRuleTargetEvent adds a new incoming allow
 * rule, unless a country rule would go over the box's country limit. Rows are removed through a
 * per-row operation dialog. The right navigator button posts FWChangeAllowSourceEvent; in
 * singleSave mode the dialog stays open until a matching FWSaveAllowSourceResultEvent reports a
 * valid batch.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWChangeAllowSourceEvent
import com.zentelor.chancellor.common.FWSaveAllowSourceResultEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.AllowSourceSelectData
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogAllowSourceSelectBinding
import com.zentelor.chancellor.dialogs.rules.AllowSourceTargetListDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.TargetCountryData
import com.zentelor.chancellor.model.TargetListData
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.ListOptionsView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * When singleSave is true, the right button is labelled Save and posting the change does not close
 * the dialog; only a valid save result for this box does.
 */
class AllowSourceSelectDialog(context: Context, val mData: AllowSourceSelectData, val singleSave: Boolean) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAllowSourceSelectBinding

    /**
     * Starts from mData.sourceType, changes with the option selector, and is the type posted on
     * confirm.
     */
    private var allowType: AllowSourceType = mData.sourceType

    /**
     * A new mutable list, so adding and deleting rows changes this list and not mData.rules; the
     * rule objects themselves are the same ones.
     */
    private val rules = mData.rules.toMutableList()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so this must run before onCreate and the update methods touch it.
        binding = DialogAllowSourceSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWSaveAllowSourceResultEvent(event: FWSaveAllowSourceResultEvent) {
        // Results for other boxes are ignored, because any subscriber on the shared bus receives
        // every result.
        if (event.gid != fwBox.gid) return
        if (event.result.isBatchValid()) {
            this.dismiss()
        } else {
            // On failure the dialog stays open with its rules intact so the user can adjust and
            // save again.
            DialogUtil.showErrorMessage(event.result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onSetRuleTargetEvent(event: SetRuleTargetEvent) {
        // Every rule built here is an incoming allow rule; only its type, target and ports depend
        // on the picked target.
        val rule = FWPolicyRules.FWPolicyRule()
        rule.action = "allow"
        rule.direction = InternetDirection.Incoming.value
        when (event.target.target) {
            RuleTargetType.TARGET_IP, RuleTargetType.TARGET_NET -> {
                rule.type = event.target.target.value
                val ipTarget = event.target.value as FWTargetWithPort
                rule.target = ipTarget.target
                rule.protocol = ipTarget.protocol
                rule.remotePort = ipTarget.remotePort
            }

            RuleTargetType.TARGET_LIST -> {
                rule.type = "category"
                // A null list target becomes an empty string.
                rule.targetList = "1"
                rule.target = (event.target.value as TargetListData).target ?: ""
            }

            RuleTargetType.TARGET_COUNTRY -> {
                rule.type = "country"
                rule.target = (event.target.value as TargetCountryData).code
            }

            else -> {}
        }

        when (mData.type) {
            "port_forwarding" -> rule.localPort = "1"
        }
        // Overrides any protocol copied from an IP or net target with the dialog's protocol.
        rule.protocol = mData.protocol

        // Counts distinct countries: those the box already uses outside the rules being replaced
        // (oldRules ids), plus those in this list, plus the new one. Example: limit 3, box uses
        // {US, DE}, list holds {FR}, new JP gives 4 > 3, so a notice is shown; a new US keeps the
        // set at 3 and is allowed.
        if (event.target.target == RuleTargetType.TARGET_COUNTRY && !fwBox.isGold) {
            // Null ids map to an empty string before being excluded.
            val usedCountries = fwBox.mPolicyRules.getUsedCountries(fwBox, mData.oldRules.map { it.id ?: "" }
                .toSet()
            ).toMutableSet()
            usedCountries.addAll(rules.filter { it.type == "country" }.map { it.target })
            usedCountries.add(rule.target)
            if (usedCountries.size > fwBox.countryRuleLimit) {
                ConfirmDialogVertical(mContext, LocalizationUtil.getString(R.string.main_policy_create_country_limit_title), LocalizationUtil.getStringMustache(R.string.main_policy_create_country_limit_message, "maxValue", fwBox.countryRuleLimit),
                    LocalizationUtil.getString(R.string.action_confirm),
                    null) {

                }.apply { hideCancelButton() }.show()
                // Returning here drops the rule, so the list is left unchanged.
                return
            }
        }
        rules.add(rule)
        updateRulesView()
    }

    private fun updateFormVisible() {
        binding.tips.text = allowType.getDescription(mData.type)
        when (allowType) {
            // Hiding the container does not clear rules; they remain and are still posted if
            // another type is confirmed.
            AllowSourceType.SELECTED_SOURCES -> binding.sourcesContainer.visibility = View.VISIBLE
            else -> binding.sourcesContainer.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AllowSourceSelectDialog::class.java)
        setTwoLayerStatusBar()

        binding.navigator.setLeftClick { dismiss() }
        if (singleSave) {
            binding.navigator.setRightText(LocalizationUtil.getString(R.string.save))
        }
        binding.navigator.setRightClick {
            // Rules of type mac are kept in the list but never posted or shown.
            val validRules = rules.filter { it.type != "mac" }
            // The empty check looks at the full list, including mac rules.
            if (allowType == AllowSourceType.SELECTED_SOURCES && rules.isEmpty()) {
                DialogUtil.showErrorMessage("Please add a source")
            } else {
                EventBus.getDefault().post(FWChangeAllowSourceEvent(allowType, validRules))
                // Without singleSave the dialog closes at once; with it, closing waits for the
                // result event.
                if (!singleSave) {
                    dismiss()
                }
            }
        }

        // Labels map to types by position, so the label order must match the declaration order of
        // AllowSourceType.
        val types = AllowSourceType.values()
        val selectView = ListOptionsView<String>(mContext, null)
        selectView.setupView(arrayListOf(LocalizationUtil.getString(R.string.allow_source_none),
            LocalizationUtil.getString(R.string.allow_source_select),
            LocalizationUtil.getString(R.string.allow_source_any)),
            selectCallback = { index, _ ->
                allowType = types[index]
                updateFormVisible()
            }, initIndex = types.indexOf(allowType))
        binding.optionsContainer.addView(selectView)
        updateRulesView()
        updateFormVisible()

        binding.addSource.setClickListener {
            // This class adds rules only in onSetRuleTargetEvent.
            AllowSourceTargetListDialog(mContext, BlockRule()).show()
        }

    }

    private fun updateRulesView() {
        // The adapter captures this filtered snapshot, so every change to rules must call this
        // method again to rebuild the rows.
        val validRules = rules.filter { it.type != "mac" }
        if (validRules.isNotEmpty()) {
            binding.rulesContainer.visibility = View.VISIBLE

            ClickableRowItemListView.setAdapter(binding.rulesContainer, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return validRules.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val rule = validRules[index]
                    return createRuleView(rule)
                }
            })


        } else {
            binding.rulesContainer.visibility = View.GONE
        }
    }

    private fun createRuleView(rule: FWPolicyRules.FWPolicyRule): BaseClickableRowItemView {
        val view = IconThreeRowItemView.createItem(mContext, fwBox, rule, true, true)

        view.setClickListener {
            val itemViews = ArrayList<View>()

            // The icon is looked up by drawable name at runtime from the rule's icon id.
            val infoItem = OperationItemView(mContext,
                null,
                mContext.resources.getIdentifier(rule.getIconId(), "drawable", mContext.packageName),
                rule.getTitle(fwBox),
                rule.getMessage2(fwBox, true),
                false)
            infoItem.setTitleBold()
            itemViews.add(infoItem)

            val deleteItem = OperationItemView(mContext, null, R.drawable.delete_rule, LocalizationUtil.getString(R.string.policy_rule_delete), null)
            // Declared before the delete listener so the listener can close the dialog that is
            // only created further down.
            var dialog: OperationDialog? = null
            deleteItem.setSafeOnClickListener {
                dialog?.dismiss()
                // Removes the first rule equal to this one, then rebuilds the rows from the
                // updated list.
                rules.remove(rule)
                updateRulesView()
            }
            itemViews.add(deleteItem)

            dialog = OperationDialog(mContext, itemViews)
            dialog?.show()
        }

        return view
    }
}
