/*
 * Shows a bottom sheet listing the user's target lists and reports the one the user taps to a
 * caller-supplied callback. Cached items from mStore for fwBox.gid are shown at once by
 * showForData, while onCreate posts a fetch event whose result arrives through the EventBus
 * subscriber and redraws the list. Both paths go through updateItems, which filters and sorts the
 * items and rebuilds the RecyclerView adapter on the main thread. The ticked row is the one whose
 * id equals targetListId.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWFetchTargetListEvent
import com.zentelor.chancellor.common.FWFetchTargetListResultEvent
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.databinding.DialogSelectTargetListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The callback receives the tapped list's id and name after the dialog closes, and dismissParent
 * is run only from the "other" button.
 */
class SelectTargetListDialog(
    context: Context,
    val targetListId: String,
    val callback: (listId: String, name: String) -> Unit,
    val dismissParent: () -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSelectTargetListBinding
    /**
     * Invoked in onCreate right after super.onCreate and before any listener is set, so a caller
     * can adjust this dialog, for example with setHeight.
     */
    var initDialog: ((SelectTargetListDialog) -> Unit)? = null

    private lateinit var userListAdapter: ListItemsAdapter<TargetListItem>

    override fun isBottomSheetDialog() = true
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectTargetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Results for any other gid are dropped, so a fetch for a different box neither stops this
     * refresh indicator nor replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchTargetListResultEvent(event: FWFetchTargetListResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        binding.swipeRefresh.finishRefresh()
        updateItems(event.items)
    }

    /**
     * Shows whatever is already cached for this gid; fresher data replaces it when the fetch
     * posted from onCreate answers.
     */
    fun showForData() {
        updateItems(mStore.getTargetListItems(fwBox.gid))
        showFromRight()
    }

    fun setHeight(height: Int) {
        binding.dialog.updateLayoutParams<FrameLayout.LayoutParams> {
            this.height = height
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog?.invoke(this)
        AnalyticsHelper.recordScreenEntered(SelectTargetListDialog::class.java)
        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }
        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))
        binding.other.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }
        // The MSP text is plain and has the guardianBiz name filled into its template; the other
        // branch sets rich text with "my.portal.example" shown in bold.
        if (fwBox.ownedByMSP) {
            binding.listEmpty.loadingTextView.text = StringBuilder().append(LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty))
                .append("\n\n")
                .append(LocalizationUtil.getStringMustache(R.string.main_policy_create_target_targetList_empty_tips_2, "msp", fwBox.guardianBiz?.optString("name")))
                .toString()
        } else {
            TextUtil.setRichTextWithBoldTexts(
                binding.listEmpty.loadingTextView,
                LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty) +
                    "\n\n" +
                    LocalizationUtil.getString(R.string.main_policy_create_target_targetList_empty_tips),
                "my.portal.example"
            )
        }
        binding.listEmpty.centerText()
        binding.swipeRefresh.initConfig(mContext, null)
        // A pull while mStore reports a fetch for this gid is in progress posts nothing, so
        // repeated pulls do not stack requests.
        binding.swipeRefresh.setOnRefreshListener {
            if (mStore.isTargetListFetching(fwBox.gid)) {
                return@setOnRefreshListener
            }
            EventBus.getDefault().post(FWFetchTargetListEvent(fwBox))
        }
        // A fetch is posted on each creation, so the list always gets a refresh even when cached
        // items were shown.
        EventBus.getDefault().post(FWFetchTargetListEvent(fwBox))
    }

    /**
     * Keeps only items whose type is "list" and sorts them by name with plain String ordering,
     * which is case-sensitive: names "b", "A", "C" come out "A", "C", "b".
     */
    private fun updateItems(items: List<TargetListItem>) {
        val newItems = items.filter {
            it.type == "list"
        }.sortedBy { it.name }
        // The adapter and the visibility changes touch views, so they run on the main thread.
        CoroutinesUtil.coroutineMain {
            val list = newItems.filter {
                // Of those, only non-"zentelor" scope entries with an empty `parent` are listed.
                it.scope != "zentelor" && it.parent.isEmpty()
            }
            // A new adapter is built on every update rather than the existing one being refreshed.
            userListAdapter = buildList(binding.userList, list)
            // An empty result hides the RecyclerView and shows the listEmpty text prepared in
            // onCreate.
            if (list.isEmpty()) {
                binding.userList.visibility = View.GONE
                binding.listEmpty.visibility = View.VISIBLE
            } else {
                binding.userList.visibility = View.VISIBLE
                binding.listEmpty.visibility = View.GONE
            }
        }
    }

    private fun buildList(recycler: RecyclerView, items: List<TargetListItem>): ListItemsAdapter<TargetListItem> {
        return ListViewHelper.createAdapter<TargetListItem>(
            mContext,
            recycler,
            createView = { BlockTargetItemView(mContext, null) },
            itemUpdateCallback = { view, i, _items ->
                val item = _items[i]
                val view = (view as BlockTargetItemView).apply {
                    setIcon(R.drawable.ic_list_alt, true)
                    // Receives the item count and this row's index, so a row's look can depend on
                    // its position, such as index 0 of 3 or index 2 of 3.
                    setFirstLastRow(_items.size, i)
                }
                with(view) {
                    setKeyTextFont(R.font.sf_ui_text_semibold)
                    setKeyText(item.name)
                    with(badgeTag) {
                        if (item.category.isNotEmpty()) {
                            visibility = View.VISIBLE
                            text = item.categoryDisplay
                        } else {
                            visibility = View.GONE
                        }
                    }
                    // The tick appears only when the item's id equals targetListId, the list the
                    // caller passed in.
                    showTick(item.id == targetListId)
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    setClickListener {
                        dismiss()
                        callback(item.id, item.name)
                    }
                }
            }
        ).apply {
            // The filtered items are loaded into the new adapter before it is returned to
            // updateItems.
            replaceAll(items)
        }
    }

}
