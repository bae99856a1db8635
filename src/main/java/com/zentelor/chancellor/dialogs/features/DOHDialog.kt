/*
 * Shows a bottom dialog that controls the "doh" runtime feature of the current box. It adds a
 * description and a help link from online config, then reads the feature's cached state to set the
 * switch, the advanced options and the apply-to row. Turning the switch sends the new state to the
 * box on an IO coroutine. Only after a valid reply does the cached flag flip on the main thread,
 * followed by a redraw and the caller's callback.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchDOHConfigsEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus

class DOHDialog(context: Context, val updateCallback: (() -> Unit)?): AbstractBottomDialog(context) {
    override fun getLayout(): Int = R.layout.dialog_doh

    init {
        AnalyticsHelper.recordScreenEntered(DOHDialog::class.java)

        val navBar = findViewById<View>(R.id.navigator)
        NavBarHelper.setTitle(this, navBar, "") {
            dismiss()
        }
        // Binds all views once at creation; the toggle and apply-to callbacks call refresh again
        // to rebind them after a change.
        refresh()
    }

    override fun refresh() {
        val headBlock = findViewById<HeadBlock>(R.id.head_block)
        val description = LocalizationUtil.getString(R.string.feature_desc_doh)
        // The !! throws if the "APP_GUIDE_DOH" config is absent, so that config must be loaded
        // before the dialog opens.
        val onlineConfig = OnlineConfigManager.getInstance().getConfig("APP_GUIDE_DOH")!!
        headBlock.setDescriptionWithLink(mContext, description, onlineConfig.value.toString(),
            LocalizationUtil.getStringMustache(
                R.string.feature_moreInfo_text,
                "featureName", LocalizationUtil.getString(R.string.feature_title_doh)
            )
        )
        // With no "doh" feature the method stops here, leaving only the description set and the
        // switch and rows unbound.
        val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "doh")
            ?: return
        if (runtimeFeature.enabled) {
            findViewById<LinearLayout>(R.id.advanced_options).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.advanced_options).visibility = View.GONE
        }
        findViewById<ClickableRowItemSwitchView>(R.id.enabler).adjustLayout()
        findViewById<ClickableRowItemSwitchView>(R.id.enabler).setupSwitch(
            onOff = runtimeFeature.enabled,
            onCheckedChangeListener = { _, willEnable ->
                waitingForResponseStart()
                // Toggle the feature on the box, then update the UI on the main thread
                CoroutinesUtil.coroutineIO {
                    // Re-reads the feature when the switch fires and sends the opposite of its
                    // cached flag, so a cached false sends true.
                    val rf = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "doh")!!
                    val result = FWBoxApi.enableRuntimeFeatureAsync(
                        "doh", !rf.enabled, fwBox.group
                    )
                    if (result.isValid) {
                        CoroutinesUtil.coroutineMain {
                            waitingForResponseDone()
                            // Flips the cached flag only after the box accepts, keeping the cache
                            // in step with the box.
                            rf.setEnable(!rf.enabled)
                            fwBox.updateCache()
                            refresh()
                            updateCallback?.invoke()
                            if (willEnable) {
                                // The configs fetch event is posted only when the feature is being
                                // turned on.
                                EventBus.getDefault().post(FWFetchDOHConfigsEvent(fwBox))
                            }
                        }
                    } else {
                        findViewById<ClickableRowItemSwitchView>(R.id.enabler).rollbackSwitch()
                    }
                }
            }
        )
        findViewById<ClickableRowItemView>(R.id.settings).setClickListener {
            val dlg = DOHSettingsDialog(mContext, {  })
            dlg.showFromRight()
        }
        findViewById<ClickableRowItemView>(R.id.apply_to).setValueText(runtimeFeature.getApplyToText(fwBox))
        findViewById<ClickableRowItemView>(R.id.apply_to).setClickListener {
            // Refreshes after a change so the apply-to text is rebuilt.
            ApplyToDeviceDialog.createByCategory(mContext, runtimeFeature.name, { refresh() }, false)?.show()
        }
    }
}
