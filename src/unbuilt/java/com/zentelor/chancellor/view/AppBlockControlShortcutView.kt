/*
 * Shortcut view for app blocking that lists the app-block categories found in the current box's
 * target list, then a fixed more entry. updateView reads categories again and applies
 * setupBlockStatus to each category that has a holder in viewHolder.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.utils.MainApplication

class AppBlockControlShortcutView(context: Context, attributeSet: AttributeSet) : DeviceControlShortcutView(context, attributeSet) {

    /**
     * Rebuilt on each read, keeping APP_BLOCK_CATEGORIES order; if only the second of three
     * categories has a matching target item id, the result is that category plus the more entry.
     */
    override val categories: MutableList<String>
        get() {
            val user = MainApplication.appContext.store
            // Throws if no current box is set.
            val currentBox = FWBoxManager.getInstance().currentBox!!
            val targetListItems = user.getTargetListItems(currentBox.gid)
            val allCategories = APP_BLOCK_CATEGORIES

            val showItems = mutableListOf<String>()
            for (category in allCategories) {
                if (targetListItems.any { it.id == category }) {
                    showItems.add(category)
                }
            }

            // The more entry is always last, even when no category matched.
            showItems.add("_built_in_category_more_")

            return showItems
        }

    override val isAppControl: Boolean
        get() = true

    override fun updateView() {
        val currentBox = FWBoxManager.getInstance().currentBox!!
        categories.forEach { category ->
            if ("_built_in_category_more_" != category) {
                // Categories without a holder are skipped.
                viewHolder[category]?.let {
                    setupBlockStatus(currentBox, it, mItem, category)
                }
            }
        }
    }
}
