/*
 * Shows the DNS-over-HTTPS servers of one box as switch rows, with default servers and custom
 * servers in separate sections. On open it waits for a fetch already running, posts a fetch event
 * when no config is cached, or renders at once; the MAIN-thread EventBus result handler later
 * renders both sections. Each toggle flips the item in the list returned by getAllItems and sends
 * the names of all selected servers to the API, rolling the switch back if the call fails. The
 * warning bar is rebuilt from the selected count after successful changes and after custom-server
 * edits.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchDOHConfigsEvent
import com.zentelor.chancellor.common.FWFetchDOHConfigsResultEvent
import com.zentelor.chancellor.databinding.DialogDohConfigsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.DOHConfigureItem
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback is invoked on every dismiss, whether or not anything changed; passing null means
 * nothing runs.
 */
class DOHSettingsDialog(
    context: Context,
    private val updateCallback: (() -> Unit)?
): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogDohConfigsBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so onCreate and the render methods depend on this having run first,
        // or the access throws.
        binding = DialogDohConfigsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchDOHConfigsResultEvent(event: FWFetchDOHConfigsResultEvent) {
        // Every subscriber receives every result event, so results for other boxes are dropped by
        // comparing gid.
        if (event.gid != fwBox.gid) {
            return
        }

        unlockScreen()
        waitingForResponseNonBlockUIDone()

        // On failure only the error is shown and the sections are not rendered.
        if (event.result.isValid) {
            renderDefaultServers()
            renderCustomServers()
        } else {
            DialogUtil.showErrorMessage(event.result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alwaysHideKeyboard()
        AnalyticsHelper.recordScreenEntered(DOHSettingsDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_doh_settings_title)) {
            dismiss()
        }
        setOnDismiss { updateCallback?.invoke() }
        initViews()
    }

    private fun initViews() {
        // There are three cases: a fetch job for this gid is still active (wait for its result
        // event), no config is cached (start a fetch and wait), or the config is present (render
        // now).
        val job = mStore.fetchDOHConfigJobs[fwBox.gid]
        if (job?.isActive == true ) {
            lockScreen()
            waitingForResponseNonBlockUIStart()
        } else if (fwBox.dohConfig == null) {
            lockScreen()
            waitingForResponseNonBlockUIStart()
            // A fetch is posted only when no job is active, so opening the dialog twice does not
            // start a second fetch.
            EventBus.getDefault().post(FWFetchDOHConfigsEvent(fwBox))
        } else {
            unlockScreen()
            renderDefaultServers()
            renderCustomServers()
        }

        binding.addCustom.setClickListener {
            val allItems = getAllItems()
            val totalCustomizedItems = allItems.count { it.isCustom }
            // At most two custom servers are allowed, counted over the whole list; with two
            // already present the add is refused with an error.
            if (totalCustomizedItems >= 2) {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.doh_customzied_max_error))
            } else {
                // A null item is passed for a new server; afterwards only the custom section is
                // redrawn.
                DOHCustomServerDialog(mContext, null) {
                    renderCustomServers()
                }.show()
            }

        }
        // This is computed from whatever list exists right now, even while a fetch is still
        // pending.
        updateWarningBar()
    }

    private fun renderDefaultServers() {
        val allItems = getAllItems()
        // Sorting by display name keeps the row order stable across re-renders.
        val items = allItems.filter { !it.isCustom }.sortedBy { it.getDisplayName() }

        binding.defaultServersContainer.removeAllViews()
        ClickableRowItemListView.setAdapter(binding.defaultServersContainer, object :
            ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return items.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val switchView = ClickableRowItemSwitchView(mContext, null)
                val item = items[index]
                switchView.setKeyText(item.getDisplayName())
                // Only switching off is checked by validate; if it refuses, the switch is rolled
                // back and neither the item nor the API is touched. Switching on always proceeds.
                switchView.setupSwitch(item.isSelected, onCheckedChangeListener = { buttonView, isChecked ->
                    if (!isChecked) {
                        if (!validate()) {
                            switchView.rollbackSwitch()
                            return@setupSwitch
                        }
                    }
                    (buttonView.tag as DOHConfigureItem).switchStatus()
                    this@DOHSettingsDialog.setSelected(switchView, item)
                }, tag = item)
                return switchView
            }
        })
    }

    private fun setSelected(switchView: ClickableRowItemSwitchView, item: DOHConfigureItem) {
        // switchStatus has already flipped the tagged item; here every entry with the same name
        // gets that new state.
        val allItems = getAllItems().apply {
            forEach {
                if (item.name == it.name) {
                    it.isSelected = item.isSelected
                }
            }
        }
        // A blocking progress indicator covers the network call and is dismissed from the IO
        // coroutine once the call returns.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The whole selected set is sent, not just the change; with A and C selected the
            // request carries ["A", "C"].
            val result = FWBoxApi.setDOHConfigServersAsync(fwBox.group, allItems.filter { it.isSelected }.map { it.name })

            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                // UI work is done on the main coroutine; the warning bar is refreshed only when
                // the call succeeds.
                if (!result.isValid) {
                    DialogUtil.showErrorMessage(result)
                    switchView.rollbackSwitch()
                } else {
                    updateWarningBar()
                }
            }
        }
    }

    private fun renderCustomServers() {
        val allItems = getAllItems()
        val items = allItems.filter { it.isCustom }.sortedBy { it.getDisplayName() }

        // The whole custom section is hidden when there are no custom servers.
        binding.customContainer.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.customServersContainer.removeAllViews()
        // Each custom server adds two rows to the container: its switch, then a settings row that
        // opens its edit dialog.
        items.forEachIndexed { index, item ->
            val switchView = ClickableRowItemSwitchView(mContext, null)
            switchView.setFirstRow(true)
            switchView.setKeyText(item.getDisplayName())
            switchView.setupSwitch(item.isSelected, onCheckedChangeListener = { buttonView, isChecked ->
                if (!isChecked) {
                    if (!validate()) {
                        switchView.rollbackSwitch()
                        return@setupSwitch
                    }
                }
                (buttonView.tag as DOHConfigureItem).switchStatus()
                this@DOHSettingsDialog.setSelected(switchView, item)
            }, tag = item)
            binding.customServersContainer.addView(switchView)
            val openSettingsView = ClickableRowItemView(mContext, null)
            openSettingsView.setKeyText(LocalizationUtil.getString(R.string.main_doh_settings_title))
            openSettingsView.setShowMore(true)
            openSettingsView.setLastRowValue(true)
            openSettingsView.setClickListener {
                // After an edit, both the warning bar and the custom section are rebuilt from the
                // current list.
                DOHCustomServerDialog(mContext, item, updateCallback = {
                    updateWarningBar()
                    renderCustomServers()
                }).show()
            }
            // Every settings row except the last gets a bottom margin that separates it from the
            // next server, plus side margins; the last keeps the default layout.
            if (index != items.size - 1) {
                openSettingsView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
                    marginStart = context.resources.getDimension(R.dimen.size_sm).toInt()
                    marginEnd = context.resources.getDimension(R.dimen.size_sm).toInt()
                }
            }

            binding.customServersContainer.addView(openSettingsView)
        }
    }

    private fun getAllItems(): MutableList<DOHConfigureItem> {
        // The fallback order is the box's own config, then the store's copy keyed by gid, then a
        // new empty list on each call.
        return fwBox.dohConfig ?:
        mStore.dohConfigs[fwBox.gid] ?:
        mutableListOf()
    }

    private fun updateWarningBar() {
        binding.warningBars.replaceAll(getWarningBarItems() )
    }

    // Called before a server is switched off; refuses when that would leave no server enabled
    private fun validate(): Boolean {
        val allItems = getAllItems()
        // Having one or fewer selected means this switch-off would leave none, so the user is
        // warned and the toggle is refused; with two selected it returns true.
        if (allItems.count { it.isSelected } <= 1) {
            ConfirmDialogSingle(
                mContext,
                "At least 1 DNS server is required",
                "Please enable at least 1 DNS server for DNS over HTTPS. ",
                LocalizationUtil.getString(R.string.confirm)) {

            }.show()
            return false
        }
        return true
    }

    private fun getWarningBarItems(): List<WarningBarItem> {
        val items = mutableListOf<WarningBarItem>()
        val allItems = getAllItems()
        // 0 selected gives a red bar, 1 gives a yellow bar, and 2 or more give an empty list,
        // which clears the bar through replaceAll.
        when (allItems.count { it.isSelected }) {
            0 -> {
                items.add(
                    WarningBarItem(
                        "At least 1 DNS server is required",
                        "Please enable at least 1 DNS server for DNS over HTTPS.",
                        R.color.primary_red
                    )
                )
            }
            1 -> {
                items.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.main_doh_multi_warn_title),
                        LocalizationUtil.getString(R.string.main_doh_multi_warn_message),
                        R.color.primary_yellow
                    )
                )
            }
        }
        return items
    }
}
