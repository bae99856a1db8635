/*
 * Lets the user pick what a rule applies to, as a bottom sheet of target kinds: categories,
 * domain, IP, network range, remote port, local port, country, internet, local network, apps and
 * target lists. Each row either posts a SetRuleTargetEvent on the EventBus at once or opens a
 * sub-dialog that posts it, and then this list dismisses itself. Current values are read from
 * editRuleDialog.blockRule, and showLocalPortDialog also writes to it. Which rows appear depends
 * on fwBox features, the rule action, the editor's concrete type and isLocalPortTargetList.
 * showForData shows the list and jumps straight into the editor for the rule's current target.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchTargetListResultEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.data.TargetListType
import com.zentelor.chancellor.databinding.DialogBlockTargetListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.qos.QosEditRuleDialog
import com.zentelor.chancellor.dialogs.routes.RouteEditDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.model.TargetCategoryData
import com.zentelor.chancellor.model.TargetCountryData
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetListData
import com.zentelor.chancellor.model.TargetRemotePortData
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.BlockTargetItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * editRuleDialog owns the rule being edited, and its concrete type (EditRuleDialog,
 * QosEditRuleDialog, RouteEditDialog) chooses categories, rows and the target list type.
 * isLocalPortTargetList is passed along in every posted SetRuleTargetEvent and also hides several
 * rows.
 */
class BlockTargetListDialog(
    context: Context,
    val editRuleDialog: IEditRuleDialog,
    val isLocalPortTargetList: Boolean = false,
) : AbstractBottomDialog2(context) {
    /**
     * lateinit, so touching binding before setBinding has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBlockTargetListBinding

    /**
     * Inflates the layout, installs it as the dialog content and returns the same root view.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBlockTargetListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    /**
     * When this dialog is registered on the EventBus, fetched target list items arrive on the main
     * thread. Results whose gid differs from the current box are dropped, so another box's list
     * cannot change these rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchAppsResultEvent(event: FWFetchTargetListResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        updateTargetListTarget(event.items)
    }

    /**
     * The field is prefilled with the current value only when the rule already targets a domain;
     * otherwise it starts empty.
     */
    private fun showDomainDialog() {
        val domainDialog = EditValueDialog(mContext)
        domainDialog.setInitDialog {
            it.setDoneNavBarMode(LocalizationUtil.getString(R.string.main_policy_create_target_domain_title))
            it.initData(
                if (editRuleDialog.blockRule.target == RuleTargetType.TARGET_DOMAIN) editRuleDialog.blockRule.getTargetValueDisplay(
                    fwBox
                ) else "",
                LocalizationUtil.getString(R.string.main_policy_create_target_domain_placeholder),
                8,
                editRuleDialog.blockRule,
                { value ->
                    var blockDomainMode = (editRuleDialog.blockRule.targetValue as? TargetDomainData)?.mode
                    // Splits the typed text into a target part and a remotePort part, which the
                    // mode rules below check separately.
                    val targetDomain = FWTargetWithPort.parse(value.result as String)
                    // Mode rules, in order: a TLD-style target forces DomainOnly. Otherwise, if
                    // the previous target was a non-empty TLD-style domain, the mode resets to the
                    // box default, so a TLD-only mode is not inherited. In every other case the
                    // previous mode is kept.
                    if (InputValidator.isTLDdomain(targetDomain.target)) {
                        blockDomainMode = BlockDomainMode.DomainOnly
                    } else if ((editRuleDialog.blockRule.targetValue as? TargetDomainData)?.target?.target?.isNotEmpty() == true
                        && InputValidator.isTLDdomain(((editRuleDialog.blockRule.targetValue) as TargetDomainData).target.target)
                    ) {
                        blockDomainMode = fwBox.defaultBlockDomainMode
                    }
                    // This check runs last, so any remote port overrides both rules above. For
                    // example, a TLD-style target that was set to DomainOnly ends up Default once
                    // a port is added.
                    if (targetDomain.remotePort.isNotEmpty()) {
                        blockDomainMode = BlockDomainMode.Default
                    }

                    // A null mode means the rule had no domain data and no rule above applied; it
                    // falls back to the box's defaultBlockDomainMode.
                    EventBus.getDefault().post(
                        SetRuleTargetEvent(
                            PolicyTarget(
                                RuleTargetType.TARGET_DOMAIN,
                                TargetDomainData(
                                    targetDomain,
                                    blockDomainMode ?: fwBox.defaultBlockDomainMode
                                )
                            ),
                            isLocalPortTargetList
                        )
                    )

                    // Closes this target list once the chosen target has been posted.
                    dismiss()
                }
            )
            it.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_domain_tips))
        }

        // The editor opens on top of this list, so the list stays underneath until the callback
        // dismisses it.
        domainDialog.showFromRight()
    }

    /**
     * Same flow as the domain editor but with no mode handling. The parsed FWTargetWithPort is
     * posted directly as a TARGET_IP target.
     */
    private fun showIPDialog() {
        val domainDialog = EditValueDialog(mContext)
        domainDialog.setInitDialog {
            it.setDoneNavBarMode(LocalizationUtil.getString(R.string.main_policy_create_target_ip_title))
            it.initData(
                if (editRuleDialog.blockRule.target == RuleTargetType.TARGET_IP) editRuleDialog.blockRule.getTargetValueDisplay(
                    fwBox
                ) else "",
                LocalizationUtil.getString(R.string.main_policy_create_target_ip_placeholder),
                9,
                editRuleDialog.blockRule,
                { value ->
                    EventBus.getDefault()
                        .post(
                            SetRuleTargetEvent(
                                PolicyTarget(
                                    RuleTargetType.TARGET_IP,
                                    FWTargetWithPort.parse(value.result as String)
                                ),
                                isLocalPortTargetList
                            )
                        )

                    dismiss()
                }
            )
            it.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_ip_tips))
        }

        domainDialog.showFromRight()
    }

    /**
     * Same flow as the IP editor, posting TARGET_NET. Its titles, placeholder and tips come from
     * the cidr string resources.
     */
    private fun showNetDialog() {
        val domainDialog = EditValueDialog(mContext)
        domainDialog.setInitDialog {
            it.setDoneNavBarMode(LocalizationUtil.getString(R.string.main_policy_create_target_cidr_title))
            it.initData(
                if (editRuleDialog.blockRule.target == RuleTargetType.TARGET_NET) editRuleDialog.blockRule.getTargetValueDisplay(
                    fwBox
                ) else "",
                LocalizationUtil.getString(R.string.main_policy_create_target_cidr_placeholder),
                10,
                editRuleDialog.blockRule,
                { value ->
                    EventBus.getDefault()
                        .post(
                            SetRuleTargetEvent(
                                PolicyTarget(
                                    RuleTargetType.TARGET_NET,
                                    FWTargetWithPort.parse(value.result as String)
                                ),
                                isLocalPortTargetList
                            )
                        )

                    dismiss()
                }
            )
            it.setTips(LocalizationUtil.getString(R.string.main_policy_create_target_cidr_tips))
        }

        domainDialog.showFromRight()
    }

    /**
     * Prefills port and protocol from the rule's TargetRemotePortData when present, otherwise from
     * empty strings. The second argument is true here and false in showLocalPortDialog.
     */
    private fun showRemotePortDialog() {
        val remotePortData = (editRuleDialog.blockRule.targetValue as? TargetRemotePortData)
        val portProtocolTargetDialog = PortProtocolTargetDialog(
            mContext,
            true,
            LocalizationUtil.getString(R.string.main_policy_create_target_port_title),
            remotePortData?.remotePort ?: "",
            remotePortData?.protocol ?: "",
            { port, protocol ->
                EventBus.getDefault().post(
                    SetRuleTargetEvent(
                        PolicyTarget(
                            RuleTargetType.TARGET_REMOTE_PORT,
                            TargetRemotePortData(port, protocol)
                        ),
                        isLocalPortTargetList
                    )
                )
                dismiss()
            }
        )
        portProtocolTargetDialog.showFromRight()
    }

    /**
     * Shows the list first, then opens the editor for the rule's current target on top of it, so
     * that editor's callback can dismiss the list.
     */
    fun showForData(blockRule: BlockRule) {
        show()

        // A rule with a local port opens the local port editor before any target-specific editor,
        // unless this list is itself the local-port target list.
        if (blockRule.localPort != null && !isLocalPortTargetList) {
            // show port wizard
            showLocalPortDialog()
        } else {
            when (blockRule.target) {
                RuleTargetType.TARGET_DOMAIN -> showDomainDialog()

                RuleTargetType.TARGET_IP -> showIPDialog()

                RuleTargetType.TARGET_NET -> showNetDialog()

                RuleTargetType.TARGET_REMOTE_PORT -> showRemotePortDialog()

                RuleTargetType.TARGET_COUNTRY -> {
                    // A missing country code becomes an empty string, which the country list
                    // receives as its preselection.
                    val targetCountry = (blockRule.targetValue as? TargetCountryData)?.code ?: ""
                    BlockTargetCountryListDialog(mContext, targetCountry, isLocalPortTargetList) {
                        dismiss()
                    }.showForData()
                }

                // When the direction choice is not offered, nothing extra opens and the plain list
                // is shown.
                RuleTargetType.TARGET_INTERNET -> {
                    if (shouldShowInternetDirectionDialog()) {
                        showInternetDirectionDialog()
                    }
                }

                RuleTargetType.TARGET_NETWORK, RuleTargetType.TARGET_INTRANET -> {
                    ApplyToNetworkListDialog(mContext, editRuleDialog, isLocalPortTargetList) { dismiss() }.showFromRight()
                }

                RuleTargetType.TARGET_APP -> {
                    // appName is null when the current target is not app data.
                    val targetApp = (blockRule.targetValue as? TargetAppData)?.appName
                    AppListDialog(mContext, editRuleDialog, targetApp, isLocalPortTargetList) { dismiss() }.showFromRight()
                }
                RuleTargetType.TARGET_LIST -> {
                    val targetList = (editRuleDialog.blockRule.targetValue as? TargetListData)
                    // The list type follows the editor type through targetListType.
                    TargetListDialog(mContext, targetListType, targetList, isLocalPortTargetList) { dismiss() }.showFromRight()
                }

                else -> {}
            }
        }

        // Fills the apps and target list rows from the stored items for this box right away. A
        // later FWFetchTargetListResultEvent refreshes them again.
        mStore.getTargetListItems(fwBox.gid).let {
            updateTargetListTarget(it)
        }


        // The local-port target list hides these rows. updateTargetListTarget also keeps apps
        // hidden under this flag, so its main-thread refresh cannot undo this.
        if (isLocalPortTargetList) {
            arrayListOf(
                binding.apps,
                binding.domain,
                binding.remotePort,
                binding.localPort,
                binding.blockSitesContainer
            ).forEach {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * QosEditRuleDialog maps to QOS and RouteEditDialog to ROUTE; any other editor, including
     * EditRuleDialog, maps to RULE.
     */
    private val targetListType: TargetListType
        get() {
            return if (editRuleDialog is QosEditRuleDialog) {
                TargetListType.QOS
            } else if (editRuleDialog is RouteEditDialog) {
                TargetListType.ROUTE
            } else {
                TargetListType.RULE
            }
        }

    /**
     * Runs its body through CoroutinesUtil.coroutineMain, which lets it be called from the event
     * handler and from showForData alike. Each call reassigns the click listeners, replacing the
     * earlier ones.
     */
    private fun updateTargetListTarget(items: List<TargetListItem>) {
        CoroutinesUtil.coroutineMain {
            // The apps row appears only outside the local-port list, and only for an
            // EditRuleDialog with an "app" item or a QosEditRuleDialog with a "qos_app" item. For
            // any other editor type the row stays hidden.
            if (!isLocalPortTargetList && (
                    (editRuleDialog is EditRuleDialog && items.any { it.type == "app" }) ||
                        (editRuleDialog is QosEditRuleDialog && items.any { it.type == "qos_app" })
                    )
            ) {
                binding.apps.visibility = View.VISIBLE
                binding.apps.setClickListener {
                    // Opens the app list with no preselected app, unlike showForData, which passes
                    // the current app name.
                    AppListDialog(mContext, editRuleDialog, null, isLocalPortTargetList) { dismiss() }.showFromRight()
                }
            } else {
                binding.apps.visibility = View.GONE
            }

            // The target list row depends only on the box feature, not on the items passed in.
            if (fwBox.hasFeature("target_list")) {
                binding.targetList.visibility = View.VISIBLE
                binding.targetList.setClickListener {
                    TargetListDialog(
                        mContext,
                        targetListType,
                        (editRuleDialog.blockRule.targetValue as? TargetListData),
                        isLocalPortTargetList
                    ) { dismiss() }
                        .showFromRight()
                }
            } else {
                binding.targetList.visibility = View.GONE
            }
        }
    }

    /**
     * The preselection comes from the current internet data and defaults to Bidirectional. The
     * stored mode defaults to BlockDomainMode.Default.
     */
    private fun showInternetDirectionDialog() {
        val direction = (editRuleDialog.blockRule.targetValue as? TargetInternetData)?.direction ?: InternetDirection.Bidirectional
        val blockDomainMode = (editRuleDialog.blockRule.targetValue as? TargetInternetData)?.mode ?: BlockDomainMode.Default

        // Boxes with multiple interfaces get three choices in the order Incoming, Outgoing,
        // Bidirectional at indices 0, 1 and 2.
        if (fwBox.hasFeature("multiple_network_interfaces")) {
            SimpleOptionDialog(
                mContext,
                LocalizationUtil.getString(R.string.main_policy_create_target_internet),
                arrayListOf(
                    InternetDirection.Incoming.getLocalizedString(RuleTargetType.TARGET_INTERNET),
                    InternetDirection.Outgoing.getLocalizedString(RuleTargetType.TARGET_INTERNET),
                    InternetDirection.Bidirectional.getLocalizedString(RuleTargetType.TARGET_INTERNET)
                ),
                { index ->
                    when (index) {
                        // Incoming always posts BlockDomainMode.Default and discards the stored
                        // mode; the other two choices keep it.
                        0 -> {
                            EventBus.getDefault()
                                .post(
                                    SetRuleTargetEvent(
                                        PolicyTarget(
                                            RuleTargetType.TARGET_INTERNET,
                                            TargetInternetData(InternetDirection.Incoming, BlockDomainMode.Default)
                                        ),
                                        isLocalPortTargetList
                                    )
                                )
                        }
                        1 -> {
                            EventBus.getDefault()
                                .post(
                                    SetRuleTargetEvent(
                                        PolicyTarget(
                                            RuleTargetType.TARGET_INTERNET,
                                            TargetInternetData(InternetDirection.Outgoing, blockDomainMode)
                                        ),
                                        isLocalPortTargetList
                                    )
                                )
                        }
                        2 -> {
                            EventBus.getDefault()
                                .post(
                                    SetRuleTargetEvent(
                                        PolicyTarget(
                                            RuleTargetType.TARGET_INTERNET,
                                            TargetInternetData(InternetDirection.Bidirectional, blockDomainMode)
                                        ),
                                        isLocalPortTargetList
                                    )
                                )
                        }
                    }
                    // Dismisses for any index, including one that matched no branch.
                    dismiss()
                },
                direction.ordinal
            ).showFromRight()
        } else {
            // Without multiple interfaces Incoming is not offered; index 0 is Outgoing and index 1
            // is Bidirectional.
            SimpleOptionDialog(
                mContext,
                LocalizationUtil.getString(R.string.main_policy_create_target_internet),
                arrayListOf(
                    InternetDirection.Outgoing.getLocalizedString(RuleTargetType.TARGET_INTERNET),
                    InternetDirection.Bidirectional.getLocalizedString(RuleTargetType.TARGET_INTERNET)
                ),
                { index ->
                    when (index) {
                        0 -> {
                            EventBus.getDefault()
                                .post(
                                    SetRuleTargetEvent(
                                        PolicyTarget(
                                            RuleTargetType.TARGET_INTERNET,
                                            TargetInternetData(InternetDirection.Outgoing, blockDomainMode)
                                        ),
                                        isLocalPortTargetList
                                    )
                                )
                        }
                        1 -> {
                            EventBus.getDefault().post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTERNET,
                                        TargetInternetData(InternetDirection.Bidirectional, blockDomainMode)
                                    ),
                                    isLocalPortTargetList
                                )
                            )
                        }
                    }
                    dismiss()
                },
                if (direction == InternetDirection.Outgoing) 0 else 1
            ).showFromRight()
        }
    }

    /**
     * Prefills from the rule's localPort, with empty strings where it is null.
     */
    private fun showLocalPortDialog() {
        val localPortDetails = editRuleDialog.blockRule.localPort
        val portProtocolTargetDialog = PortProtocolTargetDialog(
            mContext,
            false,
            LocalizationUtil.getString(R.string.main_policy_create_target_devicePort),
            localPortDetails?.localPort ?: "",
            localPortDetails?.protocol ?: "",
            { port, protocol ->
                if (editRuleDialog.blockRule.targetValue is TargetCategoryData
                    || editRuleDialog.blockRule.targetValue is TargetRemotePortData
                    || editRuleDialog.blockRule.targetValue is TargetAppData
                ) {
                    editRuleDialog.blockRule.targetValue = null
                    editRuleDialog.blockRule.target = null
                }

                // Only EditRuleDialog and QosEditRuleDialog receive the port. For any other editor
                // the port is not applied, although the clearing above has already happened.
                when (editRuleDialog) {
                    is EditRuleDialog -> {
                        editRuleDialog.setLocalPort(port, protocol)
                    }

                    is QosEditRuleDialog -> {
                        editRuleDialog.setLocalPort(port, protocol)
                    }

                    else -> {}
                }

                dismiss()
            }
        )
        portProtocolTargetDialog.showFromRight()
    }

    /**
     * True only inside the local-port target list when the rule already has a local port.
     */
    private fun isRuleWithLocalPort(): Boolean {
        return isLocalPortTargetList && editRuleDialog.blockRule.localPort != null
    }

    /**
     * Only an empty, "block" or "allow" action can get the direction choice; any other action,
     * such as "route", returns false. Past that check it needs either the
     * internet_rule_unidirectional feature or an "allow" action, and no local port inside the
     * local-port list. For example, "block" on a box without the feature returns false.
     */
    private fun shouldShowInternetDirectionDialog(): Boolean {
        val action = editRuleDialog.blockRule.action

        if (action.isNotEmpty() && !arrayOf("block", "allow").contains(action)) {
            return false
        }

        return (fwBox.hasFeature("internet_rule_unidirectional") || action == "allow")
            && !isRuleWithLocalPort()
    }

    /**
     * Wires every row once. Target choices made later all go out through EventBus posts or
     * sub-dialog callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockTargetListDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // The country row needs country_ip_range_rule. The net and remote port rows are made
        // visible in both branches.
        if (fwBox.hasFeature("country_ip_range_rule")) {
            binding.country.visibility = View.VISIBLE
            binding.net.visibility = View.VISIBLE

            binding.remotePort.visibility = View.VISIBLE
        } else {
            binding.country.visibility = View.GONE
            binding.net.visibility = View.VISIBLE

            binding.remotePort.visibility = View.VISIBLE
        }

        // EditRuleDialog lists block categories; every other editor lists QoS/route categories.
        val ruleCategories = when(editRuleDialog) {
            is EditRuleDialog -> {
                RuleTargetType.blockCategories
            }
            else -> {
                RuleTargetType.qosOrPBRCategories
            }
        }

        // Builds one row per category. Tapping a row posts that category with TargetCategoryData
        // holding the box default domain mode, then dismisses the list.
        ClickableRowItemListView.setAdapter(binding.blockSitesContainer, object: ClickableRowItemListViewAdapter{
            override fun getCount(): Int {
                return ruleCategories.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                return BlockTargetItemView(context, null).also { itemView ->
                    val targetType = ruleCategories[index]
                    itemView.setKeyText(targetType.getText())
                    itemView.setIcon(targetType.getIconId())
                    // Categories found in betaCategories get a beta badge.
                    if (RuleTargetType.betaCategories.contains(targetType)) {
                        itemView.showBeta(true)
                    }

                    itemView.setClickListener {
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        targetType,
                                        TargetCategoryData(fwBox.defaultBlockDomainMode)
                                    ),
                                    isLocalPortTargetList
                                )
                            )
                        dismiss()
                    }

                    itemView.showInfo(true)
                    // The info button opens the dynamic domain list for the category's value
                    // without leaving this list.
                    itemView.setInfoClick {
                        RuleCategoryDynamicDomainListDialog(mContext, targetType.value).showForData()
                    }
                }
            }
        })

        binding.domain.setClickListener {
            showDomainDialog()
        }

        binding.ip.setClickListener {
            showIPDialog()
        }

        binding.net.setClickListener {
            showNetDialog()
        }

        binding.remotePort.setClickListener {
            showRemotePortDialog()
        }

        // The local port row is offered only for the two editor types that showLocalPortDialog can
        // hand a port to.
        if (editRuleDialog is EditRuleDialog || editRuleDialog is QosEditRuleDialog) {
            binding.localPort.setClickListener {
                showLocalPortDialog()
            }

            binding.localPort.visibility = View.VISIBLE
        } else {
            binding.localPort.visibility = View.GONE
        }

        binding.country.setClickListener {
            // Opened from the row, the country list gets no preselected code, unlike showForData.
            BlockTargetCountryListDialog(mContext, "", isLocalPortTargetList) { dismiss() }.showForData()
        }

        binding.country.showBeta(true)

        // When the direction dialog is shown, its own callback dismisses this list. Otherwise a
        // target is posted directly: Incoming for a rule with a local port in the local-port list,
        // Outgoing for a "route" action, and Bidirectional in every other case, each with the
        // Default mode.
        binding.internet.setClickListener {
            if (shouldShowInternetDirectionDialog()) {
                showInternetDirectionDialog()
            } else {
                if (isRuleWithLocalPort()) {
                    EventBus.getDefault()
                        .post(
                            SetRuleTargetEvent(
                                PolicyTarget(
                                    RuleTargetType.TARGET_INTERNET,
                                    TargetInternetData(InternetDirection.Incoming, BlockDomainMode.Default)
                                ),
                                isLocalPortTargetList
                            )
                        )
                } else {
                    if (editRuleDialog.blockRule.action == "route") {
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTERNET,
                                        TargetInternetData(InternetDirection.Outgoing, BlockDomainMode.Default)
                                    ),
                                    isLocalPortTargetList
                                )
                            )
                    } else {
                        EventBus.getDefault()
                            .post(
                                SetRuleTargetEvent(
                                    PolicyTarget(
                                        RuleTargetType.TARGET_INTERNET,
                                        TargetInternetData(InternetDirection.Bidirectional, BlockDomainMode.Default)
                                    ),
                                    isLocalPortTargetList
                                )
                            )
                    }
                }

                dismiss()
            }
        }


        // The local network row needs multiple interfaces, a box that is not in bridge mode, and
        // an empty, "block" or "allow" action.
        val ruleAction = editRuleDialog.blockRule.action

        if (fwBox.hasFeature("multiple_network_interfaces") && !fwBox.isBridgeMode() &&
            (ruleAction.isEmpty() || arrayOf("block", "allow").contains(ruleAction))
        ) {
            binding.localNetwork.visibility = View.VISIBLE
            binding.localNetwork.setClickListener {
                ApplyToNetworkListDialog(mContext, editRuleDialog, isLocalPortTargetList) { dismiss() }.showFromRight()
            }
        } else {
            binding.localNetwork.visibility = View.GONE
            // Without the local network row, internet becomes the last row and its layout is
            // recomputed to match.
            binding.internet.setLastRowValue(true)
            binding.internet.adjustLayout()
        }

        // Groups only the rows that are visible at this point, in this fixed order. Rows hidden
        // later, for example by showForData, are not regrouped.
        ClickableRowItemListView.makeList(arrayOf(
            binding.ip,
            binding.net,
            binding.domain,
            binding.remotePort,
            binding.localPort,
            binding.country
        ).filter { it.visibility == View.VISIBLE })

    }
}
