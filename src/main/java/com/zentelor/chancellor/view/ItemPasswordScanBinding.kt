/*
 * Fills one weak-password scan list item and opens a details dialog when the item is tapped.
 * initView writes the service line, the device name and the credential rows from one scan entry,
 * then hooks the whole row's click to popupDialogForPasswordScan. That function builds the
 * dialog's views from the same entry, the full item list and the looked-up port description.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.data.WeakPasswordScanItem
import com.zentelor.chancellor.databinding.ItemPasswordScanBinding
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.R

fun ItemPasswordScanBinding.initView(context: Context, model: WeakPasswordScanItem, items: List<WeakPasswordScanItem>) {
    val item = model.item

    // A known port description wins over the item's own fields; for example, protocol tcp, port 22
    // and name ssh give "TCP 22 (SSH)".
    val desc = PortDescriptionsLoader.instance.getPortDescription(item.port.toString(), item.protocol)
    root.run {
        subtitle.text =
            if (desc !=null) "${desc.protocol.uppercase()} ${desc.port} (${desc.name.uppercase()})"
            else "${item.protocol.uppercase()} ${item.port} (${item.serviceName.uppercase()})"
        title.text = model.device.name2
        username.run {
            if (item.username.isNotEmpty()) {
                usernameRow.visibility = View.VISIBLE
                passwordRow.visibility = View.VISIBLE
                noPassword.visibility = View.GONE

                text = item.username
                // The label qualifies this as the binding's password view; an empty password shows
                // as <empty> rather than a blank field.
                this@initView.password.text = item.password.ifEmpty { "<empty>" }
            } else {
                usernameRow.visibility = View.GONE
                passwordRow.visibility = View.GONE
                noPassword.visibility = View.VISIBLE
            }
        }
        setSafeOnClickListener {
            popupDialogForPasswordScan(context, model, items, desc)
        }
    }
}

private fun popupDialogForPasswordScan(context: Context, model: WeakPasswordScanItem, items: List<WeakPasswordScanItem>, desc: PortDescription?) {
    val item = model.item
    var dialog: OperationDialog? = null
    val views = mutableListOf<View>()

    var help = LocalizationUtil.getString(R.string.scan_system_vulnerability_entry_desc)
    // This counts every entry whose device has the same targetKey, whatever its port, including
    // the tapped entry if it is in the list. For example, two entries for one device give 2 and
    // add the note below.
    val caseCount = items.filter { it.device.targetKey == model.device.targetKey }.size
    if (caseCount > 1) {
        help += "\n\nWe’ve found multiple passwords matching this port on one device. Some may be false positives. Please try logging into the port with the scan results to check."
    }


    views.add(OperationFourLinesItemView(
        context,
        R.drawable.rule_deviceport,
        model.device.name2,
        "${item.protocol.uppercase()} ${item.port}",
        desc?.desc ?: "",
        help
    ).apply {
        showBottomLine()
    })
    views.add(
        OperationItemView(
            context,
            null,
            R.drawable.alarm_detail,
            LocalizationUtil.getString(R.string.openports_info),
            null
        ).apply {
            setOnClickListener {
                // dialog is assigned only after the views are built, so the listener reads it
                // through the captured var with a null-safe call.
                dialog?.dismiss()
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("urlKey", "APP_GUIDE_OPEN_PORTS")
                context.startActivity(intent)
            }
        }
    )

    dialog = OperationDialog(context, views)
    dialog.show()
}
