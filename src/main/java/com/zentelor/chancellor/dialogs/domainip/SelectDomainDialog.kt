/*
 * Shows a bottom-sheet list of domain strings with mIndex preselected. Tapping a row passes its
 * index to callback and dismisses the dialog. The "other" row closes the parent through
 * dismissParent and then closes this dialog without animation. binding is assigned in setBinding,
 * and the optional initDialog hook runs early in onCreate once binding can be used.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogSelectDomainBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView

class SelectDomainDialog(
    context: Context,
    val mItems: List<String>,
    val mIndex: Int,
    val callback: Function1<Int, Unit>,
    val dismissParent: Function0<Unit>
) : AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean {
        return true
    }

    private lateinit var binding: DialogSelectDomainBinding
    /**
     * Called with this dialog right after super.onCreate and before listeners and the list are set
     * up, so it can adjust layout, for example through setHeight.
     */
    var initDialog: ((SelectDomainDialog) -> Unit)? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectDomainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Needs binding to be assigned first, or the lateinit read throws. It also assumes the dialog
     * view sits in a FrameLayout, and reassigning layoutParams makes the new height take effect.
     */
    fun setHeight(height: Int) {
        binding.dialog.let {
            (it.layoutParams as FrameLayout.LayoutParams).let { params ->
                params.height = height
                it.layoutParams = params
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialog?.invoke(this)

        AnalyticsHelper.recordScreenEntered(SelectDomainDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))
        // The parent is dismissed first, then this dialog closes without animation.
        binding.other.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }

        val itemsView = ListOptionsView<String>(mContext, null)
        // Selection reports only the index into mItems, which the caller maps back to its own
        // list.
        itemsView.setupView(mItems, { selectedIndex, _ ->
            callback.invoke(selectedIndex)
            dismiss()
        }, mIndex, { i ->
            ClickableRowItemView(mContext, null).also {
                // The row factory is called per index, so i refers to the same position in mItems.
                val item = mItems[i]

                it.light = true
                // getDimension returns the row height in pixels as a float.
                it.bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)

                it.setHeadIcon(R.drawable.rule_dns, ColorUtil.getColorByResourceId(R.color.text_primary))
                it.keyTextFont = R.font.sf_ui_text_semibold
                it.keyText = item
            }
        })

        binding.optionsContainer.addView(itemsView)
    }
}
