/*
 * Shows a bottom-sheet list of safe-search platforms, one switch row for each entry, and saves
 * changes to the box's safe-search settings. onCreate calls refresh, which fills the shared
 * platforms list and then calls initView. The list comes from the cached config on fwBox, or from
 * an IO fetch when that cache is null. initView rebuilds the rows on the main thread from
 * platforms, so the list must be filled before it runs.
 */
package com.zentelor.chancellor.dialogs.features.family

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogSafeSearchPlatformsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.SafeSearchConfigureItem
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class SafeSearchPlatformsDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSafeSearchPlatformsBinding
    /**
     * Shared by refresh, the row adapter and the save call, so each save sends the state of every
     * row.
     */
    val platforms = mutableListOf<SafeSearchConfigureItem>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the passed inflater and container are not
        // used.
        binding = DialogSafeSearchPlatformsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeSearchPlatformsDialog::class.java)
        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.main_safeSearch_settings_engines_header)
        ) { dismiss() }
        refresh()
    }

    fun initView() {
        CoroutinesUtil.coroutineMain {
            // Clearing first keeps a repeated refresh from stacking a second set of rows under the
            // first.
            binding.container.removeAllViews()
            ClickableRowItemListView.setAdapter(binding.container, object :
                ClickableRowItemListViewAdapter {
                override fun getCount() = platforms.size

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    return ClickableRowItemSwitchView(mContext, null).apply {
                        val item = platforms[index]
                        keyText =
                            LocalizationUtil.getString("main_safeSearch_engines_" + item.name)
                        // Toggling flips the item and saves the whole list; the switch is rolled back on failure
                        setupSwitch(item.isOn, { view, isChecked ->
                            DialogUtil.waitingForResponseStart()
                            (view.tag as SafeSearchConfigureItem).switchStatus()
                            CoroutinesUtil.coroutineIO {
                                val response = FWBoxApi.setSafeSearchConfigAsync(fwBox.group, platforms)
                                // The waiting indicator is closed before the validity check, so it
                                // ends on success and on failure alike.
                                DialogUtil.waitingForResponseDone()
                                if (!response.isValid) {
                                    // The rollback changes the view, so it is moved back from the
                                    // IO coroutine to the main thread.
                                    CoroutinesUtil.coroutineMain {
                                        rollbackSwitch()
                                        DialogUtil.showErrorMessage(response)
                                    }
                                }
                            }
                        }, item)
                    }
                }
            })
        }
    }

    override fun refresh() {
        if (fwBox.safeSearchConfig == null) {
            CoroutinesUtil.coroutineIO {
                // This runs only when no config is cached, so opening the dialog with a cached
                // config makes no request.
                DialogUtil.waitingForResponseStart()
                val response = FWBoxApi.getSafeSearchConfigAsync(fwBox.group)
                DialogUtil.waitingForResponseDone()
                if (response.isValid) {
                    // The list is cleared before the parsed items are added, so a repeated fetch
                    // replaces entries instead of duplicating them.
                    platforms.clear()
                    platforms.addAll(SafeSearchConfigureItem.parse(response.dataJSON!!))
                    initView()
                } else {
                    DialogUtil.showErrorMessage(response)
                }
            }
        } else {
            platforms.clear()
            platforms.addAll(fwBox.safeSearchConfig!!)
            initView()
        }
    }
}
