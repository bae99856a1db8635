/*
 * Shows `items` as a grid of ShortcutActionView tiles using BRV's grid setup. An item with a
 * policyStatus becomes a policy tile. An item without one becomes an "all rules" tile that opens
 * RulesListDialog for the item's box and holder. `items` can be replaced at any time and pushed
 * with updateView. Every tap is attributed to FWBoxHomeActivity in analytics.
 */
package com.zentelor.chancellor.view.shortcut

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.FragmentShortcutRowBinding
import com.zentelor.chancellor.databinding.ItemShortcutActionBinding
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil

class ShortcutRowFragment : Fragment() {
    var items: List<VMShortcutViewItem> = listOf()
    private var binding: FragmentShortcutRowBinding? = null
    /**
     * Passed to grid() only once, in onViewCreated. Changing it afterwards does not reshape an
     * existing grid.
     */
    var rowCount = 4
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentShortcutRowBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so it is not null here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rv?.grid(rowCount)?.setup {
            addType<VMShortcutViewItem>(R.layout.item_shortcut_action)
            onBind {
                val binding: ItemShortcutActionBinding = getBinding()

                val item: VMShortcutViewItem = getModel()
                val policyStatus = item.policyStatus
                if (policyStatus != null) {
                    // The item layout's root is a ShortcutActionView. Both branches set the beta
                    // badge's visibility so that a reused tile cannot keep a stale badge.
                    binding.root.binding.beta.visibility = if (item.beta) View.VISIBLE else View.GONE
                    binding.root.initStatus2(context, item.box, item.holder, policyStatus, FWBoxHomeActivity::class.java)
                } else {
                    binding.root.binding.beta.visibility = View.GONE
                    // The subtitle is empty. The callback opens the rules list and then logs
                    // "dynamic_btn_all_rules" on the IO coroutine.
                    binding.root.setMoreView(context, getString(R.string.device_app_control_all_rules), "") {
                        RulesListDialog.openRulesList(context, item.box, item.holder) {
                        }
                        CoroutinesUtil.coroutineIO {
                            AnalyticsHelper.recordEvent(FWBoxHomeActivity::class.java, "dynamic_btn_all_rules")
                        }
                    }
                }
            }
        }
        updateView()
    }

    /**
     * Does nothing while the view does not exist. Items assigned earlier are still shown, because
     * onViewCreated calls this method.
     */
    fun updateView() {
        binding?.rv?.models = items
    }
}
