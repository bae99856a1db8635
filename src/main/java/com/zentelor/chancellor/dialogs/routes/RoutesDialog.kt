/*
 * Shows a bottom dialog listing the box's static routes, then those route rules whose WAN target
 * still exists, under a header row with an add button. onCreate sets the title and dismiss
 * callback, registers the two item layouts and the header, then calls updateView, which rebuilds
 * the list on the main coroutine. Adding or editing opens RouteEditDialog, whose callback calls
 * updateView again so the list reflects the change. A network-config discard event closes the
 * dialog at once without animation.
 */
package com.zentelor.chancellor.dialogs.routes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.IRouteRule
import com.zentelor.chancellor.databinding.DialogRoutesBinding
import com.zentelor.chancellor.databinding.ItemRoutesHeaderBinding
import com.zentelor.chancellor.databinding.ItemRuleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.rules.helpers.bindRoute
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.extensions.setItemBackground
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setBottomMargin
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.model.RVHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * uiCallback may be null; onCreate wires it to run whenever the dialog is dismissed.
 */
class RoutesDialog(context: Context, private val uiCallback: (() -> Unit)?) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogRoutesBinding
    /**
     * dp8 becomes each rule row's start and end margin; dp16 is the bottom margin of the last row
     * only.
     */
    val dp8 = context.px(R.dimen.size_sm)
    val dp16 = context.px(R.dimen.size_normal)

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so reading it in onCreate or updateView before this assignment
        // would throw.
        binding = DialogRoutesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread, where the dialog may be dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismissWithoutAnimation()
    }

    private fun updateView() {
        CoroutinesUtil.coroutineMain {
            val staticRoutes = fwBox.networkConfig?.staticRoutes ?: arrayListOf()
            val routeRules = fwBox.mPolicyRules.validRouteRules(fwBox)
            // Both sources empty clears the models and shows the placeholder text instead of the
            // list.
            if (staticRoutes.isEmpty() && routeRules.isEmpty()) {
                binding.rv.setModels(emptyList())
                binding.listEmpty.setLoadingText(LocalizationUtil.getString(R.string.nm_static_router_empty_placeholder))
                binding.listEmpty.visibility = View.VISIBLE
            } else {
                val models = arrayListOf<Any>().apply {
                    addAll(staticRoutes)
                    // A rule with an empty wanUUID is dropped. A wanUUID prefixed "VC:" or "VWG:"
                    // is kept only if some VPN client profile has that exact targetKey, e.g.
                    // "VC:abc" needs a profile keyed "VC:abc". Any other wanUUID is kept only if a
                    // network has that key; a null config or network list drops it.
                    addAll(routeRules.filter { rule ->
                        if (rule.wanUUID.isEmpty()) {
                            false
                        } else {
                            when {
                                rule.wanUUID.startsWith("VC:") || rule.wanUUID.startsWith("VWG:") ->
                                    fwBox.vpnClientProfiles.any { it.targetKey == rule.wanUUID }
                                else -> fwBox.networkConfig?.networks?.any { it.key == rule.wanUUID } == true
                            }
                        }
                    })
                }
                binding.rv.setModels(models)
                binding.listEmpty.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RoutesDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_routes_title)) {
            dismiss()
        }
        onDismiss = {
            uiCallback?.invoke()
        }
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_routes_header)
            addType<IRouteRule>(R.layout.item_rule)
            onBind {
                when (itemViewType) {
                    R.layout.item_routes_header -> {
                        ItemRoutesHeaderBinding.bind(itemView).apply {
                            // A null route opens the editor for a new route; its callback reloads
                            // the list.
                            add.setClickListener {
                                RouteEditDialog(mContext, null) { updateView() }.show()
                            }
                        }
                    }
                    R.layout.item_rule -> {
                        val route = this.getModel<IRouteRule>()
                        ItemRuleBinding.bind(itemView).apply {
                            bindRoute(mContext, fwBox, route, fwBox.vpnClientProfiles)
                            // region background, margins and bottom divider
                            this.root.setItemBackground(modelCount, modelPosition, false)
                            this.root.setStartEndMargin(dp8)
                            // With three models, position 2 is last: it hides the divider and
                            // takes the dp16 bottom margin, while positions 0 and 1 show the
                            // divider with no bottom margin. Both are set on every bind because
                            // rows are recycled.
                            val isLastItem = modelPosition == (modelCount - 1)
                            this.bottomLine.visibility = if (isLastItem) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                            this.root.setBottomMargin(if (isLastItem) dp16 else 0)
                            // endregion
                            root.setSafeOnClickListener {
                                // Passing the bound route opens the editor on that existing rule.
                                RouteEditDialog(mContext, route) { updateView() }.show()
                            }
                        }
                    }
                }
            }
        }
        // The header holds the add button and sits before all models.
        binding.rv.bindingAdapter.addHeader(
            RVHeader(),
            animation = false
        )
        // First load, run after the adapter and header exist.
        updateView()
    }
}
