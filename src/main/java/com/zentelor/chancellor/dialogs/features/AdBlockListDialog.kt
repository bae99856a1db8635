/*
 * Shows a bottom sheet listing the ad-block modes for the current box, marks the active one with a
 * right icon, and saves the mode the user taps. On create, refresh draws whatever items are cached
 * in the store for this box's gid, then posts a fetch event on EventBus. The result handler fills
 * the list only when it is still empty. A tap stores the chosen mode and save sends it through
 * FWAdBlockApi off the main thread, then either notifies the caller and closes, or shows the
 * error.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAdBlockApi
import com.zentelor.chancellor.common.FWFetchAdBlockListItemsEvent
import com.zentelor.chancellor.common.FWFetchAdBlockListItemsResultEvent
import com.zentelor.chancellor.data.FWADBlockListItem
import com.zentelor.chancellor.databinding.DialogAdblockListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdBlockListDialog(context: Context,
                        val updateCallback: () -> Unit
): AbstractBottomDialog2(context) {

    private val oldMode: AdblockMode

    /**
     * Mode drawn as selected; replaced by the tapped row's id just before save sends it.
     */
    private var mode: AdblockMode

    private lateinit var binding: DialogAdblockListBinding

    private var coroutineIOJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAdblockListBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        return binding.root
    }

    init {
        // Falls back to DEFAULT when the policy has no ad-block extension or it yields no mode.
        oldMode = fwBox.mPolicy.adBlockExt?.mode ?: AdblockMode.DEFAULT
        mode = oldMode
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UnusedDeclaration")
    fun onFWFetchAdBlockListItemsResultEvent(event: FWFetchAdBlockListItemsResultEvent) {
        // Results for another box's gid are dropped, so they neither end the waiting indicator nor
        // fill this list.
        if (event.gid != fwBox.gid) return
        DialogUtil.waitingForResponseDone()
        if (event.result.isValid) {
            // Cached rows drawn by refresh are kept; for example, two cached items give two
            // children here, so the fetched items are skipped.
            if (binding.container.childCount == 0) {
                updateList(event.items)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AdBlockListDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_adblock_mode_title)) {
            dismiss()
        }
        setTwoLayerTheme()

        setOnDismiss {
            coroutineIOJob?.let {
                it.cancel()
            }
        }

        refresh()
    }

    override fun refresh() {
        // A gid with no cached entry yields an empty list, which starts the waiting indicator
        // below.
        val adblocks: List<FWADBlockListItem> = mStore.adBlockListItems.get(fwBox.gid) ?: ArrayList()
        if (adblocks.size == 0) {
            DialogUtil.waitingForResponseStart()
        }
        updateList(adblocks)
        // The reply arrives as FWFetchAdBlockListItemsResultEvent and is handled on the main
        // thread above.
        EventBus.getDefault().post(FWFetchAdBlockListItemsEvent(fwBox))
    }

    private fun updateList(listItems: List<FWADBlockListItem>) {
        val clrlv = binding.container
        ClickableRowItemListView.setAdapter(clrlv, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return listItems.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                // Throws if mContext is null when rows are built.
                val listView = TwoRowsSelectableView(mContext!!, null)
                val item = listItems[index]
                listView.setTitle(item.id.title)
                listView.setDescription(item.id.description)
                // Only the row whose id equals the current mode shows the right icon.
                listView.showRightIcon(mode == item.id)
                listView.setOnClickListener { 
                    // Mode must be set before save, since save reads it for both the analytics
                    // event and the API call.
                    mode = item.id
                    save()
                }
                return listView
            }
        })
    }

    private fun save() {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineMain {
            // Analytics and the API call run on the IO context, and v is the value of
            // setModeAsync.
            val v = CoroutinesUtil.withContextIO {
                AnalyticsHelper.recordEvent(
                    AdBlockListDialog::class.java,
                    "adblock_mode_".plus(if (mode == AdblockMode.DEFAULT) "default" else "strict")
                )
                FWAdBlockApi.setModeAsync(fwBox, mode)
            }
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone()
                // On success the caller's callback runs before dismiss; otherwise the dialog stays
                // open with the error shown.
                if (v.isValid) {
                    updateCallback()
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(v)
                }
            }
        }
    }
}
