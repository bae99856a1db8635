package com.zentelor.chancellor.dialogs.rules

import com.drake.brv.utils.models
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
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.databinding.DialogAppListBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.extensions.applyAppIcon
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bottom dialog that lists app targets to pick from. Choosing a row posts a SetRuleTargetEvent
 * with the app id and isLocalPortTargetList, dismisses the dialog and then runs callback; the row
 * whose id equals appId is ticked.
 */
class AppListDialog(
    context: Context,
    private val editRuleDialog: IEditRuleDialog,
    val appId: String?,
    val isLocalPortTargetList: Boolean,
    val callback: () -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAppListBinding
    private lateinit var searchBarDelegate: SearchBarDelegate

    /**
     * Inflates with the dialog's own layoutInflater rather than the inflater passed in, and sets
     * the root as the content view so binding is ready when onCreate uses binding.navigator and
     * binding.rv.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAppListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Holds the type-filtered, name-sorted items; search derives what is shown from it, so refill
     * it only through updateItems.
     */
    private val allTargetLists = mutableListOf<TargetListItem>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchTargetListResultEvent(event: FWFetchTargetListResultEvent) {
        // Results for any other gid are dropped so they never replace this dialog's list.
        if (event.gid != fwBox.gid) {
            return
        }
        updateItems(event.items)
    }

    private fun updateItems(items: List<TargetListItem>) {
        allTargetLists.clear()
        // Only an EditRuleDialog gets "app" items; any other IEditRuleDialog implementation gets
        // "qos_app" items.
        if (editRuleDialog is EditRuleDialog) allTargetLists.addAll(items.filter { it.type == "app" })
        else allTargetLists.addAll(items.filter { it.type == "qos_app" })

        if (allTargetLists.size > 1) {
            allTargetLists.sortBy { it.name }
        }
        // Resets the view to the full list, so any query typed in the search bar is no longer
        // applied.
        search("")
    }

    /**
     * Synchronized on the dialog so overlapping calls assign models to the list one at a time.
     */
    @Synchronized
    fun search(q: String) {
        // Case-insensitive substring match: the query "mail" keeps a name such as "Gmail". An
        // empty query shows every item.
        val list = if (q.isEmpty()) { allTargetLists } else { allTargetLists.filter { it.name.contains(q, true) } }
        binding.rv.models = list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AppListDialog::class.java)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.main_policy_create_target_app)
        ) { dismiss() }

        binding.rv.linear().setup {
            addType<TargetListItem>(R.layout.item_clickable_row)

            onBind {
                val b = getBinding<ItemClickableRowBinding>()
                val m = getModel<TargetListItem>()
                b.row.bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)
                b.row.bottomLineMarginStart = mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt()
                b.row.setHeadIconSize(R.dimen.icon_width)
                b.row.headIcon.applyAppIcon(m.id)
                b.row.setFirstLastRow(modelCount, modelPosition)

                b.row.setKeyText(m.name)
                b.row.showBeta(m.beta)
                // When appId is null, no row with a non-null id is ticked.
                b.row.showTick(m.id == appId)

                b.row.setClickListener {
                    notifyItemChanged(modelPosition)

                    EventBus.getDefault().post(SetRuleTargetEvent(
                        PolicyTarget(
                            RuleTargetType.TARGET_APP,
                            TargetAppData(m.id, BlockDomainMode.DomainOnly)
                        ), isLocalPortTargetList)
                    )
                    // Closes the keyboard before dismissing; callback runs only after the event is
                    // posted and the dialog is dismissed.
                    searchBarDelegate.closeKeyboard()
                    this@AppListDialog.dismiss()
                    callback()
                }
            }
        }

        // Built after the adapter setup. The click handler reads searchBarDelegate only when a row
        // is clicked, so the lateinit is set by then.
        searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, 2131362853).apply {
            // Each query is passed to search inside CoroutinesUtil.coroutineMain; cancelling runs
            // search("") the same way, restoring the full list.
            setSearchListener { g ->
                CoroutinesUtil.coroutineMain { search(g) }
            }
            setCancelListener { CoroutinesUtil.coroutineMain { search("") } }
        }

        // Shows the items mStore holds for this gid at once. A later FWFetchTargetListResultEvent
        // with the same gid replaces them.
        updateItems(mStore.getTargetListItems(fwBox.gid))
    }
}
