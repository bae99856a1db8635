/*
 * Hosts many settings screens in one activity by choosing a render object from the layout id
 * passed in the intent, then handing lifecycle, back handling, results and permissions to that
 * render. open puts the layout id in the intent. onCreate inflates that layout, maps it to a
 * render, links the render to this activity and the navigation bar, calls setupViews and registers
 * the render on EventBus. Later callbacks such as onResume, reloadData and onActivityResult set
 * render.activity again before forwarding, so the render works on the live activity.
 */
package com.zentelor.chancellor.activities.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.common.FWBoxResetEvent
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FWBoxSettingActivity : BaseActivity() {

    companion object {

        var _handler: Handler = handler

        /**
         * Opens the screen for the current group; layoutId picks the render that onCreate builds,
         * and an unknown id falls back to the main settings render.
         */
        fun open(context: Context, layoutId: Int) {
            val intent = Intent(context, FWBoxSettingActivity::class.java)
            intent.putExtra("gid", FWGroupManager.getInstance().currentGid)
            intent.putExtra("layout", layoutId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned once in onCreate; later callbacks reach it through safe calls.
     */
    var render: AbstractSettingRender? = null
        private set

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWBoxResetEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var gid: String? = null
        var items: Any? = null
        var layoutId = R.layout.activity_fwbox_setting

        if (intent != null) {
            val item = FWGroupManager.getInstance().currentGroup
            gid = item?.gid
            items = item
            layoutId = intent.getIntExtra("layout", R.layout.activity_fwbox_setting)
        }
        setContentView(layoutId)

        // Each listed layout has its own render, and the else branch makes render non-null after
        // this point, which the !! below relies on.
        render = when (layoutId) {
            R.layout.activity_fwbox_setting -> MainSettingRender()
            R.layout.activity_bind_apps -> BindAppsRender()
            R.layout.activity_ddns -> DDNSRender()
            R.layout.activity_vscan -> VScanRender()
            R.layout.activity_setting_advanced_mode -> AdvancedModeSettingRender()
            R.layout.activity_setting_developer_mode -> DeveloperModeSettingRender()
            R.layout.activity_setting_developer_mode_stats -> DeveloperModeStatsSettingRender()
            R.layout.activity_setting_debug -> DebugSettingRender()
            R.layout.activity_dns_booster -> DNSBoosterRender()
            R.layout.activity_app_setting -> AppSettingRender()
            R.layout.activity_app_appearance -> AppAppearanceRender()
            R.layout.activity_feature_detail -> RuntimeFeatureDetailRender()
            R.layout.activity_additional_pairing -> AdditionalPairingRender()
            else -> MainSettingRender()
        }

        // With no current group and a render that supports reloading, setup stops here, so there
        // is no activity link, title, back handler, analytics or EventBus registration; reloadData
        // supplies the activity before loading.
        if (items == null && render?.supportDataReload() == true) {
            return
        }

        render?.activity = this
        render?.mGid = gid
        val title = render?.getNavBarTitle()
        // A non-empty title that differs from the back label switches to the centered title style
        // with a transparent bar; MainSettingRender's settings title takes this branch, while a
        // null or back-label title goes into the left-aligned title view.
        if (!title.isNullOrEmpty() && title != getString(R.string.back)) {
            (findViewById<View>(R.id.navigator_title) as TextView).text = ""
            findViewById<TextView>(R.id.navigator_center_text)?.text = title
            findViewById<View>(R.id.navigator_center_text_container)?.visibility = View.VISIBLE
            NavBarHelper.setBackgroundColor(this, findViewById(R.id.navigation_bar), android.R.color.transparent)
            ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(R.color.two_layer_background))
        } else {
            findViewById<TextView>(R.id.navigator_title).text = title
        }
        // The toolbar back button checks only supportCustomBack, while onBackPressed also honours
        // disableBack.
        findViewById<View>(R.id.navigator_back).setOnClickListener {
            if (render?.supportCustomBack() == true) {
                render?.customBack()
            } else {
                finish()
            }
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        AnalyticsHelper.recordScreenEntered(render!!.javaClass)

        render?.setupViews()
        EventBus.getDefault().register(render)
    }

    override fun reloadData() {
        render?.activity = this
        render?.reloadData()
    }

    /**
     * Left empty because onCreate records the screen entry under the render's class.
     */
    override fun recordScreenEntered() {
    }

    override fun supportDataReload(): Boolean {
        // With no render, reload support defaults to true.
        return render?.supportDataReload() ?: true
    }

    override fun onResume() {
        super.onResume()
        // Skipped while isDataReloading reports a reload in progress; otherwise the render redraws
        // its UI on every resume.
        if (render != null && !isDataReloading()) {
            render?.activity = this
            render?.refreshUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (render != null) {
            // Unregisters the render that onCreate registered.
            EventBus.getDefault().unregister(render)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        render?.resolveResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a single-permission result is forwarded, reduced to granted or not; results with
        // zero or several entries are dropped.
        if (grantResults.size == 1) {
            render?.onRequestPermissionsResult(requestCode, grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onBackPressed() {
        // Order matters: disableBack swallows the press entirely, then a custom back runs, and
        // only after both is the default back used, which closes the activity.
        if (render?.disableBack() == true) {
            return
        } else if (render?.supportCustomBack() == true) {
            render?.customBack()
        } else {
            super.onBackPressed()
        }
    }

}
