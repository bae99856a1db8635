package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FlowsExclude
import com.zentelor.chancellor.data.FlowsExcludeItem
import com.zentelor.chancellor.data.FlowsExcludeItemType
import com.zentelor.chancellor.databinding.DialogFlowsExcludeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.sortDevices
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import androidx.core.content.ContextCompat

/**
 * Bottom-sheet dialog that edits the flows-exclusion settings stored in SP for fwBox.gid and the
 * isBlockPage flag. Every edit is written to SP at once, and onChanged runs on dismiss only if the
 * result differs from what was loaded.
 */
class FlowsExcludeDialog(
    context: Context,
    val mItem: IFWPolicyHolder?,
    private val isBlockPage: Boolean,
    val onChanged: (FlowsExclude) -> Unit
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFlowsExcludeBinding

    /**
     * Snapshot read once at construction and never modified; it is compared with exclude on
     * dismiss to decide whether anything changed.
     */
    private val oldExclude = SP.getInstance().getFlowsExclude(fwBox.gid, isBlockPage)
    /**
     * Separate working copy read from the same SP key; all switches and list edits mutate this
     * instance and then save it back.
     */
    private val exclude = SP.getInstance().getFlowsExclude(fwBox.gid, isBlockPage)

    /**
     * Inflates with the dialog's own layoutInflater rather than the supplied inflater, and sets
     * the content view here as well as returning the root.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowsExcludeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowsExcludeDialog::class.java)

        setTwoLayerStatusBar()

        binding.navigator.setTitle(this, LocalizationUtil.getString(
            if (isBlockPage) R.string.flow_exclude_block_title else R.string.flow_exclude_title
        )) { dismiss() }

        // Compares serialized JSON strings, so net-zero edits do not trigger onChanged. Turning a
        // switch on and then off again is one example.
        setOnDismiss {
            if (oldExclude.toJSON().toString() != exclude.toJSON().toString()) {
                onChanged(exclude)
            }
        }

        // Each switch writes its value into exclude and persists the whole object immediately, so
        // closing the dialog needs no separate save step.
        binding.inbound.setupSwitch(exclude.inbound) { _, value ->
            exclude.inbound = value
            SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)
        }
        binding.inbound.adjustLayout()
        // The blocked switch appears only on the non-block page; on the block page the stored
        // blocked value is left untouched.
        binding.blocked.visibility = if (!isBlockPage) View.VISIBLE else View.GONE
        binding.blocked.setupSwitch(exclude.blocked) { _, value ->
            exclude.blocked = value
            SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)
        }
        binding.blocked.adjustLayout()
        binding.noise.setupSwitch(exclude.noise) { _, value ->
            exclude.noise = value
            SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)
        }
        binding.noise.adjustLayout()

        // When the edited holder is itself an IDevice, the section for excluding other devices is
        // hidden.
        binding.deviceSection.visibility = if (mItem is IDevice) View.GONE else View.VISIBLE

        binding.addDevice.setClickListener {
            // Keys already excluded as DEVICE items are dropped from the candidate list, so the
            // same device cannot be offered twice.
            val excludedDeviceKeys = exclude.items.filter { it.type == FlowsExcludeItemType.DEVICE }.map { it.value }
            val allDevices = fwBox.getDevices(true)
                .filter { it.canApplyPolicy() && !excludedDeviceKeys.contains(it.targetKey) }
            allDevices.sortDevices(3)
            // The callback reads the chosen holder as an IDevice to store its targetKey as a
            // DEVICE item, then saves and redraws only the device list.
            ApplyToDeviceListDialog(mContext, "Exclude Device", { allDevices }, false, callback = { holder ->
                exclude.items.add(FlowsExcludeItem().also {
                    it.type = FlowsExcludeItemType.DEVICE
                    it.value = (holder as IDevice).targetKey
                })
                SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)
                updateDevices()
            }).show()
        }

        binding.addTarget.setClickListener {
            EditValueDialog(mContext).also { dialog ->
                dialog.initDialog = { dd ->
                    dd.setNavbarRightText(LocalizationUtil.getString(R.string.done))
                    dd.setNavbarCenterText("Exclude Target")
                    dd.setTips("Enter a target to exclude from flows. \ne.g.\nIP Address: 10.1.2.3\nDomain: google.com")

                    dd.initData("", "e.g. dropbox.com", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI, null, callback = checker@ {
                        // Invalid input from the edit dialog is ignored without adding anything.
                        if (!it.isValid) return@checker

                        val value = it.result as String

                        if (exclude.items.any { it.value == value }) {
                            return@checker // already been added
                        }

                        exclude.items.add(FlowsExcludeItem().also { item ->
                            item.type = if (InputValidator.isIP(value)) FlowsExcludeItemType.IP else FlowsExcludeItemType.DOMAIN
                            item.value = value
                        })
                        SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)
                        updateTargets()
                    })
                }
                dialog.show()
            }
        }

        // Both lists are drawn once from the loaded state; after that, each edit redraws only the
        // list it touched.
        updateDevices()
        updateTargets()

    }

    /**
     * Rebuilds the visible device rows in the order the DEVICE items are stored. Items whose key
     * matches no device from fwBox.getDevices(true) are skipped for display but stay in exclude.
     */
    private fun updateDevices() {
        val devices = ArrayList<IDevice>()
        val allDevices = fwBox.getDevices(true)
        exclude.items.filter { it.type == FlowsExcludeItemType.DEVICE }.forEach { item ->
            allDevices.firstOrNull { it.targetKey == item.value }?.let { device ->
                devices.add(device)
            }
        }

        // With no matching devices, the container is hidden instead of receiving an empty adapter.
        if (devices.isEmpty()) {
            binding.deviceContainer.visibility = View.GONE
        } else {
            binding.deviceContainer.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.deviceContainer, object: ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return devices.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val device = devices[index]
                    return ClickableRowItemView(mContext).also {
                        it.setHeadIcon(device.getIconResourceId(fwBox), ContextCompat.getColor(mContext, R.color.normal_icon))
                        it.setKeyTextFont(R.font.sf_ui_text_semibold)
                        it.setKeyText(device.name2)
                        it.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                        registerDeleteAction(it, FlowsExcludeItemType.DEVICE, device.targetKey)
                    }
                }
            })
        }
    }

    private fun updateTargets() {
        // DOMAIN and IP items share one list and are told apart only by their icon.
        val targets = exclude.items.filter { it.type == FlowsExcludeItemType.DOMAIN || it.type == FlowsExcludeItemType.IP }
        if (targets.isEmpty()) {
            binding.targetContainer.visibility = View.GONE
        } else {
            binding.targetContainer.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.targetContainer, object: ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return targets.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val target = targets[index]
                    return ClickableRowItemView(mContext).also {
                        it.setHeadIcon(if (target.type == FlowsExcludeItemType.DOMAIN) R.drawable.rule_domain else R.drawable.rule_ip, ContextCompat.getColor(mContext, R.color.normal_icon))
                        it.setKeyTextFont(R.font.sf_ui_text_semibold)
                        it.setKeyText(target.value)
                        it.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                        // DOMAIN is passed for IP rows too. registerDeleteAction uses the type
                        // only to choose which list to refresh, and any non-DEVICE type refreshes
                        // the target list.
                        registerDeleteAction(it, FlowsExcludeItemType.DOMAIN, target.value)
                    }
                }
            })
        }
    }

    /**
     * Attaches a click handler that opens a one-item operation sheet. Choosing delete removes the
     * item, saves, and refreshes the matching list.
     */
    private fun registerDeleteAction(view: ClickableRowItemView, type: FlowsExcludeItemType, value: String) {
        view.setClickListener {
            // Declared before construction so the delete item's click handler can capture it; it
            // is assigned before show(), so it is non-null by the time a tap can happen.
            var operationDialog: OperationDialog? = null
            OperationDialog(mContext, ArrayList<View>().also { list ->

                OperationItemView(mContext,
                    null,
                    R.drawable.delete_rule,
                    LocalizationUtil.getString(R.string.policy_rule_delete),
                    null,
                    true).also {

                    it.setTitleBold()
                    it.setOnClickListener {
                        operationDialog?.dismiss()

                        // Removal matches on value alone, so every item with that value is
                        // removed, whatever its type.
                        exclude.items.removeIf { it.value == value }
                        SP.getInstance().saveFlowsExclude(fwBox.gid, isBlockPage, exclude)

                        // Only the affected list is rebuilt, because each list reads exclude.items
                        // afresh when refreshed.
                        if (type == FlowsExcludeItemType.DEVICE)
                            updateDevices()
                        else
                            updateTargets()
                    }
                    list.add(it)
                }

            }).also {
                operationDialog = it
            }.show()
        }
    }
}
