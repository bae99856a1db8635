/*
 * Shows a searchable, alphabetically sorted list of the time zone IDs from java.util.TimeZone and
 * lets the user pick one and save it for the current fwBox. Tapping a row records the choice in
 * newTimeZone, moves the tick to that row, and enables Save only when the choice differs from
 * oldTimeZone. Save sends the ID through FWBoxApi on an IO context, then back on the main thread
 * updates fwBox and the FWBoxManager record, dismisses the dialog and passes the ID to callback.
 * Search input re-filters the same sorted list through search.
 */
package com.zentelor.chancellor.dialogs.about

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogTimezoneListBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.enableNavRightButton
import com.zentelor.chancellor.extensions.setNavRightText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ViewFinder
import com.zentelor.chancellor.view.helper.ListViewHelper
import java.util.TimeZone

class TimeZoneListDialog(context: Context, private val oldTimeZone:String, private val callback:(String)->Unit) : AbstractBottomDialog2(context) {
    lateinit var adapter: ListItemsAdapter<String>
    private val allTimeZones = mutableListOf<String>()

    /**
     * Holds the current selection and starts equal to oldTimeZone, so the original zone is ticked
     * on open and Save stays disabled until another row is tapped.
     */
    var newTimeZone:String? = oldTimeZone

    private lateinit var binding: DialogTimezoneListBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogTimezoneListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    /**
     * Save is enabled only for a non-empty pick that differs from the original, so tapping
     * "Europe/Paris" when oldTimeZone is "Europe/Paris" leaves it disabled.
     */
    fun updateButton(){
        binding.navigator.enableNavRightButton(
            !TextUtils.isEmpty(newTimeZone) && newTimeZone != oldTimeZone
        )
    }

    /**
     * An empty query restores the full list. Any other query keeps IDs containing it, ignoring
     * case, so "york" matches "America/New_York".
     */
    @Synchronized
    private fun search(q:String){
        val realList = when {
            q.isEmpty() -> allTimeZones
            else -> {
                allTimeZones.filter { it.contains(q, ignoreCase = true) }
            }
        }

        adapter.replaceAll(realList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TimeZoneListDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_timezone_title)) {
            dismiss()
        }
        binding.navigator.setNavRightText(LocalizationUtil.getString(R.string.save))
        // Disabled at first because newTimeZone still equals oldTimeZone.
        binding.navigator.enableNavRightButton(false)

        val searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.search_bar_row)
        searchBarDelegate.alwaysShowNavigationBar = true
        searchBarDelegate.setSearchListener { search(it) }
        searchBarDelegate.setCancelListener { search("") }

        binding.navigator.setupNavRightAction {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                val r = CoroutinesUtil.withContextIO {
                    FWBoxApi.setTimeZoneAsync(fwBox.group, newTimeZone)
                }
                DialogUtil.waitingForResponseDone()

                // On failure the dialog stays open with the error shown, and neither fwBox nor
                // callback is touched.
                if (r.isValid) {
                    fwBox.boxTimeZone = newTimeZone!!
                    FWBoxManager.instance.updateInitFix(fwBox.gid) {
                        it.boxTimeZone = newTimeZone!!
                    }
                    dismiss()
                    callback(newTimeZone ?: "")
                }
                else
                    DialogUtil.showErrorMessage(r)
            }
        }

        // The list must be filled and sorted before the adapter is built and search("") runs, or
        // the first render would be empty.
        allTimeZones.addAll(TimeZone.getAvailableIDs())
        allTimeZones.sort()

        adapter = ListViewHelper.createAdapter(mContext, binding.recycler, {
            ClickableRowItemView(mContext, null)
        }, { view, index, c ->
            val rowView = view as ClickableRowItemView
            rowView.setFirstLastRow(c.size, index)
            val item = c[index]
            // The row text is the ID followed by the zone's short daylight-time display name from
            // java.util.TimeZone.
            rowView.setKeyText(item + " " + TimeZone.getTimeZone(item).getDisplayName(true, TimeZone.SHORT))
            rowView.setKeyLongClickTextCopy()

            if (item == newTimeZone)
                rowView.showTick(true)
            else
                rowView.showTick(false)

            rowView.setClickListener {
                // Refresh the previously selected row so its tick is cleared
                val previous = adapter.mItems.find { it == newTimeZone }
                if (previous != null)
                    adapter.update(previous)

                // The tick moves only after the previous row is refreshed. The new row is then
                // redrawn and the Save state is re-evaluated.
                newTimeZone = item
                adapter.update(item)
                updateButton()
            }
        })

        // Fills the adapter with the full sorted list on first show.
        search("")
    }
}
