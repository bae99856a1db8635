/*
 * Shows a bottom dialog holding caller-built row views under a header that dismisses the dialog.
 * In developer mode it also offers a raw view of JSON. onCreate moves each supplied row out of any
 * earlier parent and lays the rows out in the options container in their given order. It then sets
 * the header. In developer mode a Formatted/Raw selector switches visibility between the formatted
 * container and the raw recycler. createIPv6 builds one copyable row per IPv6 string.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogOptionsBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.json.JSONObject

class SimpleListDialog(context: Context, val title: String, val items: List<ClickableRowItemView>, val raw: JSONObject? = null): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogOptionsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SimpleListDialog::class.java)

        val views = mutableListOf<ClickableRowItemView>()

        // Detach each row from any previous parent before adding it to this dialog
        for (view in items) {
            (view.parent as? ViewGroup)?.removeView(view)
            views.add(view)
        }
        // The views list keeps the order of items, so rows appear in the order the caller passed
        // them.
        ClickableRowItemListView.makeList(views, binding.optionsContainer)

        binding.navigator.setTitle(this, title) { dismiss() }

        // Outside developer mode no selector is added and raw is never rendered, even when
        // supplied.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // The first lambda serves the Formatted choice and the second the Raw choice, and each
            // shows one container while hiding the other.
            NavBarHelper.setNavSelector(binding.navigator.root, "Formatted", "Raw", {
                binding.formattedContainer.setVisibility(View.VISIBLE)
                binding.rawRecycler.setVisibility(View.GONE)
            }, {
                binding.rawRecycler.setVisibility(View.VISIBLE)
                binding.formattedContainer.setVisibility(View.GONE)
            })
            // When raw is null the selector still appears, but the raw recycler is left empty.
            if (raw != null) {
                ListViewHelper.renderRawData(mContext, binding.rawRecycler, raw)
            }
        }
    }

    companion object {
        /**
         * Each address maps to one row in the same order, an empty list yields a dialog with no
         * rows, and raw is left null.
         */
        fun createIPv6(context: Context, ipv6s: List<String>): SimpleListDialog {
            return SimpleListDialog(context,
                LocalizationUtil.getString(R.string.device_ip6),ipv6s.map { ipv6 ->
                    ClickableRowItemView(context, null).apply {
                        supportMultiLines(true)
                        setKeyText(ipv6)
                        setKeyLongClickTextCopy()
                    }
                })
        }
    }
}
