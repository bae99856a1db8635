/*
 * Renders a three-row appearance picker (system, light, dark) into the activity's container and
 * ticks the row whose value equals LocalConfigManager.instance.darkMode. Clicking a row hands the
 * value to DataStoreManager.setAppearance on the IO context. It then updates darkMode on the main
 * coroutine, rebuilds the rows so the tick moves, and posts FWRefreshAppSettingsEvent. setupViews
 * must run first, because updateViews and every row read the texts and values arrays.
 */
package com.zentelor.chancellor

import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.common.FWRefreshAppSettingsEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.activities.settings.AbstractSettingRender

class AppAppearanceRender: AbstractSettingRender() {
    private lateinit var  texts: Array<String>
    lateinit var values: Array<String>
    override fun setupViews() {
        texts = arrayOf(
            LocalizationUtil.getString(R.string.app_settings_appearance_system),
            LocalizationUtil.getString(R.string.app_settings_appearance_light),
            LocalizationUtil.getString(R.string.app_settings_appearance_dark)
        )

        // These match texts by index, and a row is ticked only when its string equals darkMode.
        values = arrayOf("system", "light", "dark")

        updateViews()
    }

    fun updateViews() {
        val container = activity.findViewById<View>(R.id.container) as LinearLayout
        val adapter = object: ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                // Fixed at the length of both arrays, so adding an option means changing this
                // count as well.
                return 3
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = ClickableRowItemView(activity, null)
                item.setKeyText(texts[index])
                item.showTick(values[index] == LocalConfigManager.instance.darkMode)
                item.setClickListener {
                    CoroutinesUtil.coroutineMain {
                        val value = values[index]
                        // The darkMode update and rebuild below run only after this block returns.
                        CoroutinesUtil.withContextIO {
                            DataStoreManager.setAppearance(activity, value)
                        }

                        LocalConfigManager.instance.setDarkMode(value)
                        // Rebuilding redoes every tick comparison, so after clicking "dark" only
                        // the third row is ticked.
                        updateViews()

                        EventBus.getDefault().post(FWRefreshAppSettingsEvent())
                    }
                }
                return item
            }

        }

        ClickableRowItemListView.setAdapter(container, adapter)
    }

    override fun getNavBarTitle(): String {
        return activity.getString(R.string.app_settings_appearance)
    }
}
