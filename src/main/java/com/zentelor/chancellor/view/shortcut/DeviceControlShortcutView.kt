/*
 * Shows a four-column grid of shortcut tiles, one per policy category of a box, for one policy
 * holder. initView must run first: it trims the categories by view type, keeps the holder and
 * registers the bind logic. updateView then pairs each kept category with a status and sets the
 * grid's models.
 */
package com.zentelor.chancellor.view.shortcut

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DeviceControlShortcutViewBinding
import com.zentelor.chancellor.databinding.ItemShortcutActionBinding
import com.zentelor.chancellor.dialogs.DeviceControlFullDialog
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.getDNSServicePolicyStatus2
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder

class DeviceControlShortcutView(context: Context, attributeSet: AttributeSet)
    : LinearLayout(context, attributeSet)
{
    /**
     * Attaching to this LinearLayout puts the inflated views directly inside it.
     */
    private val binding = DeviceControlShortcutViewBinding.inflate(LayoutInflater.from(context),this, true)

    private var categories: List<String> = listOf()
    private var viewType = DeviceControlShortcutViewType.DETAIL

    /**
     * Read by updateView and the dialog callback, so either throws if initView has not run.
     */
    lateinit var mItem: IFWPolicyHolder

    fun initView(context: Context, box: FWBox, item: IFWPolicyHolder, viewType: DeviceControlShortcutViewType, sourceClass: Class<*>) {
        this.viewType = viewType

        var categories = CategoryType.getShortcutCategories(box)
        // DETAIL keeps up to 7 so that, with the trailing tile, at most 8 fill two rows; COMMAND
        // keeps 4 for one row; FULL keeps all. For example, 10 categories give 7, 4 and 10.
        when (viewType) {
            DeviceControlShortcutViewType.DETAIL -> {
                categories = categories.take(7)
            }
            DeviceControlShortcutViewType.COMMAND -> {
                categories = categories.take(4)
            }
            else -> {
            }
        }
        this.categories = categories

        mItem = item

        // No models are set here, so the grid stays empty until updateView runs.
        binding.rv.grid(4)
        .setup {
            addType<VMShortcutViewItem>(R.layout.item_shortcut_action)
            onBind {
                val binding = this.getBinding<ItemShortcutActionBinding>()
                val item: VMShortcutViewItem = this.getModel()
                if (item.policyStatus != null) {
                    binding.root.binding.beta.visibility = if (item.beta) View.VISIBLE else View.GONE
                    binding.root.initStatus2(context, item.box, item.holder, item.policyStatus, sourceClass)
                } else {
                    // entry without a status is the "more" button that opens the full dialog
                    binding.root.binding.beta.visibility = View.GONE
                    binding.root.setMoreView(context,"","") {
                        DeviceControlFullDialog(context, mItem) {
                            this@DeviceControlShortcutView.initView(context, box, mItem, viewType, sourceClass)
                            this@DeviceControlShortcutView.updateView()
                        }.showFromRight()
                    }
                }
            }
        }
    }

    fun updateView(box: FWBox, updatedItem: IFWPolicyHolder , statusMap: MutableMap<String, FWPolicyStatus2>) {
        val models = this.categories.map {
            // Categories missing from statusMap get a BLOCK_OFF status instead of being dropped,
            // so each category yields one tile.
            val tmpStatus =
                when {
                    // With DNS service UI, "doh" takes its status from the DNS service lookup
                    // instead of the map.
                    it == "doh" && box.hasDNSServiceUI() ->
                        updatedItem.getDNSServicePolicyStatus2(box, mItem, statusMap)
                    else -> statusMap[it] ?: FWPolicyStatus2(updatedItem, FWPolicyStatusType2.BLOCK_OFF, updatedItem, it)
                }
            // The beta badge stays hidden on every category tile.
            VMShortcutViewItem(box, mItem, tmpStatus, false)
        }.toMutableList<Any>()

        // Only DETAIL appends the statusless tile that onBind turns into the "more" button.
        if (viewType == DeviceControlShortcutViewType.DETAIL) {
            models.add(VMShortcutViewItem(box, mItem, null))
        }

        binding.rv.models = models
    }
    fun updateView() {
        // Without a current box the grid keeps its old models.
        val box = FWBoxManager.instance.currentBox?: return
        val updatedItem = mItem.getUpdated()
        this.updateView(box, updatedItem, updatedItem.getPolicyStatusMap(box, box.rulesForShortcut))
    }

}
