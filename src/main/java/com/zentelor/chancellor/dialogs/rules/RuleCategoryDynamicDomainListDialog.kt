/*
 * Shows a bottom dialog that lists one rule category's dynamic domains, split into user-included
 * domains and system domains, and lets the user add or exclude entries. showForData opens the
 * dialog and schedules loadDomains. loadDomains fetches both lists and rebuilds the RecyclerView
 * models, and stores the number of included domains in includesCount, which the row binder reads
 * to round the first and last row of each group. The add and exclude actions each call the API
 * and, on success, call loadDomains again so the list reflects the server state.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogRuleCategoryDynamicDomainListBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemTipsTopBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogWithInput
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.OperationItemView

/**
 * Lists the dynamic domains of a rule category and lets the user include or exclude domains
 */
class RuleCategoryDynamicDomainListDialog(context: Context, val category: String) : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding, so it must not be read before the base dialog has called setBinding.
     */
    private lateinit var binding: DialogRuleCategoryDynamicDomainListBinding

    /**
     * Opens the dialog and loads the list 200 ms later on the main looper, so the fetch starts
     * after the show call rather than inside it.
     */
    fun showForData() {
        showFromRight()
        handler.postDelayed({ loadDomains() }, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(RuleCategoryDynamicDomainListDialog::class.java)

        // The title is looked up by a key built from the category, so each category needs its own
        // matching string.
        binding.navigator.setTitle(this, LocalizationUtil.getString("main_policy_create_target_$category"))  { dismiss() }
        binding.navigator.setupNavRightIcon(R.drawable.add) {
            // The add dialog accepts only input that, once trimmed, passes
            // InputValidator.isDomainName; an empty field is blocked by setRequired.
            ConfirmDialogWithInput(mContext, LocalizationUtil.getString(R.string.category_dynamic_domain_include_title),
                "", LocalizationUtil.getString(R.string.category_dynamic_domain_include_add),
                {
                    it.hint = "*.google.com"
                    it.setRequired(true)
                    it.validate = { input ->
                        mutableListOf<String>().apply {
                            if (! InputValidator.isDomainName(input.trim())) add(LocalizationUtil.getString(R.string.name_domain_invalid))
                        }
                    }
                },
                { input ->
                    val value = input.trim()
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        val result = FWBoxApi.addRuleCategoryDynamicDomainAsync(fwBox.group, category, value)
                        // On success the waiting indicator is left running, because loadDomains
                        // closes it after its own fetch; on failure it is closed here before the
                        // error is shown.
                        if (result.isValid) {
                            loadDomains()
                        } else {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }).show()
        }

        binding.rv.apply {
            linear().setup {
                addType<DomainItem>(R.layout.item_clickable_row)
                addType<String>(R.layout.item_title_mini)
                addType<RVHeader>(R.layout.item_tips_top)
                onBind {
                    when (itemViewType) {
                        R.layout.item_clickable_row -> {
                            val binding = getBinding<ItemClickableRowBinding>()
                            val m = getModel<DomainItem>()
                            binding.row.setKeyText(m.domain)
                            binding.row.keyTextView.setLongClickCopyAction(mContext, { m.domain })
                            // Model positions of the included group start at 1, after its title
                            // string, and system rows start at startIdx, after the second title.
                            // With includesCount = 2, models are [title, i1, i2, title, s1, s2,
                            // s3] and startIdx is 4.
                            val startIdx = if (includesCount > 0) includesCount + 2 else 0
                            // findex is the row's index within its own group. In the example,
                            // position 1 gives 1 - 1 = 0 and position 6 gives 6 - 4 = 2. With no
                            // included domains there are no titles, so the model position is used
                            // directly.
                            val findex = if (modelPosition >= startIdx) modelPosition - startIdx else if (includesCount > 0) modelPosition - 1 else modelPosition
                            // flen is the size of the row's group. In the example it is 2 for
                            // included rows and 7 - 2 - 2 = 3 for system rows, so positions 2 and
                            // 6 are each marked as the last row.
                            val flen = if (includesCount > 0) if (modelPosition >= startIdx) modelCount - includesCount - 2 else includesCount else modelCount
                            if (findex == 0) binding.row.setFirstRow(true)
                            if (findex == flen - 1) binding.row.setLastRowValue(true)
                            // Tapping either the row or its key text opens the same exclude
                            // dialog. The type passed on ("user" or "sys") tells the API which
                            // list the domain comes from.
                            binding.row.setClickListener {
                                deleteDomain(m.type, m.domain)
                            }
                            binding.row.keyTextView.setSafeOnClickListener {
                                deleteDomain(m.type, m.domain)
                            }
                            binding.row.adjustLayout()
                        }

                        R.layout.item_title_mini -> {
                            val binding = getBinding<ItemTitleMiniBinding>()
                            val m = getModel<String>()
                            binding.root.text = m
                            (binding.root.layoutParams as RecyclerView.LayoutParams).apply {
                                // Only a title at model position 0 has no top margin, which
                                // separates the second group's title from the rows above it.
                                topMargin = if (modelPosition == 0) 0 else dp
                                binding.root.layoutParams = this
                            }
                        }

                        R.layout.item_tips_top -> {
                            val binding = getBinding<ItemTipsTopBinding>()
                            binding.root.text = LocalizationUtil.getString(R.string.policy_category_dynamic_domain_tips)
                            (binding.root.layoutParams as RecyclerView.LayoutParams).apply {
                                bottomMargin = dp
                                binding.root.layoutParams = this
                            }
                        }
                    }
                }
            }
        }
        // The tips header is added in front of the models, so it stays in place when loadDomains
        // replaces the model list.
        binding.rv.bindingAdapter.addHeader(RVHeader(), 0, false)
    }

    private fun loadDomains() {
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.getRuleCategoryDynamicDomainsAsync(category)
            }
            DialogUtil.waitingForResponseDone()

            if (result.isValid) {
                val data = result.dataJSON!!
                val items = mutableListOf<Any>()
                // The included group and its two title strings are added only when the includes
                // array is non-empty. includesCount becomes 0 when the array is missing or empty.
                includesCount = data.optJSONArray("includes")?.getStringList()?.also { if (it.isNotEmpty()) items.apply {
                        add(LocalizationUtil.getString(R.string.policy_category_dynamic_domain_include_header))
                        addAll(it.map { d -> DomainItem(type = "user", domain = d) })
                        add(LocalizationUtil.getString(R.string.policy_category_dynamic_domain_header))
                    }
                }?.size ?: 0

                // Unlike includes, the domains array is read with getJSONArray, so the JSON must
                // contain it. Each entry is an object whose domain field is taken.
                items.addAll(data.getJSONArray("domains").let {
                    // Wraps the JSONArray in an Iterable so toList can copy the domain strings in
                    // array order.
                    object : Iterable<String> {
                        override fun iterator(): Iterator<String> = object : Iterator<String> {
                            private var index = 0
                            override fun hasNext(): Boolean { return index < it.length() }
                            override fun next(): String { return it.optJSONObject(index++).optString("domain") }
                        }
                    }.toList()
                }.map { d -> DomainItem(type = "sys", domain = d) })

                binding.rv.models = items
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    private fun deleteDomain(type: String, domain: String) {
        // Declared before the dialog is built, so the exclude item's click listener can dismiss
        // the dialog that contains it.
        var dialog: OperationDialog? = null
        dialog = OperationDialog(mContext, mutableListOf<View>().apply {
            // The first item only shows the domain in bold as a heading. The second item runs the
            // exclude request.
            add(OperationItemView(mContext, null, R.drawable.rule_dns, domain, null).apply {
                setTitleBold()
            })

            add(OperationItemView(mContext, null, R.drawable.delete_rule, LocalizationUtil.getString(R.string.category_dynamic_domain_exclude), null).apply {
                setOnClickListener {
                    dialog?.dismiss()

                    DialogUtil.waitingForResponseStart()
                    AnalyticsHelper.recordEvent(RuleCategoryDynamicDomainListDialog::class.java, "rule_category_item_delete_$category", "")
                    CoroutinesUtil.coroutineMain {
                        val result = CoroutinesUtil.withContextIO {
                            FWBoxApi.deleteRuleCategoryDynamicDomainAsync(fwBox.group, category, domain, type)
                        }

                        DialogUtil.waitingForResponseDone()

                        // A successful exclude reloads the full list rather than removing the row
                        // locally.
                        if (result.isValid) loadDomains() else DialogUtil.showErrorMessage(result)
                    }
                }
            })
        })
        dialog.show()
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?):View {
        // Inflates the layout, sets it as the content view and returns the root, which fills
        // binding for onCreate.
        binding = DialogRuleCategoryDynamicDomainListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Margin in pixels from the size_normal dimension, used for title and tips spacing.
     */
    val dp = context.resources.getDimension(R.dimen.size_normal).toInt()
    /**
     * Written only by loadDomains and read by the row binder, so it must match the models
     * currently set.
     */
    var includesCount = 0
}
