/*
 * Hosts one of two settings screens in a single activity, chosen by the integer "layout" intent
 * extra, and hands the screen's work to a render object. onCreate picks the layout and render,
 * sets up the nav bar title, wires back handling and registers the render on the default EventBus.
 * onResume refreshes the render and onDestroy unregisters it. The public row helpers let a render
 * bind value text and click callbacks to ClickableRowItemView rows by view id.
 */
package com.zentelor.chancellor

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.activities.settings.AbstractSettingRender

class FWBoxSettingActivity : BaseActivity() {

    private var render: AbstractSettingRender? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent or a missing extra both fall back to the general settings layout.
        val layout = if (intent != null) intent.getIntExtra(
            "layout",
            R.layout.activity_app_setting
        ) else R.layout.activity_app_setting
        setContentView(layout)
        // Only the appearance layout gets AppAppearanceRender; any other layout id gets
        // AppSettingRender.
        render = if (layout == R.layout.activity_app_appearance) {
            AppAppearanceRender()
        } else {
            AppSettingRender()
        }
        // The activity is assigned before any other render call, so the render has its host from
        // the start.
        render!!.activity = this
        val title = render!!.getNavBarTitle()
        // An empty title or one equal to the back string goes in the back text; any other title is
        // centred, with a transparent nav bar.
        if (title.isNullOrEmpty() || title == getString(R.string.back)) {
            findViewById<TextView>(R.id.navigator_back_text).text = title
        } else {
            findViewById<TextView>(R.id.navigator_back_text).text = ""
            findViewById<TextView>(R.id.navigator_center_text)?.text = title
            findViewById<View>(R.id.navigator_center_text_container)?.visibility = View.VISIBLE
            NavBarHelper.setBackgroundColor(
                this,
                findViewById<View>(R.id.navigation_bar_container),
                android.R.color.transparent
            )
            ColorUtil.setupStatusBarColor(
                this,
                ColorUtil.getColorByResourceId(R.color.two_layer_background)
            )
        }
        findViewById<View>(R.id.navigator_back_area).setSafeOnClickListener {
            if (render != null && render!!.supportCustomBack()) {
                render!!.customBack()
            } else {
                finish()
            }
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        AnalyticsHelper.recordScreenEntered(render!!.javaClass)
        render!!.setupViews()
        // Registration comes after setupViews, and onDestroy removes it.
        EventBus.getDefault().register(render!!)
    }

    override fun onResume() {
        super.onResume()
        // Skipped while data reloads; the activity is reassigned before refreshUI.
        if (render != null && !isDataReloading()) {
            render!!.activity = this
            render!!.refreshUI()
        }
    }

    /**
     * Left empty because onCreate records the screen with the render's class.
     */
    override fun recordScreenEntered() {
    }

    override fun onDestroy() {
        super.onDestroy()
        val tmp = render ?: return
        EventBus.getDefault().unregister(tmp)
    }

    override fun supportDataReload(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // disableBack is checked first, so it overrides customBack and the default back.
        if (render != null && render!!.disableBack()) return
        if (render != null && render!!.supportCustomBack()) {
            render!!.customBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The view must be a ClickableRowItemView or the cast throws; a null callback makes the click
     * do nothing.
     */
    fun setClickableRowOnClick(viewId: Int, valueText: String?, callback: ((view: View) -> Unit)?) {
        val row: View = findViewById(viewId)
        setClickableRowOnClick(row as ClickableRowItemView, valueText, callback)
    }

    private fun setClickableRowOnClick(
        row: ClickableRowItemView,
        valueText: String?,
        callback: ((view: View) -> Unit)?
    ) {
        row.setValueText(valueText)
        row.setClickListener { callback?.invoke(it) }
    }

    fun setClickableRowValueText(viewId: Int, valueText: String?) {
        (findViewById<View>(viewId) as ClickableRowItemView).setValueText(valueText)
    }
}
