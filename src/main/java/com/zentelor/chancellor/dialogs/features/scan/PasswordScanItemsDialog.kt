/*
 * Shows a bottom dialog titled "System Vulnerabilities" that lists weak password scan items in a
 * vertical RecyclerView built with the BRV helpers. setBinding inflates the layout into the
 * lateinit binding, which onCreate reads afterwards, so that order must hold. Each row is filled
 * from its own item and also receives the whole list.
 */
package com.zentelor.chancellor.dialogs.features.scan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.WeakPasswordScanItem
import com.zentelor.chancellor.databinding.DialogPasswordScanItemsBinding
import com.zentelor.chancellor.databinding.ItemPasswordScanBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.decorateRow
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.view.initView

class PasswordScanItemsDialog(
    context: Context,
    val mItems: List<WeakPasswordScanItem>,
    val updateUI: () -> Unit,
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogPasswordScanItemsBinding

 override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
  binding = DialogPasswordScanItemsBinding.inflate(layoutInflater)
  setContentView(binding.root)
  return binding.root
 }
 /**
  * Pixel size of the start and end margin applied to every row.
  */
 private val dp = mContext.px(R.dimen.size_sm)

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  AnalyticsHelper.recordScreenEntered(PasswordScanItemsDialog::class.java)
  binding.navigator.setTitle(this, "System Vulnerabilities") {
   dismiss()
  }

  binding.rv.linear().setup {
   addType<WeakPasswordScanItem>(R.layout.item_password_scan)
   onBind {
    val m = getModel<WeakPasswordScanItem>()
    // Binds the recycled row view to its generated binding; the local name shadows the dialog's
    // own binding inside this block.
    val binding = ItemPasswordScanBinding.bind(itemView)
    binding.initView(mContext, m, mItems)

    binding.root.setStartEndMargin(dp)

    itemView.decorateRow(modelCount, modelPosition)
   }
  }
  // Hands the list to the adapter, whose onBind block above then runs for each row as it is shown.
  binding.rv.setModels(mItems)
 }
}
