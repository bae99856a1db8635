/*
 * Shows a bottom-sheet list of rule targets: an "all networks" row followed by every entry of
 * fwBox.selectableNetworkItems. Picking a row posts a SetRuleTargetEvent on the default EventBus
 * with a PolicyTarget. It then dismisses this dialog and invokes the callback. Normally a
 * SimpleOptionDialog first asks for incoming, outgoing or both, preselecting the direction of the
 * rule's current target. When the rule has a local port and isLocalPortTargetList is true, the
 * choice is locked to Incoming and posted at once. isLocalPortTargetList is copied unchanged into
 * every event so the receiver knows which list the target belongs to.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogRuleApplyToNetworkListBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetIntranetData
import com.zentelor.chancellor.model.TargetNetworkData
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import org.greenrobot.eventbus.EventBus

/**
 * editRuleDialog supplies the rule whose target and local port drive preselection and locking. The
 * callback runs only after a selection, never after the back arrow.
 */
class ApplyToNetworkListDialog(
    context: Context,
    private val editRuleDialog: IEditRuleDialog,
    val isLocalPortTargetList: Boolean,
    val callback: () -> Unit,
) : AbstractBottomDialog2(context) {

    /**
     * lateinit, so any access before setBinding has run throws.
     */
    private lateinit var binding: DialogRuleApplyToNetworkListBinding

    /**
     * Inflates the layout, installs its root as the content view and returns that same root.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogRuleApplyToNetworkListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Direction picker for the whole local network, which posts TARGET_INTRANET targets. The
     * preselected option comes from the rule's existing target, whatever kind it is. For example,
     * a TargetNetworkData set to Outgoing preselects Outgoing's ordinal. Any other target kind
     * falls back to Bidirectional.
     */
    private fun showInternetDirectionDialog() {
        val target = editRuleDialog.blockRule.targetValue
        // Any of the three target kinds supplies the direction, so moving from one network to all
        // networks keeps the earlier direction highlighted.
        val direction = when (target) {
            is TargetIntranetData ->
                target.direction

            is TargetInternetData ->
                target.direction

            is TargetNetworkData ->
                target.direction

            else ->
                InternetDirection.Bidirectional
        }

        // Position n of this list posts the nth direction, and direction.ordinal picks the initial
        // row. Reordering either the list or the enum breaks that match.
        SimpleOptionDialog(
            mContext,
            LocalizationUtil.getString(R.string.main_policy_create_target_localnetwork),
            listOf(
                InternetDirection.Incoming.getLocalizedString(RuleTargetType.TARGET_INTRANET),
                InternetDirection.Outgoing.getLocalizedString(RuleTargetType.TARGET_INTRANET),
                InternetDirection.Bidirectional.getLocalizedString(RuleTargetType.TARGET_INTRANET),
            ),
            { position ->
                when (position) {
                    // Each position builds a fresh PolicyTarget. A position outside 0..2 posts
                    // nothing but still dismisses and calls back.
                    0 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTRANET,
                                        TargetIntranetData(InternetDirection.Incoming)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                    1 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTRANET,
                                        TargetIntranetData(InternetDirection.Outgoing)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                    2 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTRANET,
                                        TargetIntranetData(InternetDirection.Bidirectional)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                }
                // Closes this list dialog, not the option dialog, and notifies the caller after
                // the event has been posted.
                dismiss()
                callback.invoke()
            },
            direction.ordinal
        ).showFromRight()
    }

    /**
     * Overload for one specific network. Only a TargetNetworkData target supplies the preselected
     * direction. Intranet and internet targets fall back to Bidirectional here, unlike in the
     * all-networks picker.
     */
    private fun showInternetDirectionDialog(networkId: String) {
        val target = editRuleDialog.blockRule.targetValue
        // A previous direction is reused only if the rule already targeted a single network.
        val direction = if (target is TargetNetworkData)
            target.direction
        else
            InternetDirection.Bidirectional

        // Name shown inside each option label. It is null when fwBox finds no network for this
        // key, and that null is passed on to getLocalizedString.
        val networkName = fwBox.getNetworkByKey(networkId)?.name2

        SimpleOptionDialog(
            mContext,
            LocalizationUtil.getString(R.string.main_policy_create_target_localnetwork),
            listOf(
                InternetDirection.Incoming.getLocalizedString(RuleTargetType.TARGET_NETWORK, networkName),
                InternetDirection.Outgoing.getLocalizedString(RuleTargetType.TARGET_NETWORK, networkName),
                InternetDirection.Bidirectional.getLocalizedString(RuleTargetType.TARGET_NETWORK, networkName),
            ),
            { position ->
                when (position) {
                    // Same position-to-direction mapping as the all-networks picker, but the data
                    // carries networkId so the event names the chosen network.
                    0 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_NETWORK,
                                        TargetNetworkData(networkId, InternetDirection.Incoming)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                    1 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_NETWORK,
                                        TargetNetworkData(networkId, InternetDirection.Outgoing)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                    2 ->
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_NETWORK,
                                        TargetNetworkData(networkId, InternetDirection.Bidirectional)
                                    ),
                                    isLocalPortTargetList
                                )
                            )

                }
                // As in the other picker, the list closes and the callback fires after any choice.
                dismiss()
                callback.invoke()
            },
            direction.ordinal
        ).showFromRight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ApplyToNetworkListDialog::class.java)

        binding.navbar.setCenterText(LocalizationUtil.getString(R.string.main_policy_create_target_localnetwork))
        binding.navbar.showLeftIcon(true)
        // The back arrow only dismisses; the callback is not invoked, so the caller sees no
        // selection.
        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // Rules with a local port only allow the incoming direction, so no direction picker is offered
        val isLock = (editRuleDialog.blockRule.localPort != null && isLocalPortTargetList)

        // A locked row hides its "more" indicator because tapping it selects immediately instead
        // of opening a picker.
        if (isLock) {
            binding.allNetworks.setShowMore(false)
        }
        // When locked, this posts an Incoming TARGET_INTRANET target directly. When unlocked, it
        // opens the picker, which posts the event itself.
        binding.allNetworks.setClickListener {
            if (isLock) {
                EventBus.getDefault()
                    .post(
                        SetRuleTargetEvent(
                            PolicyTarget(
                                RuleTargetType.TARGET_INTRANET,
                                TargetIntranetData(InternetDirection.Incoming)
                            ),
                            isLocalPortTargetList
                        )
                    )
                dismiss()
                callback.invoke()
            } else {
                showInternetDirectionDialog()
            }
        }
        binding.allNetworks.setIconColor(ContextCompat.getColor(mContext, R.color.primary_blue))

        // Read once here; getCount and getItemView both index this same reference.
        val networks = fwBox.selectableNetworkItems

        // Rows are built on demand by index, and each click handler captures the holder of its own
        // row.
        ClickableRowItemListView.setAdapter(binding.list, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int = networks.size
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val holder = networks[index]

                val view = BlockTargetItemView(mContext, null)
                // getName and getIconResourceId are called on ApplyItem, hence the cast. The key
                // placed in targets still comes from holder.
                val item = holder as ApplyItem
                view.setKeyText(item.getName())
                view.icon.applyDeviceIcon(item.getIconResourceId(fwBox))
                view.setIconColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                // Mirrors the all-networks row: the "more" indicator appears only when a tap opens
                // the direction picker.
                if (!isLock) {
                    view.setShowMore(true)
                }
                view.setClickListener {
                    if (isLock) {
                        // Locked path for a single network: a fixed Incoming direction with
                        // holder.key, posted without any picker.
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_NETWORK,
                                        TargetNetworkData(holder.key, InternetDirection.Incoming)
                                    ),
                                    isLocalPortTargetList
                                )
                            )
                        dismiss()
                        callback.invoke()
                    } else {
                        // Passes only the key; the picker looks the display name up again through
                        // fwBox.
                        showInternetDirectionDialog(holder.key)
                    }
                }
                return view
            }
        })
    }
}
