/*
 * Lists the given boxes so the user can choose which one the new box replaces. In onCreate it
 * records the screen, sets up the navigator and fills the recycler from boxList. Each row shows
 * the model icon, name, mode display and last update time. Tapping a row opens
 * ReplaceTheOldBoxDialog for that box. An adapter is created only when the list has items.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.view.LoadingIconView
import androidx.recyclerview.widget.RecyclerView

class SelectBoxDialog(
    context: Context,
    private val boxList: List<FWBox>
) : AbstractPairingBottomDialog(context), IPairingStickyDialog {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val loading get() = findViewById<LoadingIconView>(R.id.loading)
    private val recycler get() = findViewById<RecyclerView>(R.id.recycler)

    /**
     * Assigned only in updateItems when the list is non-empty. The row binder reads it, and
     * binding runs only after this assignment.
     */
    private lateinit var adapter: ListItemsAdapter<FWBox>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SelectBoxDialog::class.java)

        NavBarHelper.setTitle(this, navigator, "") { dismiss() }

        updateItems(boxList)
    }

    private fun updateItems(boxes: List<FWBox>) {
        // The spinner is hidden in every case. An empty list leaves the recycler with no adapter,
        // so no rows appear.
        loading.visibility = View.GONE

        if (boxes.isNotEmpty()) {
            adapter = ListViewHelper.createAdapter<FWBox>(mContext, recycler, { IconThreeRowItemView(mContext, null) }, { v, i, items ->
                val view = v as IconThreeRowItemView
                val value = items[i]
                view.setIcon(ResourceUtil.getBoxModelIconId(value.model))
                view.setTitle(value.boxName)
                view.setMessage(value.monitorMode.getDisplayName(value.isBridgeMode(), value.mPolicy.enhancedSpoof))
                // ts is turned into a Double for formatting. The result fills the "date"
                // placeholder of the mustache string.
                val updateTime = FormatUtil.formatDateTime(value.ts.toDouble())
                view.setMessage2(LocalizationUtil.getStringMustache(R.string.wizard_pair_replace_select_update, "date", updateTime))
                view.setShowMore(true)
                // Passes the item count and this row's index, so with 3 boxes the row gets its
                // position out of 3.
                view.setFirstLastRow(adapter.mItems.size, i)
                view.clickListener = {
                    ReplaceTheOldBoxDialog(mContext, value).showFromRight()
                }
            })
            // The margins are set to zero before replaceAll hands the boxes to the adapter.
            adapter.topMargin = 0
            adapter.bottomMargin = 0
            adapter.replaceAll(boxes)
            recycler.isNestedScrollingEnabled = false
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_pairing_select_box
    }

}
