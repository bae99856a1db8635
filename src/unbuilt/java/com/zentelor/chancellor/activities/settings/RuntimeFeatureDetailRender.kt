/*
 * Shows one runtime feature of the current box as a setting, giving the base render its title,
 * description, guide link and switch state. The feature comes from the box's selected runtime
 * feature, read at construction and again on reload if still null. Toggling calls the API on an IO
 * coroutine. Back on the main thread, it then either flips the local feature and runs a subclass
 * hook, or rolls the switch back and shows the error.
 */
package com.zentelor.chancellor.activities.settings

import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

open class RuntimeFeatureDetailRender : SimpleSettingRender() {
    var feature: FWRuntimeFeatures.FWRuntimeFeature?

    init {
        // Construction throws if no box is current.
        val fwBox = FWBoxManager.getInstance().currentBox!!
        feature = fwBox.runtimeFeatures.selected
    }

    override fun reloadData() {
        val fwBox = activity.fwBox
        // Only fills a missing feature; a feature already set is kept even if the selection has
        // changed.
        if (feature == null) {
            feature = fwBox.runtimeFeatures.selected
        }
        super.reloadData()

        if (feature!!.isBeta) {
            activity.findViewById<View>(R.id.beta).visibility = View.VISIBLE
        } else {
            activity.findViewById<View>(R.id.beta).visibility = View.GONE
        }

        activity.afterDataReload()
    }

    override fun isSettingEnabled(): Boolean {
        return feature!!.isEnabled
    }

    override fun getEnableListener(): (CompoundButton, Boolean) -> Unit {
        return { _, _ ->
            DialogUtil.waitingForResponseStart(null)
            val featureName = feature!!.name

            if (validateBeforeEnable()) {
                CoroutinesUtil.coroutineIO {
                    // The requested state is the inverse of the model's value; the switch's
                    // checked argument is ignored.
                    val enable = !feature!!.isEnabled

                    val group = activity.fwBox.group
                    val runtimeFeature =
                        FWBoxApi.enableRuntimeFeatureAsync(featureName, enable, group)

                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()

                        if (runtimeFeature.isValid) {
                            //success, keep the setting
                            feature!!.switchEnable()
                            customizedAction(feature!!.isEnabled)
                            setupEnablerValueText()
                        } else {
                            //failed, rollback setting and inform user
                            rollbackSettingEnabler()
                            setupEnablerValueText()
                            DialogUtil.showErrorMessage(runtimeFeature)
                        }
                    }
                }
            } else {
                rollbackSettingEnabler()
                setupEnablerValueText()
            }
        }
    }


    override fun getTitle(): String? {
        return feature!!.title
    }

    override fun getDescription(): String? {
        return feature!!.description
    }

    override fun getEnablerText(): String? {
        return feature!!.title
    }

    override fun getGuideLink(): GuideLink? {
        return feature!!.guideLink
    }

    /**
     * Runs on the main thread after a successful toggle with the new state; does nothing by
     * default.
     */
    protected open fun customizedAction(enabled: Boolean) {
    }

    /**
     * Returning false reverts the switch without calling the API.
     */
    protected open fun validateBeforeEnable(): Boolean {
        return true
    }
}
