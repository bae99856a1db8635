/*
 * Shows a bottom dialog with one switch row per safe search platform and saves each change to the
 * box. refresh fills the shared platforms list, either from fwBox.safeSearchConfig or from an
 * IO-thread fetch, and then calls initView to rebuild the rows on the main thread. Each toggle
 * flips its item and sends the whole list back through FWBoxApi. If the box rejects the change,
 * the switch is rolled back and an error is shown.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.SafeSearchConfigureItem
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper

class SafeSearchPlatformsDialog(context: Context) : AbstractBottomDialog(context) {

    /**
     * Backs the row adapter and is also the payload for every save, so it must hold every platform
     * and not only the toggled one.
     */
    private val platforms: MutableList<SafeSearchConfigureItem> = mutableListOf()

    init {

        AnalyticsHelper.recordScreenEntered(SafeSearchPlatformsDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator),
                LocalizationUtil.getString(R.string.main_safeSearch_settings_engines_header)) {
            dismiss()
        }

        // Runs after the title bar is set up, so the rows are filled as soon as the dialog is
        // built.
        refresh()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_safe_search_platforms
    }

    fun initView() {
        // initView can be called from the IO coroutine in refresh, so all view work is posted to
        // the main thread.
        CoroutinesUtil.coroutineMain {
                // Clears earlier rows so that calling refresh again does not add duplicates.
                findViewById<LinearLayout>(R.id.container).removeAllViews()

                ClickableRowItemListView.setAdapter(findViewById<LinearLayout>(R.id.container), object: ClickableRowItemListViewAdapter {
                    override fun getCount(): Int {
                        return platforms.size
                    }

                    override fun getItemView(index: Int): ClickableRowItemView {

                        val view = ClickableRowItemView(mContext, null)

                        platforms[index].run {
                            // The label key is built from the item name, so a name "x" reads the
                            // string "main_safeSearch_engines_x".
                            view.setKeyText(LocalizationUtil.getString("main_safeSearch_engines_${this.name}"))

                            // The handler reads the item back from the button's tag as a
                            // SafeSearchConfigureItem, and the item is passed in as this.
                            view.setupSwitch(this.isOn, { compoundButton, _ ->

                                // toggle the item, then send the whole list to the box
                                waitingForResponseStart()
                                (compoundButton.tag as SafeSearchConfigureItem).apply {
                                    this.switchStatus()
                                }

                                CoroutinesUtil.coroutineIO {
                                    // The list already contains the flipped item, so the box
                                    // receives the new state for all platforms at once.
                                    val response = FWBoxApi.setSafeSearchConfigAsync(fwBox.group, platforms)
                                    waitingForResponseDone()
                                    if (!response.isValid) {
                                        CoroutinesUtil.coroutineMain {
                                            view.rollbackSwitch()
                                            showErrorMessage(response)
                                        }
                                    }
                                }

                            }, this)
                        }

                        return view
                    }

                })
            }
    }

    override fun refresh() {
        // With no config on fwBox, it is fetched, and the rows are built only once a valid
        // response arrives.
        if (fwBox.safeSearchConfig == null) {
            CoroutinesUtil.coroutineIO {
                waitingForResponseStart()
                val response = FWBoxApi.getSafeSearchConfigAsync(fwBox.group)
                waitingForResponseDone()
                if (response.isValid) {
                    platforms.clear()
                    // A valid response is expected to carry dataJSON, and the !! throws if it does
                    // not.
                    platforms.addAll(SafeSearchConfigureItem.parse(response.dataJSON!!))
                    initView()
                } else {
                    showErrorMessage(response)
                }
            }
        } else {
            // Copies the entries so that the dialog's list and fwBox's list are separate lists.
            platforms.clear()
            platforms.addAll(fwBox.safeSearchConfig!!)
            initView()
        }
    }
}
