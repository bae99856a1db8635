/*
 * A bottom-sheet dialog lists the time-usage apps from the online config and lets the user pick
 * one as a policy rule target. onCreate sets up the row binder and the search bar, then calls
 * search("") to fill the list. Each search call replaces the list's models, and a search-bar query
 * narrows the list by app name. Tapping a row posts a SetRuleTargetEvent on the default EventBus
 * and closes the dialog.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWAppInfo
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogAppListBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.EventBus

/**
 * appId only decides which row shows a tick; it never filters the list.
 */
class AppBlockRuleAppsDialog(context: Context, private val appId: String) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAppListBinding
    private lateinit var searchBarDelegate: SearchBarDelegate


    /**
     * onCreate and search both read the lateinit binding, so they depend on this having run first.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAppListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Each call re-reads timeUsageApps and replaces every model in the list. The match is a
     * case-insensitive substring on the name, so "tube" matches "YouTube". An empty query shows
     * all apps.
     */
    @Synchronized
    fun search(q: String) {
        var apps = OnlineConfigManager.getInstance().timeUsageApps
        binding.rv.setModels(
            if (q.isNotEmpty()) {
                apps.filter { it.name.contains(q, ignoreCase = true) }
            } else {
                apps
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AppBlockRuleAppsDialog::class.java)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.main_policy_create_target_app)
        ) { dismiss() }
        binding.rv.linear().setup {
            addType<FWAppInfo>(R.layout.item_clickable_row)
            onBind {
                var binding = getBinding<ItemClickableRowBinding>()
                val model = getModel<FWAppInfo>()

                binding.row.run {
                    setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                    setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                    setHeadIconSize(R.dimen.icon_width)
                    headIcon.run {
                        visibility = View.VISIBLE
                        Glide.with(mContext).load(model.icon).placeholder(model.fallbackIcon).into(this)
                    }
                    // Passes the total count and this row's position, so the row can tell whether
                    // it is first or last.
                    setFirstLastRow(modelCount, modelPosition)
                    setKeyText(model.name)
                    showBeta(model.beta)
                    // Marks the app that matches the current target.
                    showTick(model.app == appId)

                    setClickListener {
                        // The target is always TARGET_APP with BlockDomainMode.DomainOnly, plus a
                        // false flag, whatever app is chosen.
                        EventBus.getDefault().post(
                            SetRuleTargetEvent(
                                PolicyTarget(
                                    RuleTargetType.TARGET_APP,
                                    TargetAppData(
                                        model.app,
                                        BlockDomainMode.DomainOnly
                                    )
                                ), false
                            )
                        )
                        // The dialog closes only after the event is posted, so the selection is
                        // sent before the dialog goes away.
                        dismiss()
                    }
                }
            }
        }

        searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.search_bar).apply {
            // Both listeners run search on the main coroutine because it updates the RecyclerView.
            // Cancelling restores the full list.
            setSearchListener { result ->
                CoroutinesUtil.coroutineMain { search(result) }
            }
            setCancelListener {
                CoroutinesUtil.coroutineMain { search("") }
            }
        }

        // Fills the list with every app when the dialog opens.
        search("")
    }
}
