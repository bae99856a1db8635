/*
 * Shows one box's user tags as a pull-to-refresh bottom-sheet list: a header row with a
 * description, guide link and create button, followed by one row per tag sorted by name. The list
 * is refilled through updateList from fwBox.userTags whenever something may have changed. That
 * happens after setup, when the window regains focus, on a policy change, after a user is created,
 * on a row callback and when a fetch result for this box arrives. A swipe only posts a fetch
 * request, and the matching result event ends the refresh animation.
 */
package com.zentelor.chancellor.dialogs.users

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
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.FWTagCreatedEvent
import com.zentelor.chancellor.databinding.DialogUsersBinding
import com.zentelor.chancellor.databinding.ItemUserTagBinding
import com.zentelor.chancellor.databinding.ItemUsersHeaderBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.RVHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UsersDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogUsersBinding
    /**
     * Set only at the end of onCreate, so focus changes cannot call updateList before initView has
     * set up the adapter.
     */
    private var isInitialized = false
    /**
     * The dimension is read in pixels, truncated to Int, and passed as both spacing arguments to
     * adjustItemViewLayout for every tag row.
     */
    val dp = context.resources.getDimension(R.dimen.size_normal).toInt()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Results for other boxes are ignored; only a result for this dialog's gid stops the
        // spinner.
        if (event.gid != fwBox.gid) return

        // The refresh ends as succeeded or failed according to the result's validity, but the list
        // is rebuilt either way.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        updateList()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Rebuilding on regained focus picks up edits made in windows shown on top of this one.
        if (hasFocus && isInitialized) {
            updateList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        updateList()
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun initView() {
        // Two row types are registered, and onBind picks the binding by the layout id of each row.
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_users_header)
            addType<FWTag>(R.layout.item_user_tag)

            onBind {
                when (itemViewType) {
                    R.layout.item_users_header -> {
                        val vb = getBinding<ItemUsersHeaderBinding>()
                        vb.headBlock.showBeta()

                        TextUtil.setRichText(
                            vb.headBlock.textDescription,
                            "Boxwarden Users help you effortlessly control multiple devices associated with each user and maintain a comprehensive overview of their online activity. ${LocalizationUtil.getString(R.string.user_linktext)}",
                            arrayOf(LocalizationUtil.getString(R.string.user_linktext)),
                            arrayOf(OnlineConfigManager.instance.getConfig("APP_GUIDE_USERS")!!.value.toString()),
                        )

                        vb.create.setClickListener {
                            // The new tag is announced to other subscribers by event, while this
                            // list is rebuilt directly instead of waiting for one.
                            CreateUserOptionsDialog(mContext) {
                                EventBus.getDefault().post(FWTagCreatedEvent())
                                updateList()
                            }.show()
                        }
                    }
                    R.layout.item_user_tag -> {
                        val vb = getBinding<ItemUserTagBinding>()
                        val item = getModel<FWTag>()
                        // Row position and total count let adjustItemViewLayout vary each row's
                        // layout by where it sits in the list.
                        vb.root.adjustItemViewLayout(modelCount, modelPosition, dp, dp)
                        vb.initView(mContext, fwBox, item) {
                            updateList()
                        }
                    }
                }
            }
        }

        // The header is added apart from the models, so each setModels call in updateList replaces
        // only the tag rows.
        binding.rv.bindingAdapter.addHeader(RVHeader())
    }

    fun updateList() {
        // Sorting uses the lowercased name, so "bob" comes before "Carol"; equal names keep the
        // map's order because sortedBy is stable.
        binding.rv.setModels(fwBox.userTags.values.sortedBy { it.name.lowercase() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(UsersDialog::class.java)

        // The title is left empty, and the back action closes the dialog.
        binding.navigator.setTitle(this, "") { dismiss() }
        initView()
        updateList()
        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // The swipe does no loading itself; it asks for a Users fetch for this gid, and
            // onFWFetchBoxResultEvent finishes it.
            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Users))
        }

        isInitialized = true
    }
}
