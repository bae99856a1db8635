/*
 * Builds a grid of tappable policy cells for one policy holder on the current box, four cells per
 * row, and wires each cell to an action chosen from that holder's policy status. initView inflates
 * the rows and cells into container, records each cell in viewHolder by category, and calls
 * updateView. updateView runs setupBlockStatus on every cell except the "more" cell, and
 * setupBlockStatus picks the icon, colors and click listener from the status number. Each listener
 * reads the category from the cell's tag, may show a confirm or warning dialog, changes policies
 * or rules, and then refreshes through updateView and the stored callback. addCategory,
 * addDetailCategories and setMaxRows change the category list, so they only shape the grid when
 * called before initView, and every path reads FWBoxManager's currentBox with !!, so it must be
 * set.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.devices.DeviceCommandDialog
import com.zentelor.chancellor.dialogs.devices.VPNClientApplyToShortcutDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.extensions.getPolicyStatusText
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.ItemDetailUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.MainApplication
import com.zentelor.chancellor.utils.RuleQuickControlUtil
import com.zentelor.chancellor.utils.VPNClientUtil

import kotlinx.android.synthetic.main.device_control_shortcut_view.view.*

open class DeviceControlShortcutView(val mContext:Context, attributeSet: AttributeSet): LinearLayout(mContext, attributeSet) {
    // Category-to-cell map filled by initView and read by updateView with !!, so initView (which
    // also sets mItem) has to run before updateView.
    protected val viewHolder: MutableMap<String, View> = HashMap()

    // Row cap used by addCategory; a value of 0 or less means no cap. Only setMaxRows changes it.
    private var maxRows = 0
    // Invoked when the "more" cell is tapped; set by setMaxRows.
    private var reachMaxCallback: (() -> Unit)? = null

    // Subclasses override this; here it only decides whether the "more" cell shows labels.
    open val isAppControl = false

    // Mutable copy of BLOCK_CATEGORIES, so addCategory never touches the shared array; list order
    // is the grid's cell order.
    open val categories: MutableList<String> = BLOCK_CATEGORIES.toMutableList()

    // Holder whose policies the cells show and change; set by initView and read by every listener.
    lateinit var mItem: IFWPolicyHolder

    // Owner's refresh hook, run after most rule and policy changes; assigned at the end of
    // initView.
    protected var callback: (()->Unit)? = null

    // Inflates the layout into this LinearLayout; the synthetic container reference used by
    // initView comes from this layout.
    init {
        inflate(context, R.layout.device_control_shortcut_view, this)
    }

    // Rebuilds the grid from categories. Example with 6 categories: rows start at i=0 and i=4; at
    // the last index i=5, mod = 6 % 4 = 2, so 2 placeholders pad the second row to four cells.
    open fun initView(item:IFWPolicyHolder, callback: (() -> Unit)? = null) {
        mItem = item
        // Clears old rows so that a repeated initView call does not stack a second grid below the
        // first.
        container.removeAllViews()

        val inflater = LayoutInflater.from(mContext)

        // Target list for the current box's gid; used only to decide the beta label.
        val apps = MainApplication.getAppContext().store.getTargetListItems(FWBoxManager.getInstance().currentBox!!.gid)

        var actionView : View

        // Stays null until i=0, and 0 % CELLS_COUNT_IN_ROW is 0, so a row always exists before the
        // actionRow!! below.
        var actionRow : LinearLayout? = null
        for (i in categories.indices) {
            // Starts a new row before every fourth cell.
            if (i % CELLS_COUNT_IN_ROW == 0) {
                actionRow = inflater.inflate(R.layout.device_control_action_row, container, false) as LinearLayout
                container.addView(actionRow)
            }
            val category = categories[i]

            actionView = inflater.inflate(R.layout.device_command_action, actionRow, false)
            // Listeners read this tag back as a String to learn which category was tapped, so it
            // must stay the category id.
            actionView.tag = category
            actionRow!!.addView(actionView)


            viewHolder[category] = actionView

            // Only after the last cell: fills the remaining slots of a partial final row with
            // placeholders.
            if (i == categories.size - 1) {
                val mod = (i + 1) % CELLS_COUNT_IN_ROW
                if (mod != 0) {
                    for (j in 0 until CELLS_COUNT_IN_ROW - mod) {
                        val placeholderView = inflater.inflate(R.layout.device_command_action_placeholder, actionRow, false)
                        actionRow.addView(placeholderView)
                    }
                }
            }

            // The beta label shows only for APP_BLOCK_CATEGORIES entries whose matching item in
            // apps has beta set; a missing item leaves it hidden.
            val betaTextView = actionView.findViewById<TextView>(R.id.beta)
            val isBetaApp = if (APP_BLOCK_CATEGORIES.contains(category)) {
                apps.firstOrNull { it.id == category }?.beta ?: false
            } else false
            betaTextView.visibility = if (isBetaApp) View.VISIBLE else View.GONE

            // The "more" cell gets a fixed off look and opens reachMaxCallback; updateView skips
            // it, so this listener is never replaced.
            if (CATEGORY_MORE == category) {
                (actionView.findViewById<TextView>(R.id.category)).text = if (isAppControl) LocalizationUtil.getString(R.string.device_app_control_title) else ""
                (actionView.findViewById<TextView>(R.id.status)).text = if (isAppControl) LocalizationUtil.getString(R.string.device_app_control_more) else ""
                (actionView.findViewById<ImageView>(R.id.icon)).setImageResource(R.drawable.device_control_more)
                actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_off)
                actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_white))
                actionView.setOnClickListener {
                    reachMaxCallback?.invoke()
                }
            }
        }

        // Paints every real cell from the current policy status.
        updateView()

        // Stored after the build, so listeners that run later see this callback.
        this.callback = callback
    }

    // Re-reads each category's status and repaints its cell; the "more" cell has no policy and is
    // skipped.
    open fun updateView() {
        val box = FWBoxManager.getInstance().currentBox!!
        for (category in categories) {
            if (CATEGORY_MORE != category) {
                val actionView = viewHolder[category]!!
                setupBlockStatus(box, actionView, mItem, category)
            }
        }
    }

    // True only when mItem is an FWHost that reports it needs VPN client network setup; false for
    // every other holder type.
    internal fun needVPNClientOverlaySetup() : Boolean {
        val item = mItem
        if (item is FWHosts.FWHost) {
            return item.needVPNClientNetworkSetup()
        }
        return false
    }

    // Fills one cell: the title and status texts come from RuleQuickControlUtil and the
    // getPolicyStatusText extension, then the icon, then one branch sets background, tint,
    // listener and text colors. Every branch sets all of them because cells are reused across
    // updateView calls, and a skipped field would keep the previous status's look or click action.
    protected fun setupBlockStatus(box:FWBox, actionView: View, policyHolder: IFWPolicyHolder, category: String) {
        val status = policyHolder.getPolicyStatus(box, category)
        val state = status.status
        (actionView.findViewById<TextView>(R.id.category)).text = RuleQuickControlUtil.getPolicyTitle(box, status, category)
        (actionView.findViewById<TextView>(R.id.status)).text = policyHolder.getPolicyStatusText(box, category, status)

        // State 105 uses the note icon. Other states build a drawable name, such as
        // "device_control_status_porn_off" for porn; getIdentifier returns 0 when no drawable has
        // that name.
        if (state == 105) {
            (actionView.findViewById<ImageView>(R.id.icon)).setImageResource(R.drawable.note)
        } else {
            (actionView.findViewById<ImageView>(R.id.icon)).setImageResource(mContext.resources.getIdentifier("device_control_status_"+category+"_off", "drawable", mContext.packageName))
        }

        // State 1: on look, and a tap deletes the rule.
        if (state == 1) {
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_on)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_white))
            actionView.setOnClickListener(deleteRuleListener)
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        } else if (state == 2) {
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_temp_on)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.primary_blue))
            actionView.setOnClickListener(extendRuleListener)
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        } else if (listOf(106, 4).contains(state)) {
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_unavailable)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_unavailable))
            actionView.setOnClickListener(null)
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.device_control_text_unavailable))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.device_control_text_unavailable))
        } else if (listOf(100, 101).contains(state)) {
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_on)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_white))
            actionView.setOnClickListener(disablePolicyListener)
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        } else if (listOf(102, 103, 105, 107).contains(state)) {
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_off)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_white))
            actionView.setOnClickListener(enablePolicyListener)
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        } else {
            // Every other state gets the off look. State 7 updates an existing rule on tap, and
            // any other state creates a new rule.
            actionView.findViewById<View>(R.id.icon_background).setBackgroundResource(R.drawable.device_control_action_background_off)
            actionView.findViewById<ImageView>(R.id.icon).setColorFilter(ContextCompat.getColor(mContext, R.color.device_control_foreground_white))
            if (state == 7) {
                actionView.setOnClickListener(updateRuleListener)
            } else {
                actionView.setOnClickListener(createRuleListener)
            }
            actionView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            actionView.findViewById<TextView>(R.id.category).setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
        }
    }

    // With no VPN client profiles on the box, the confirm button opens the VPN client dialog and
    // shows the ACTION_SUCCESS message when that dialog reports back. Otherwise the
    // apply-to-shortcut dialog opens for mItem, then refreshes and calls the owner callback.
    private fun handleMultiVPNClientPolicy(box: FWBox) {
        val vpnClientProfiles = box.vpnClientProfiles
        if (vpnClientProfiles.isNullOrEmpty()) {
            ConfirmDialogVertical(context, LocalizationUtil.getString(R.string.device_control_vpnClient_jump2feature_title),
                    "Configure VPN Client before before connecting to VPN.",
                    "Edit in VPN Client\u2026",
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        VPNClientUtil.showVPNClientDialog(context, box) { showMessageByResourceId("ACTION_SUCCESS") }
                    }).show()
        } else {
            VPNClientApplyToShortcutDialog(context, mItem, {
                updateView()
                callback?.invoke()
            }).show()
        }
    }

    // Builds the warning from the feature title string keyed "feature_title_<id>", such as
    // "feature_title_adblock". On confirm, it sets the policy on the current box, not on mItem, on
    // an IO coroutine, then returns to main to repaint and pass the result on. The dialog itself
    // is built on the main coroutine.
    internal fun showGlobalWarningConfirmDialog(resourceId: String, isOn: Boolean, callback: ((FWResult) -> Unit)?) {
        val resourceName = LocalizationUtil.getString("feature_title_$resourceId")
        // The wording changes only when turning on a parent-control-related feature: the
        // "device_control_<id>" string replaces the feature title.
        val string2 = if (isOn && FWRuntimeFeatures.isParentControlRelated(resourceId)) LocalizationUtil.getString("device_control_$resourceId") else resourceName
        val confirmCallback: () -> Unit = {
            CoroutinesUtil.coroutineIO {
                val result: FWResult = FWBoxManager.getInstance().currentBox!!.setPolicy(resourceId, isOn)
                CoroutinesUtil.coroutineMain {
                    updateView()
                    callback?.invoke(result)
                }
            }
        }
        CoroutinesUtil.coroutineMain {
            with(this@DeviceControlShortcutView) {
                val title = LocalizationUtil.getString(R.string.enable_global_warning_title)
                val message = if (isOn) {
                    LocalizationUtil.getStringMustache(R.string.enable_global_warning_message_global, "feature", string2)
                } else {
                    LocalizationUtil.getStringMustache(R.string.enable_global_warning_message_global_other, "feature", string2)
                }
                val confirm = LocalizationUtil.getString(R.string.confirm)
                val cancel = LocalizationUtil.getString(R.string.cancel)
                ConfirmDialogVertical(mContext, title, message, confirm, cancel, confirmCallback).show()
            }
        }
    }

    internal fun addToRecentFavItem(fwBox: FWBox) {
        ItemDetailUtil.addToRecentFavItem(fwBox, mItem)
    }

    // Looks the text up by key and shows it only when the text is non-empty, so a key without text
    // stays silent.
    internal fun showMessageByResourceId(id: String) {
        val message = LocalizationUtil.getString(id)
        if (message.isNotEmpty()) {
            DialogUtil.showMessage(message)
        }
    }

    // Records "enable_<id>" or "disable_<id>", for example "enable_adblock". It may show an IPv6
    // warning when enabling, then a group warning when a host's policy comes from a group. It then
    // sets the policy on mItem on an IO coroutine with a waiting indicator. Failure shows the on
    // or off failure message; success shows the message keyed by the host policy key and repaints.
    internal fun togglePolicy(v: View, resourceId: String, isOn: Boolean) {
        val analyticId = StringBuilder().apply {
            if (isOn) {
                append("enable_")
            } else {
                append("disable_")
            }
            append(resourceId)
        }.toString()
        AnalyticsHelper.recordClick(DeviceCommandDialog::class.java, analyticId)

        // The feature's hostPolicyResourceKey, or resourceId itself when there is none; it is used
        // as the success message key.
        val realtimeResourceId: String = getHostPolicyResourceKey(resourceId)
        // This local lambda shadows the callback field and is only built here; it runs below,
        // either directly or after the IPv6 warning.
        val callback = {
            val confirmCallback: () -> Unit = {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    mItem.setPolicy(resourceId, isOn, {
                        if (isOn) {
                            showMessageByResourceId("feature_on_failure")
                        } else {
                            showMessageByResourceId("feature_off_failure")
                        }
                    }, {
                        showMessageByResourceId(realtimeResourceId)
                        updateView()
                    })
                    // Ends the waiting indicator on the IO coroutine once the setPolicy call
                    // returns.
                    DialogUtil.waitingForResponseEnd()
                }
            }

            if (mItem is FWHosts.FWHost && isOn) {
                val box = FWBoxManager.getInstance().currentBox!!
                val status = mItem.getPolicyStatus(box, resourceId)
                // Only when enabling on a host whose current status is held by an FWDeviceGroup
                // does the group warning stand before the change.
                if (status.currentStatusHolder is FWDeviceGroup) {
                    RuleQuickControlUtil.showGroupEnablePolicyWarningConfirmDialog(box, mContext, resourceId, status, confirmCallback)
                } else {
                    confirmCallback.invoke()
                }
            } else {
                confirmCallback.invoke()
            }
        }

        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId)
        // The IPv6 warning is checked only when turning a policy on.
        if (isOn && VPNClientUtil.shouldShowIPv6Warning(fwBox, status)) {
            VPNClientUtil.showIPv6Warning(mContext, callback)
        } else {
            callback.invoke()
        }
    }

    // Checks run in order, and the first match returns. For vpn_client, a host needing network
    // setup gets the setup dialog, and a box with MULTIPLE_VPN_CLIENT gets the profile flow. Other
    // ids get a confirm dialog when they depend on DNS booster and dns_booster is at 102, or when
    // family_protect and doh conflict at 101. Each confirm dialog turns the policy on through
    // togglePolicy.
    private val enablePolicyListener = OnClickListener { v ->
        val resourceId = v.tag as String
        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId).status

        // A vpn_client tap that matches neither case falls through to the status check below.
        if ("vpn_client" == resourceId) {
            if (mItem is FWHosts.FWHost && (mItem as FWHosts.FWHost).needVPNClientNetworkSetup()) {
                showVpnClientOverlaySetupRequiredConfirmDialog(v, resourceId, status)
                return@OnClickListener
            } else if (fwBox.hasFeature("MULTIPLE_VPN_CLIENT")) {
                handleMultiVPNClientPolicy(fwBox)
                return@OnClickListener
            }
        } else {
            if (FWRuntimeFeatures.isDnsBoosterRelated(resourceId) && mItem.getPolicyStatus(fwBox, "dns_booster").status == 102) {
                showDnsBoosterOffConfirmDialog(v, resourceId)
                return@OnClickListener
            } else if ("family_protect" == resourceId && mItem.getPolicyStatus(fwBox, "doh").status == 101) {
                showDohOnConfirmDialog(v, resourceId)
                return@OnClickListener
            } else if ("doh" == resourceId && mItem.getPolicyStatus(fwBox, "family_protect").status == 101) {
                showFamilyProtectOnConfirmDialog(v, resourceId)
                return@OnClickListener
            }
        }

        // Status 103 opens the global warning with isOn false and no result callback; any other
        // status turns the policy on for mItem.
        if (status == 103) {
            showGlobalWarningConfirmDialog(resourceId, false, null)
        } else {
            togglePolicy(v, resourceId, true)
        }
    }

    // Records "create_<category>". createRuleBefore receives the creation step as its confirm
    // callback, and the rule is created, then the cell repainted, only through that callback.
    private val createRuleListener = OnClickListener { v ->
        val categoryId = v.tag as String
        AnalyticsHelper.recordClick(DeviceCommandDialog::class.java, "create_$categoryId")
        val confirmCallback: () -> Unit = {
            RuleQuickControlUtil.createRule(mContext, mItem, categoryId) {
                updateView()
                callback?.invoke()
            }
        }
        RuleQuickControlUtil.createRuleBefore(mContext, mItem, categoryId, confirmCallback)
    }

    // When no related rule is found, nothing happens: no analytics, no indicator. Otherwise the
    // rule is updated on IO, and the main coroutine ends the indicator and refreshes.
    private val updateRuleListener = OnClickListener { v ->
        val resourceId = v.tag as String
        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId)
        val rules = fwBox.mPolicyRules

        RuleQuickControlUtil.getRelatedPolicyRule(fwBox, status, rules, resourceId)?.let { rule ->
            DialogUtil.waitingForResponseStart()
            AnalyticsHelper.recordClick(DeviceCommandDialog::class.java, "update_$resourceId")
            CoroutinesUtil.coroutineIO {
                RuleQuickControlUtil.updateRule(fwBox, rule, rules)
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseEnd()
                    updateView()
                    callback?.invoke()
                }
            }
        }
    }

    // With several policies behind the status, the rules list dialog opens so the user can choose;
    // otherwise the single rule is extended directly.
    private val extendRuleListener = OnClickListener { v ->
        val resourceId = v.tag as String
        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId)
        val confirmCallback: () -> Unit = {
            RuleQuickControlUtil.extendRule(mContext, fwBox, status, resourceId) {
                updateView()
                callback?.invoke()
            }
        }
        if (status.hasMultiplePolicies) {
            RulesListDialog.openRulesList(mContext, fwBox, mItem, {
                updateView()
                callback?.invoke()
            })
        } else {
            confirmCallback()
        }
    }

    // Checks in order: vpn_client on a MULTIPLE_VPN_CLIENT box goes to the profile flow, and a
    // policy that is on only through a group goes to the group dialogs. vpn_client on a
    // route_vpn_profile box gets a warning with a highlighted confirm button. Anything else is
    // turned off through togglePolicy.
    private val disablePolicyListener = OnClickListener { v ->
        val resourceId = v.tag as String
        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId)
        val confirmCallback: () -> Unit = {
            togglePolicy(v, resourceId, false)
        }
        if (fwBox.hasFeature("MULTIPLE_VPN_CLIENT") && "vpn_client" == resourceId) {
            handleMultiVPNClientPolicy(fwBox)
        } else if (status.onlyGroupOn) {
            if (status.hasMultiplePolicies) {
                // createByCategory can return null, and then no dialog is shown.
                ApplyToDeviceDialog.createByCategory(context, resourceId, { _ ->
                    updateView()
                    callback?.invoke()
                }, false)?.show()
            } else {
                RuleQuickControlUtil.showGroupDisablePolicyWarningConfirmDialog(context, fwBox, resourceId, status, confirmCallback)
            }
        } else if ("vpn_client" == resourceId && fwBox.hasFeature("route_vpn_profile")) {
            ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.warning),
                LocalizationUtil.getString(R.string.vpnClient_disable_message),
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel),
                { confirmCallback() },
                {}
            ).also { it.highlightConfirmButton() }.show()
        } else {
            confirmCallback()
        }
    }

    // deleteRuleBefore gets two lambdas: the confirm path deletes the rule and then refreshes, and
    // the second only refreshes.
    private val deleteRuleListener = OnClickListener { v ->
        val resourceId = v.tag as String
        val fwBox = FWBoxManager.getInstance().currentBox!!
        val status = mItem.getPolicyStatus(fwBox, resourceId)
        val confirmCallback: () -> Unit = {
            RuleQuickControlUtil.deleteRule(mContext, fwBox, status, resourceId) {
                updateView()
                callback?.invoke()
            }
        }
        RuleQuickControlUtil.deleteRuleBefore(fwBox, mContext, mItem, status, resourceId, confirmCallback, {
            updateView()
            callback?.invoke()
        })
    }

    // Two variants chosen by the multiple_network_interfaces feature. Both confirm buttons add the
    // holder to recent favorites, and state 105 adds a row that closes the dialog and turns the
    // policy off. Casting mItem to FWHost holds because the only caller checks that type first.
    private fun showVpnClientOverlaySetupRequiredConfirmDialog(v: View, resourceId: String, state: Int) {
        CoroutinesUtil.coroutineMain {
            with(this@DeviceControlShortcutView) {
                val fwBox = FWBoxManager.getInstance().currentBox!!
                val dialog: ConfirmDialogVertical
                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    val title = LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_title)
                    val message = LocalizationUtil.getStringMustache(R.string.device_control_vpnClient_notavaible_message2,
                        "wan", (mItem as FWHosts.FWHost).getNetwork(fwBox)?.name)
                    val hint = LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_hint)
                    val cancel = LocalizationUtil.getString(R.string.cancel)
                    dialog = ConfirmDialogVertical(mContext, title, message, hint, cancel, { addToRecentFavItem(fwBox) })
                    if (state == 105) {
                        val turnOff = LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off)
                        dialog.addRow(turnOff, {
                            dialog.dismiss()
                            togglePolicy(v, resourceId, false)
                        })
                    }
                } else {
                    val title = LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_title)
                    val message = LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_message2)
                    val guide = LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_guide)
                    val cancel = LocalizationUtil.getString(R.string.cancel)
                    dialog = ConfirmDialogVertical(mContext, title, message, guide, cancel, { addToRecentFavItem(fwBox) })
                    if (state == 105) {
                        val turnOff = LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off)
                        dialog.addRow(turnOff, {
                            dialog.dismiss()
                            togglePolicy(v, resourceId, false)
                        })
                    }
                }
                dialog.show()
            }
        }
    }

    // Jump-to-feature dialog whose message names the tapped feature's title; OK turns that feature
    // on through togglePolicy.
    private fun showDnsBoosterOffConfirmDialog(v: View, resourceId: String) {
        CoroutinesUtil.coroutineMain {
            with(this@DeviceControlShortcutView) {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_title),
                    LocalizationUtil.getStringMustache(R.string.dnsCaching_control_jump2feature_message, "feature", LocalizationUtil.getString("feature_title_$resourceId")),
                    LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_ok),
                    LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_cancel),
                    { togglePolicy(v, resourceId, true) }
                ).show()
            }
        }
    }

    // Same pattern as the DNS booster dialog, with doh strings; OK turns the tapped feature on.
    private fun showDohOnConfirmDialog(v: View, resourceId: String) {
        CoroutinesUtil.coroutineMain {
            with(this@DeviceControlShortcutView) {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.doh_control_jump2feature_title),
                    LocalizationUtil.getStringMustache(R.string.doh_control_jump2feature_message, "feature", LocalizationUtil.getString("feature_title_$resourceId")),
                    LocalizationUtil.getString(R.string.doh_control_jump2feature_ok),
                    LocalizationUtil.getString(R.string.doh_control_jump2feature_cancel),
                    { togglePolicy(v, resourceId, true) }
                ).show()
            }
        }
    }

    // Same pattern with family protect strings; OK turns the tapped feature on.
    private fun showFamilyProtectOnConfirmDialog(v: View, resourceId: String) {
        CoroutinesUtil.coroutineMain {
            with(this@DeviceControlShortcutView) {
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(R.string.family_control_jump2feature_title),
                    LocalizationUtil.getStringMustache(R.string.family_control_jump2feature_message, "feature", LocalizationUtil.getString("feature_title_$resourceId")),
                    LocalizationUtil.getString(R.string.family_control_jump2feature_ok),
                    LocalizationUtil.getString(R.string.family_control_jump2feature_cancel),
                    { togglePolicy(v, resourceId, true) }
                ).show()
            }
        }
    }

    // Falls back to resourceId when the box has no runtime feature for it or the feature has no
    // host key.
    internal fun getHostPolicyResourceKey(resourceId: String): String {
        return getRuntimeFeature(resourceId)?.hostPolicyResourceKey ?: resourceId
    }

    // Category ids and runtime feature ids differ in two cases: "games" maps to "game" and
    // "social" maps to "social_hour". Every other id, null included, passes through unchanged.
    private fun getRuntimeFeature(resourceId: String?): FWRuntimeFeatures.FWRuntimeFeature? {
        var featureId = if ("games" == resourceId) {
            "game"
        } else {
            if ("social" == resourceId) "social_hour" else resourceId
        }
        val fwBox = FWBoxManager.getInstance().currentBox!!
        return fwBox.runtimeFeatures.getRuntimeFeature(fwBox, featureId)
    }

    // Without a cap, appends the category unless it is already present. With a cap, cnt = 4 ×
    // maxRows. Example with maxRows 2: cnt is 8, so at size 7 CATEGORY_MORE is appended in place
    // of the category, filling the last slot, and at size 8 further calls are ignored.
    fun addCategory(category: String) {
        if (maxRows <= 0) {
            if (!categories.contains(category)) {
                categories.add(category)
            }
            return
        }

        var cnt = CELLS_COUNT_IN_ROW * maxRows
        if (categories.size == cnt) {
            return
        } else if (categories.size == cnt - 1) {
            categories.add(CATEGORY_MORE)
            return
        }

        if (!categories.contains(category)) {
            categories.add(category)
        }
    }

    // Adds categories in a fixed order through addCategory, so the row cap applies. safe_search
    // and doh are added only when the box has those runtime features, and vpn_client is skipped in
    // bridge mode.
    fun addDetailCategories(box: FWBox) {
        addCategory("porn")
        if (box.runtimeFeatures.hasRuntimeFeature("safe_search")) {
            addCategory("safe_search")
        }
        if (!box.isBridgeMode) {
            addCategory("vpn_client")
        }
        addCategory("family_protect")
        addCategory("adblock")
        if (box.runtimeFeatures.hasRuntimeFeature("doh")) {
            addCategory("doh")
        }
    }

    // Has to be called before addCategory for the cap to apply; the callback runs when the "more"
    // cell is tapped.
    fun setMaxRows(maxRows: Int, callback: () -> Unit) {
        this.maxRows = maxRows
        this.reachMaxCallback = callback
    }

    // BLOCK_CATEGORIES seeds categories, and APP_BLOCK_CATEGORIES drives only the beta lookup.
    // CATEGORY_MORE is a sentinel id with no policy, which updateView skips, and
    // CELLS_COUNT_IN_ROW sets row breaks, padding and the cap.
    companion object {
        private val BLOCK_CATEGORIES = arrayOf("internet", "games", "social", "video")
        val APP_BLOCK_CATEGORIES = arrayOf("youtube", "tiktok", "facebook")
        const val CATEGORY_MORE = "_built_in_category_more_"
        const val CELLS_COUNT_IN_ROW = 4
    }
}
