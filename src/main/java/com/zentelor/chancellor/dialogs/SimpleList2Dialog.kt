/*
 * Shows a bottom dialog that lists plain strings, one per multi-line row, under a header whose
 * close action dismisses the dialog. setBinding inflates the layout, makes it the content view and
 * keeps the binding. onCreate then records the screen entry, sets the header and builds the
 * recycler adapter. It supplies the strings as models last. Since only setBinding assigns the
 * lateinit binding, it must run before onCreate reaches it.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogSimpleList2Binding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setLongClickCopyAction

class SimpleList2Dialog(context: Context, val title: String, val items: List<String>) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSimpleList2Binding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSimpleList2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SimpleList2Dialog::class.java)

        binding.navigator.setTitle(this, title) { dismiss() }

        binding.rv.linear().setup {
            addType<String>(R.layout.item_clickable_row)

            onBind {
                // This local binding shadows the dialog's own binding and refers to the recycled
                // row being bound.
                val binding = getBinding<ItemClickableRowBinding>()
                val item = getModel<String>()
                binding.row.supportMultiLines(true)
                binding.row.setKeyText(item)
                // The lambda returns the string captured for this bind, so a long press copies
                // exactly the row's text.
                binding.row.keyTextView.setLongClickCopyAction(mContext, { item })
                // With three items, position 0 is marked first and position 2 is marked last,
                // while a single item gets both marks.
                if (modelPosition == 0) {
                    binding.row.setFirstRow(true)
                }
                if (modelPosition == modelCount - 1) {
                    binding.row.setLastRowValue(true)
                }
                // Called after the first and last flags so the layout reflects them.
                binding.row.adjustLayout()
            }
        }
        // Assigned after setup so an adapter with the row type exists to receive the models.
        binding.rv.models = items
    }
}
