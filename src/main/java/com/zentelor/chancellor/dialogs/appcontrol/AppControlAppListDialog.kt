/*
 * Shows a bottom dialog, slid in from the right, that lists the app-type target items for
 * fwBox.gid as clickable rows, each with its current policy status. updateItems keeps a
 * name-sorted master list, filled from mStore or from fetch-result events. search filters that
 * list by the query q, pairs each item with a status, and pushes row models to the RecyclerView.
 * Policy-change events and search-bar input both re-run search. Tapping a row closes the keyboard
 * and passes that row's status to RuleShortcutHelper.
 */
package com.zentelor.chancellor.dialogs.appcontrol

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchTargetListResultEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.databinding.DialogAppListBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.applyAppIcon
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ViewFinder
import com.zentelor.chancellor.view.shortcut.VMShortcutViewItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppControlAppListDialog(context: Context, val mItem: IFWPolicyHolder) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogAppListBinding

    /**
     * Master list of app items only; updateItems replaces its contents in place, and search reads
     * it without storing the filtered result.
     */
    private val allTargetLists = mutableListOf<TargetListItem>()

    /**
     * Current search text, where an empty string means no filtering; the search-bar listeners set
     * it before calling search.
     */
    var q = ""
    lateinit var searchBarDelegate: SearchBarDelegate

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Assigns binding, which search and onCreate both read, so they rely on this having run
        // first.
        binding = DialogAppListBinding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        search()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchAppsResultEvent(event: FWFetchTargetListResultEvent) {
        // Results for other groups are ignored, so only this box's target list reaches the rows.
        if (event.gid != fwBox.gid) return
        updateItems(event.items)
    }

    fun showForData() {
        // Fills rows from the stored items before the dialog appears; a later fetch-result event
        // replaces them.
        updateItems(mStore.getTargetListItems(fwBox.gid))
        this.showFromRight()
    }

    private fun updateItems(items: List<TargetListItem>) {
        allTargetLists.clear()
        // Keeps only items whose type is "app": for example, 5 fetched items of which 3 are apps
        // give 3 rows.
        allTargetLists.addAll(items.filter { it.type == "app" })
        if (allTargetLists.size > 1) {
            allTargetLists.sortBy { it.name }
        }
        // search writes to binding.rv, so it goes through CoroutinesUtil.coroutineMain instead of
        // being called directly.
        CoroutinesUtil.coroutineMain {
            search()
        }
    }

    /**
     * Locks on the dialog so concurrent calls do not overlap while reading the shared master list.
     */
    @Synchronized
    fun search() {
        // A non-empty query keeps names containing it regardless of case, so "ma" matches both
        // "Maps" and "Gmail".
        val list = if (q.isEmpty()) {
            allTargetLists
        } else {
            allTargetLists.filter {
                it.name.contains(q, ignoreCase = true)
            }
        }

        val updated = mItem.getUpdated()
        val allPolicies = fwBox.rulesForShortcut
        val policyStatusMap = updated.getPolicyStatusMap(fwBox, allPolicies)
        val list1 = list.map {
            val id = it.id
            // Items missing from the status map get a BLOCK_OFF status, so every model carries a
            // non-null status.
            val policyStatus = policyStatusMap[id] ?: FWPolicyStatus2(updated,
                FWPolicyStatusType2.BLOCK_OFF, updated, id)
            VMShortcutViewItem(fwBox, mItem, policyStatus, it.beta)
        }
        binding.rv.setModels(list1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AppControlAppListDialog::class.java)

        binding.navigator.setTitle(this,
            LocalizationUtil.getString(R.string.device_app_control_title)) {
            this@AppControlAppListDialog.dismiss()
        }

        binding.rv.linear().setup {
            addType<VMShortcutViewItem>(R.layout.item_clickable_row)
            onBind {
                getBinding<ItemClickableRowBinding>().apply {
                    val item = getModel<VMShortcutViewItem>()

                    val policyStatus = item.policyStatus
                    // A null status gives an empty bundle id for the icon lookup.
                    val bundleId = policyStatus?.category ?: ""

                    row.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                    row.setHeadIconSize(R.dimen.icon_size)
                    row.headIcon.applyAppIcon(bundleId)
                    row.setFirstLastRow(modelCount, modelPosition)
                    row.setKeyText(policyStatus?.getPolicyTitle(mContext, fwBox))
                    row.showBeta(item.beta)
                    // BLOCK_OFF rows show "-" instead of the status text.
                    row.setValueText(if (policyStatus?.status == FWPolicyStatusType2.BLOCK_OFF) "-" else policyStatus?.getStatusText(fwBox))
                    row.setClickListener {
                        searchBarDelegate.closeKeyboard()
                        // The !! depends on search's fallback, which gives every model built there
                        // a status.
                        RuleShortcutHelper.clickShortcut(mContext, fwBox, mItem, item.policyStatus!!, AppControlAppListDialog::class.java)
                    }
                }
            }
        }

        // Search text re-runs the filter, and cancel clears q so the full sorted list returns.
        searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.nav_bar_cancel).apply {
            setSearchListener { text ->
                CoroutinesUtil.coroutineMain {
                    q = text
                    search()
                }
            }

            setCancelListener {
                CoroutinesUtil.coroutineMain {
                    q = ""
                    search()
                }
            }
        }
    }

}
