/*
 * Builds a bottom-sheet dialog that describes one target list: its name, category, entry count,
 * last update time and owner, its notes when present, and a tip about who manages it. setBinding
 * inflates the layout and makes it the dialog's content. onCreate then reads the lateinit binding,
 * so setBinding has to run before onCreate's body does. The rows are built in display order and
 * handed to ClickableRowItemListView.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.databinding.DialogTargetDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class TargetDetailDialog(context: Context, val mItem: TargetListItem) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogTargetDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The dialog's own layoutInflater is used here; the inflater and container parameters are
        // not read.
        binding = DialogTargetDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(TargetDetailDialog::class.java)

        // The navigator shows the list name as its title, and dismiss() is passed as the callback.
        binding.navigator.setTitle(this, mItem.name) { dismiss() }

        // info container
        val list = ArrayList<ClickableRowItemView>()
        list.add(ClickableRowItemView.createItem(mContext, R.string.target_list_name, mItem.name))
        // The test uses the raw category, but the row shows categoryDisplay, so an empty category
        // shows "-".
        list.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.target_list_category,
                if (mItem.category.isEmpty()) "-" else mItem.categoryDisplay
            )
        )
        list.add(ClickableRowItemView.createItem(mContext, R.string.target_list_num, mItem.count.toString()))
        // lastUpdated is widened to Double because that is the type formatDateTime takes.
        list.add(ClickableRowItemView.createItem(mContext, R.string.target_list_update_time, FormatUtil.formatDateTime(mItem.lastUpdated.toDouble())))
        // Only scope "zentelor" shows the localized product name; every other scope shows the
        // literal "You".
        list.add(ClickableRowItemView.createItem(mContext, R.string.target_list_owner, if (mItem.scope == "zentelor") LocalizationUtil.getString(R.string.zentelor) else "You"))

        ClickableRowItemListView.makeList(list, binding.infoContainer)

        // The notes container is only switched to VISIBLE; when notes are empty it stays as the
        // layout defines it.
        if (mItem.notes.isNotEmpty()) {
            binding.notesContainer.visibility = View.VISIBLE
            binding.notes.text = mItem.notes
        }

        // The tips are checked in order: a zentelor-scoped list comes first, then a box owned by
        // an MSP, and otherwise the user-managed message with the portal host set in bold.
        if (mItem.scope == "zentelor") {
            binding.tips.text = LocalizationUtil.getString(R.string.target_list_zentelor_tips)
        } else if (fwBox.ownedByMSP) {
            binding.tips.text = LocalizationUtil.getString(R.string.target_list_msp_tips)
        } else {
            TextUtil.setRichTextWithBoldTexts(
                binding.tips,
                "This is a user-managed target list. You can log in to my.portal.example to view or edit it",
                "my.portal.example"
            )
        }
    }
}
