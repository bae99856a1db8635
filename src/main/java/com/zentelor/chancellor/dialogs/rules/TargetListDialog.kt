/*
 * Presents a bottom-sheet picker of target lists for a firewall box, split into a user section and
 * a system section. On creation it posts a fetch request and at once renders whatever the store
 * already holds for the box's gid. Each result event for the same gid stops the pull-to-refresh
 * spinner and re-renders both sections. Rendering keeps only items of type "list", sorts them by
 * name and splits them by scope. Tapping a row posts a SetRuleTargetEvent carrying the list id and
 * a domain mode, then runs the callback.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWDismissTargetListDialog
import com.zentelor.chancellor.common.FWFetchTargetListEvent
import com.zentelor.chancellor.common.FWFetchTargetListResultEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.data.TargetListType
import com.zentelor.chancellor.databinding.DialogTargetListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.TargetListData
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * oldData supplies the starting domain mode for a selection, isLocalPortTargetList is passed
 * unchanged into every SetRuleTargetEvent, and callback runs after each row tap.
 */
class TargetListDialog(context: Context,
                       private val targetListType: TargetListType,
                       private val oldData: TargetListData?,
                       private val isLocalPortTargetList: Boolean,
                       private val callback: () -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding; onCreate and both event handlers read it, so they depend on
     * setBinding having run first.
     */
    private lateinit var binding: DialogTargetListBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogTargetListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchTargetListResultEvent(event: FWFetchTargetListResultEvent) {
        // Results for any other box are ignored, so the spinner and lists change only for this
        // dialog's gid.
        if (event.gid != fwBox.gid) {
            return
        }

        // Stops the refresh indicator whether the fetch came from a pull or from the request
        // posted in onCreate.
        binding.swipeRefresh.finishRefresh()
        updateItems(event.items)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWDismissTargetListDialog(event: FWDismissTargetListDialog) {
        dismiss()
    }

    /**
     * Both adapters are replaced with new ones on every updateItems call rather than updated in
     * place.
     */
    private var systemListAdapter: ListItemsAdapter<TargetListItem>? = null
    private var userListAdapter: ListItemsAdapter<TargetListItem>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TargetListDialog::class.java)

        val sv = binding.navigator
        sv.setTitle(this, LocalizationUtil.getString(R.string.policy_target_list_title)) {
            dismiss()
        }

        // EXCEPTION is the only type given a Cancel back label; it is also the only type where
        // picking a row leaves the dialog open.
        if (targetListType == TargetListType.EXCEPTION) {
            sv.setBackText(LocalizationUtil.getString(R.string.cancel), true)
        }

        // MSP-owned boxes get different tips, and the empty text names the MSP from guardianBiz;
        // when guardianBiz is null the mustache value is null.
        if (fwBox.ownedByMSP) {
            binding.userListTips.text = LocalizationUtil.getString(R.string.main_policy_create_target_targetList_msp_tips)
            binding.userListEmpty.loadingTextView.text = LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty) +
                    "\n\n" + LocalizationUtil.getStringMustache(
                R.string.main_policy_create_target_targetList_empty_tips_3,
                arrayOf("msp", fwBox.guardianBiz?.optString("name"))
            )
        } else {
            // The "portal.example" substring inside the tips text is rendered bold.
            TextUtil.setRichTextWithBoldTexts(binding.userListTips, LocalizationUtil.getString(R.string.main_policy_create_target_targetList_tips), "portal.example")
            TextUtil.setRichTextWithBoldTexts(binding.userListEmpty.loadingTextView,
                LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty) + "\n\n" + LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty_tips),
                "portal.example")
        }
        binding.userListEmpty.centerText()

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // A pull while a fetch for this gid is already running posts nothing; the spinner is
            // then stopped by that running fetch's result event.
            if (mStore.isTargetListFetching(fwBox.gid)) {
                return@setOnRefreshListener
            }
            EventBus.getDefault().post(FWFetchTargetListEvent(fwBox))
        }

        // The request is posted before the cached items are drawn, so the cached lists show first
        // and are replaced when the result arrives.
        EventBus.getDefault().post(FWFetchTargetListEvent(fwBox ))

        updateItems(mStore.getTargetListItems(fwBox.gid))
    }

    private fun updateItems(items: List<TargetListItem>) {
        // The sort ignores case; for example "beta" and "Alpha" come out as "Alpha", "beta".
        val newItems = items.filter { it.type == "list" }.sortedBy { it.name.lowercase(Locale.ROOT) }
        CoroutinesUtil.coroutineMain {
            // for user targetList
            val filteredUserList = newItems.filter {
                // User lists are those outside the "zentelor" scope that have no parent. Items
                // with a parent are never shown in either section.
                it.scope != "zentelor" && it.parent.isEmpty()
            }
            userListAdapter = buildList(binding.userList, filteredUserList)

            // With no user lists, the tips are hidden and the empty-state message is shown in
            // their place.
            if (filteredUserList.isEmpty()) {
                binding.userListTips.visibility = View.GONE
                binding.userListEmptyContainer.visibility = View.VISIBLE
            } else {
                binding.userListTips.visibility = View.VISIBLE
                binding.userListEmptyContainer.visibility = View.GONE
            }

            // for system targetList
            val filteredSystemList = newItems.filter {
                // System lists must be in the "zentelor" scope, allowed for the box version, and
                // either have no model restriction or include this box's model; for example,
                // models ["A"] on a box of model "B" is excluded.
                it.scope == "zentelor" &&
                        fwBox.deviceVersion >= it.boxMinVersion &&
                        (it.models.isEmpty() || it.models.contains(fwBox.model))
            }

            // an item with no actions is usable for every target list type
            val targetList = when(targetListType) {
                // Rule pickers accept lists that allow either block or allow actions; the other
                // types each require their single matching action.
                TargetListType.RULE -> filteredSystemList.filter { it.actions.isEmpty() || it.actions.contains("block") || it.actions.contains("allow") }
                TargetListType.ROUTE -> filteredSystemList.filter { it.actions.isEmpty() || it.actions.contains("route") }
                TargetListType.QOS -> filteredSystemList.filter { it.actions.isEmpty() || it.actions.contains("qos") }
                TargetListType.EXCEPTION -> filteredSystemList.filter { it.actions.isEmpty() || it.actions.contains("exception") }
            }
            systemListAdapter = buildList(binding.systemList, targetList)
            // The whole system section is hidden when no list passes the filters.
            binding.systemListContainer.visibility = if (targetList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun buildList(recycler: RecyclerView, items: List<TargetListItem>): ListItemsAdapter<TargetListItem> {
        // The first lambda creates each row view and the second binds the item at a given position
        // into it.
        return ListViewHelper.createAdapter<TargetListItem>(mContext, recycler, { _ ->
            BlockTargetItemView(mContext, null)
        }, { item, position, _items ->
            (item as BlockTargetItemView).also { view ->
                view.setIcon(R.drawable.ic_list_alt, true)
                // Gets the list size and the row's position so the view can style the first and
                // last rows.
                view.setFirstLastRow(_items.size, position)
                _items[position].let { targetListItem ->
                    view.setKeyText(targetListItem.name)
                    view.badgeTag.also {
                        // The badge appears only for items with a non-empty category and shows
                        // categoryDisplay rather than the raw category.
                        if (targetListItem.category.isNotEmpty()) {
                            it.visibility = View.VISIBLE
                            it.text = targetListItem.categoryDisplay
                        } else {
                            it.visibility = View.GONE
                        }
                    }

                    view.showInfo(true)
                    // The info button opens a detail dialog for the row's item without selecting
                    // it.
                    view.setInfoClick {
                        TargetDetailDialog(
                            mContext,
                            targetListItem
                        ).showFromRight()
                    }

                    view.setClickListener {
                        // The mode starts from the previously chosen target's mode, falling back
                        // to the box default when there is no previous data.
                        var mode = oldData?.mode ?: fwBox.defaultBlockDomainMode

                        targetListItem.dnsmasqOnly?.let {
                            // items whose id does not start with "TL-" take
                            // their domain mode from `dnsmasqOnly`
                            if (!targetListItem.id.startsWith("TL-")) {
                                // Example: id "abc" with dnsmasqOnly true gives DomainOnly, and
                                // with false gives Default; id "TL-7" keeps the starting mode, as
                                // does any item whose dnsmasqOnly is null.
                                mode = if (it) BlockDomainMode.DomainOnly else BlockDomainMode.Default
                            }
                        }

                        EventBus.getDefault().post(
                            SetRuleTargetEvent(
                                PolicyTarget(
                                    RuleTargetType.TARGET_LIST,
                                    TargetListData(mode, targetListItem.id)
                                ), isLocalPortTargetList
                            )
                        )
                        // For EXCEPTION the dialog stays open, so several picks can be posted, and
                        // callback still runs after each one.
                        if (targetListType != TargetListType.EXCEPTION) {
                            dismiss()
                        }
                        callback()
                    }
                }
            }
        }).also {
            // Margins are cleared before replaceAll fills the adapter with this section's items.
            it.topMargin = 0
            it.bottomMargin = 0
        }.also { it.replaceAll(items) }
    }
}
