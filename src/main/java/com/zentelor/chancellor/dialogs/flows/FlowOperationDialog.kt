/*
 * Builds a bottom sheet of block actions for one flow history entry: rows for some of its domains,
 * for its name and for its IP. Each row hands a Command to the callback and then closes the
 * dialog. Rows go through addRow in order, and its shared firstRow flag gives only the first row
 * added the rounded-top background.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.OperationItemView

class FlowOperationDialog(context: Context, data: FWFlowDetailHistory?, val callback:(Command) -> Unit) : AbstractBottomDialog(context) {

    /**
     * Cleared by the first addRow call, so the first row added gets the rounded top: a domain row
     * or, when there are no domains, the IP row.
     */
    private var firstRow = true

    init{
        val container = findViewById<LinearLayout>(R.id.action_container)

        // Block domain or name
        data!!.domains?.takeIf { it.isNotEmpty() }?.let {
            // The first domain is offered separately as the name rule; up to three of the others are offered as domain rules.
            var count = 0
            // Walks back from the last domain and never reaches index 0: with five domains,
            // indices 4, 3 and 2 get rows and the loop stops at count 3; with one domain it breaks
            // at once and adds no domain row.
            for(i in it.indices.reversed()) {
                if(count == 3 || i == 0) break
                val view = OperationItemView(
                        context,
                        R.drawable.rule_dns,
                        { item -> item.setText(R.string.action_block_domain) },
                        { item ->TextUtil.setRichTextAllBold(item, R.string.action_block_domain_subtitle, "domainPattern", it[i])}
                )
                count++
                addRow(container, view)
                addActionForDomain(it[i], view)
            }
            val view = OperationItemView(
                    context,
                    R.drawable.rule_site,
                    { item ->item.setText(R.string.action_block_name) },
                    { item ->TextUtil.setRichTextAllBold(item, R.string.action_block_name_subtitle, "name", it[0])}
            )
            addRow(container, view)
            // The name row sends the same 103 command as the domain rows, carrying the first
            // domain.
            addActionForDomain(it[0], view)
        }

        // Block IP
        val command = Command(102, "")
        // A null IP is passed on in the command as it is, while the subtitle shows an empty string
        // instead.
        command.data = data.ip
        val view = OperationItemView(
                context,
                R.drawable.rule_ip,
                { item ->item.setText(R.string.action_block_ip) },
                { item ->TextUtil.setRichTextAllBold(item, R.string.action_block_ip_subtitle, "ip", data.ip ?: "")}
        )
        view.setOnClickListener {
            callback(command)
            dismiss()
        }
        addRow(container, view)

        // cancel button
        findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
    }



    private fun addActionForDomain(domain: String, view: OperationItemView) {
        val command = Command(103, "")
        command.data = domain
        view.setOnClickListener { callback(command); dismiss() }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_flow_operation
    }

    /**
     * Rows appear in call order, so the order of the addRow calls in init decides which row is
     * styled as the top.
     */
    private fun addRow(container: LinearLayout, view: OperationItemView) {
        container.addView(view)
        if(firstRow) {
            firstRow = false
            view.setBackgroundResource(R.drawable.background_selector_round_corner_top)
        }else {
            view.setBackgroundResource(R.drawable.background_selector)
        }
    }
}
