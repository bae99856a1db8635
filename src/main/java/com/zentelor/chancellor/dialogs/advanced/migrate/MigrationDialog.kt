/*
 * Shows a bottom dialog that lists cached boxes so the user can pick one to migrate. On create it
 * posts a fetch request on the EventBus. The result event, delivered on the main thread, hides the
 * loading view and builds a recycler adapter. Each row shows the box's model icon, name and
 * formatted timestamp. Tapping a row opens a selection dialog that can dismiss this one through
 * its callback.
 */
package com.zentelor.chancellor.dialogs.advanced.migrate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWFetchCachedBoxListEvent
import com.zentelor.chancellor.common.FWFetchCachedBoxListResultEvent
import com.zentelor.chancellor.databinding.DialogMigrationBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MigrationDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * onCreate reads this after super.onCreate returns, so setBinding must already have run by
     * then or the lateinit access throws.
     */
    private lateinit var binding: DialogMigrationBinding
    /**
     * Assigned only when a non-empty list arrives; the row binder reads it for the row count.
     */
    private lateinit var adapter: ListItemsAdapter<FWBox>

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and sets it as content; the inflater and
        // container arguments go unused.
        binding = DialogMigrationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchCachedBoxListResultEvent(event: FWFetchCachedBoxListResultEvent) {
        Logger.d("boxList: ${event.items.joinToString(" | ") { "${it.boxName}, ${it.model}, gid: ${it.gid} ts: ${it.ts}"}}")

        updateItems(event.items)
    }

    private fun updateItems(items: List<FWBox>) {
        binding.loading.visibility = View.GONE
        // On an empty list only the loading indicator is hidden, and the recycler gets no adapter.
        if (items.isNotEmpty()) {
            val recycler: RecyclerView = binding.recycler
            adapter = ListViewHelper.createAdapter(mContext, recycler, { _: Int ->
                ClickableRowItemView(mContext, null)
            }, { viewHolder: View, position: Int, data: List<FWBox> ->
                val item = data[position]
                val rowItemView = viewHolder as ClickableRowItemView
                rowItemView.setHeadIcon(ResourceUtil.getBoxModelIconId(item.model))
                rowItemView.keyTextFont = R.font.sf_ui_text_semibold
                rowItemView.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                rowItemView.setKeyText(item.boxName)

                var formatted = FormatUtil.formatDateTime(item.ts.toDouble())

                // Boxes whose group is not currently known are shown as snapshots
                val fwGroups = FWGroupManager.instance.fwGroups
                // With groups keyed "a" and "b", a box with gid "c" gets " (Snapshot)" appended;
                // an empty group map marks every box as a snapshot.
                val isGroupAlive = if (fwGroups.isNotEmpty()) fwGroups.any { it.key == item.gid } else false
                if (!isGroupAlive) {
                    formatted += " (Snapshot)"
                }

                rowItemView.bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)
                rowItemView.setMessage(formatted)
                rowItemView.showMore = true
                rowItemView.setClickListener {
                    // The lambda given to MigrationSelectDialog dismisses this list dialog
                    // whenever that dialog invokes it.
                    MigrationSelectDialog(mContext, item) { dismiss() }.showFromRight()
                }

                // Gives the row the total count and its position so it can style itself as first
                // or last.
                rowItemView.setFirstLastRow(adapter.mItems.size, position)
                rowItemView.setValueText("")
            })

            adapter.topMargin = 0
            adapter.bottomMargin = 0
            // Filling the adapter here triggers the row binder above for each item.
            adapter.replaceAll(items)
            binding.recycler.isNestedScrollingEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MigrationDialog::class.java)

        // Blank title; the navigator's back action dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }


        // The reply comes back through onFWFetchCachedBoxListResultEvent on the main thread.
        EventBus.getDefault().post(FWFetchCachedBoxListEvent())
    }
}
