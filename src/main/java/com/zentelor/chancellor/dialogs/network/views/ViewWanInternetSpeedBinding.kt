/*
 * Shows download and upload speeds in Mbps and hides each row whose value is null. Only the
 * visible rows are then linked into one clickable list.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.view.View
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.databinding.ViewWanInternetSpeedBinding
import com.zentelor.chancellor.view.ClickableRowItemListView

fun ViewWanInternetSpeedBinding.initView(config: FWInternetSpeed) {
  this.download.visibility = if (config.download != null) View.VISIBLE else View.GONE
  // The "- Mbps" text is only set on a row that is already hidden.
  this.download.setValueText(if (config.download != null) "${config.download} Mbps" else "- Mbps")
  this.upload.visibility = if (config.upload != null) View.VISIBLE else View.GONE
  this.upload.setValueText(if (config.upload != null) "${config.upload} Mbps" else "- Mbps")

  ClickableRowItemListView.makeList(listOf(
    this.download,
    this.upload
  ).filter { it.visibility == View.VISIBLE })
}
