/*
 * Shows a four-column grid of shortcut cells, one per supported app-blocking category, followed by
 * one last cell that opens the full app list. initView must run first, because it stores the
 * policy holder in mItem and sets up how each cell is bound. updateView then builds a model for
 * each category and pushes the list into the grid. The no-argument updateView reads the current
 * box, refreshes the holder and then delegates.
 */
package com.zentelor.chancellor.view.shortcut

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DeviceControlShortcutViewBinding
import com.zentelor.chancellor.databinding.ItemShortcutActionBinding
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.dialogs.appcontrol.AppControlAppListDialog

class AppBlockControlShortcutView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    companion object {
        /**
         * The order of this array fixes the order of the cells, and only entries also found in the
         * current group's target list are shown.
         */
        val APP_BLOCK_CATEGORIES = arrayOf(
            "youtube", "tiktok", "facebook"
        )
        const val CELLS_COUNT_IN_ROW = 4
    }

    private val binding = DeviceControlShortcutViewBinding.inflate(LayoutInflater.from(context), this, true)

    private fun getCategories(): List<String> {
        // Needs a current group id; the !! throws if there is none.
        val supportedCategories = MainApplication.appContext.store.getTargetListItems(FWGroupManager.instance.currentGid!!).map { it.id }
        return APP_BLOCK_CATEGORIES.filter { it in supportedCategories }
    }

    /**
     * Set by initView; any updateView call before it throws UninitializedPropertyAccessException.
     */
    lateinit var mItem: IFWPolicyHolder

    fun initView(context: Context, item: IFWPolicyHolder, sourceClass: Class<*>) {
        mItem = item

        binding.rv.grid(CELLS_COUNT_IN_ROW).setup {
            addType<VMShortcutViewItem>(R.layout.item_shortcut_action)

            onBind {
                val itemBinding = getBinding<ItemShortcutActionBinding>()

                val itemModel = getModel<VMShortcutViewItem>()
                // A null status marks only the trailing cell appended in updateView; every
                // category cell gets a non-null status.
                if (itemModel.policyStatus != null) {
                    itemBinding.root.binding.beta.visibility = if (itemModel.beta) VISIBLE else GONE
                    itemBinding.root.initStatus2(context, itemModel.box, itemModel.holder, itemModel.policyStatus, sourceClass)
                } else {
                    // the cell without a status opens the full app list
                    itemBinding.root.binding.beta.visibility = GONE
                    itemBinding.root.setMoreView(context, LocalizationUtil.getString(R.string.device_app_control_title), LocalizationUtil.getString(R.string.device_app_control_more)) {
                        // mItem is read at click time, so the dialog uses the holder from the
                        // latest initView call.
                        AppControlAppListDialog(context, mItem).showForData()
                    }
                }
            }
        }
    }

    fun updateView(box: FWBox, updatedItem: IFWPolicyHolder, policyStatuses: Map<String, FWPolicyStatus2>) {
        val items = mutableListOf<VMShortcutViewItem>()
        val fwTargetListItems = MainApplication.appContext.store.getTargetListItems(box.gid)
        // A category missing from policyStatuses falls back to BLOCK_OFF. For example, if only
        // youtube has a status, tiktok and facebook still show as ordinary cells that are switched
        // off.
        getCategories().map { category ->
            val opt = fwTargetListItems.firstOrNull { it.id == category }
            // A category with no target-list entry is treated as not beta.
            val beta = opt?.beta ?: false
            items.add(
                VMShortcutViewItem(
                    box,
                    mItem,
                    policyStatuses[category] ?: FWPolicyStatus2(updatedItem, FWPolicyStatusType2.BLOCK_OFF, updatedItem, category),
                    beta
                )
            )
        }
        // If all three categories are supported, this gives four models, which fill exactly one
        // row of CELLS_COUNT_IN_ROW.
        val viewItems = items + VMShortcutViewItem(box, mItem, null)

        binding.rv.setModels(viewItems)
    }

    fun updateView() {
        val box = FWBoxManager.instance.currentBox
        // When there is no current box, the grid keeps its previous models.
        box?.let {
            val updatedItem = mItem.getUpdated()
            updateView(it, updatedItem, updatedItem.getPolicyStatusMap(it, it.rulesForShortcut))
        }
    }
}
