/*
 * Shows a three-row appearance picker for system, light and dark, and ticks the row whose value
 * matches the stored "appearance" preference, which defaults to "system". Tapping a row writes its
 * value to LocalConfigManager's darkMode and relaunches the same activity with no transition
 * animation, so the whole screen is rebuilt.
 */
package com.zentelor.chancellor.activities.settings

import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class AppAppearanceRender : AbstractSettingRender() {
    private lateinit var texts: Array<String>
    lateinit var values: Array<String>

    override fun setupViews() {
        texts = arrayOf(
            LocalizationUtil.getString(R.string.app_settings_appearance_system),
            LocalizationUtil.getString(R.string.app_settings_appearance_light),
            LocalizationUtil.getString(R.string.app_settings_appearance_dark)
        )
        // values must line up index by index with texts, and the adapter's count is fixed at 3 to
        // match both arrays.
        values = arrayOf("system","light","dark")
        updateViews()
    }

    private fun updateViews() {
        ClickableRowItemListView.setAdapter(activity.findViewById<LinearLayout>(R.id.container), object : ClickableRowItemListViewAdapter() {
            override val count: Int
                get() = 3

            override fun getItemView(position: Int): ClickableRowItemView {
                val view = ClickableRowItemView(activity, null)
                view.setKeyText(texts[position])
                // Each row's value is compared with the stored "appearance" string, which falls
                // back to "system" when unset, so exactly one row is ticked only if the stored
                // string is one of the three values.
                view.showTick(values[position] == SharedPreferenceUtil.getInstance().getString("appearance", "system"))
                view.setClickListener {
                    LocalConfigManager.getInstance().darkMode = values[position]
                    // Finishing and then starting the same intent, with zero transitions on both
                    // sides, rebuilds the screen in place without a visible animation.
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                    activity.startActivity(activity.intent)
                    activity.overridePendingTransition(0, 0)
                }

                return view
            }
        })
    }

    override fun getNavBarTitle(): String {
        return activity.getString(R.string.app_settings_appearance)
    }

    override fun supportDataReload(): Boolean {
        return false
    }
}
