/*
 * Shows a bottom dialog listing external scan items, one row per item, in a vertical RecyclerView
 * set up with the BRV helpers. setBinding inflates the layout and stores it in the lateinit
 * binding, which onCreate then reads, so setBinding must run first. When a row reports a change,
 * the dialog runs the caller's updateUI and redraws just that row.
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
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogExternalOpenPortsBinding
import com.zentelor.chancellor.databinding.ItemOpenPortBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.decorateRow
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.model.VMExternalScanItem
import com.zentelor.chancellor.view.initView

class ExternalOpenPortsDialog(
    context: Context,
    val mItems: List<VMExternalScanItem>,
    val updateUI: () -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogExternalOpenPortsBinding

 override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
  binding = DialogExternalOpenPortsBinding.inflate(layoutInflater)
  setContentView(binding.root)
  return binding.root
 }

 /**
  * Horizontal row margin in pixels, read once when the dialog is built.
  */
 private val dp = mContext.px(R.dimen.size_sm)

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  AnalyticsHelper.recordScreenEntered(ExternalOpenPortsDialog::class.java)
  binding.navigator.setTitle(this, "External Open Ports") {
   dismiss()
  }

  binding.rv.linear().setup {
   addType<VMExternalScanItem>(R.layout.item_open_port)
   onBind {
    val m = getModel<VMExternalScanItem>()
    // This local binding shadows the dialog's field, which is why the callback below qualifies it
    // with this@ExternalOpenPortsDialog.
    val binding = ItemOpenPortBinding.bind(itemView)
    binding.initView(mContext, fwBox, m) {
     updateUI()
     this@ExternalOpenPortsDialog.binding.rv.bindingAdapter.notifyItemChanged(modelPosition)
    }

    binding.root.setStartEndMargin(dp)

    // Gives each row its look from the list size and its place in the list.
    itemView.decorateRow(modelCount, modelPosition)
   }
  }
  binding.rv.setModels(mItems)
 }
}
