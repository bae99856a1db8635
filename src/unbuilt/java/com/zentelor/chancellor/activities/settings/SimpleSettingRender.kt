/*
 * Base renderer for a settings screen that has a title, a description, an on/off enabler row and
 * an apply-to-device row. setupViews fills the header and picks the description source. refreshUI
 * runs on the main coroutine and shows or hides the enabler and apply-to-device rows. It also
 * wires the related feature's dialog. reloadData calls refreshUI and then notifies the activity.
 * Subclasses supply the title and the enabled state, and may override the description, enabler and
 * feature hooks.
 */
package com.zentelor.chancellor.activities.settings

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper

abstract class SimpleSettingRender : AbstractSettingRender() {
    /**
     * Set only inside refreshUI when showEnabler() is true. setupEnablerValueText and
     * rollbackSettingEnabler do nothing while it is null, so they take effect only after such a
     * refresh.
     */
    protected var enabler: ClickableRowItemView? = null

    protected abstract fun getTitle(): String
    protected abstract fun isSettingEnabled(): Boolean

    override fun setupViews() {
        NavBarHelper.setBackgroundColor(
            activity,
            activity.findViewById<View>(R.id.navigation_bar),
            R.color.two_layer_background
        )
        val commonView: View? = activity.findViewById(R.id.common)
        val titleView: TextView
        val descriptionView: TextView
        // The layout holds either a view with id common or a HeadBlock, and the title and
        // description views come from whichever is present.
        if (commonView != null) {
            titleView = commonView.findViewById<View>(com.zentelor.chancellor.R.id.title) as TextView
            descriptionView = commonView.findViewById<View>(R.id.description) as TextView
        } else {
            val headBlock = activity.findViewById<HeadBlock>(2131363107)
            titleView = headBlock.textTitle
            descriptionView = headBlock.textDescription
        }
        titleView.text = getTitle()
        // Description sources are tried in this order: guide link, HTML description,
        // getDescription(), then the setupDescription hook. For example, with no guide link and
        // getDescription() returning "Scan", the text becomes "Scan" and setupDescription is not
        // called.
        if (guideLink == null) {
            val htmlDescription = htmlDescription
            if (htmlDescription == null) {
                val description = getDescription()
                if (description == null) setupDescription(descriptionView) else descriptionView.text = description
            } else descriptionView.text = htmlDescription
        } else {
            // LinkMovementMethod makes the link span built by TextUtil respond to taps.
            descriptionView.movementMethod = LinkMovementMethod.getInstance()
            descriptionView.text = buildDescriptionWithGuideLink()
        }
    }

    /**
     * Called only when no guide link, HTML description or plain description is given. The default
     * leaves the view as it is.
     */
    protected open fun setupDescription(descriptionTextView: TextView) {

    }

    override fun getNavBarTitle(): String {
        return ""
    }

    /**
     * Refreshes the rows, then tells the activity that the data reload is done.
     */
    override fun reloadData() {
        refreshUI()
        activity.afterDataReload()
    }

    protected open fun showEnabler(): Boolean {
        return true
    }

    protected open fun getEnablerText(): String {
        return getTitle()
    }

    /**
     * Shown as the enabler row's value text by setupEnablerValueText. It is empty by default.
     */
    protected open val enablerValueText: String
        protected get() = ""

    /**
     * Handed to the enabler switch through setClickableRowSwitch. It is null by default.
     */
    protected open val enableListener: ((CompoundButton, Boolean) -> Unit)?
        protected get() = null

    override fun refreshUI() {
        // All view lookups and updates below run inside the main-thread coroutine.
        CoroutinesUtil.coroutineMain {
            val commonView = activity.findViewById<View>(R.id.common)
            if (showEnabler()) {
                enabler = commonView.findViewById(R.id.enable)
                enabler!!.keyText = getEnablerText()
                commonView.findViewById<View>(R.id.enabler_container).visibility = View.VISIBLE
                // The switch state reflects isSettingEnabled() at the time of this refresh.
                activity.setClickableRowSwitch(R.id.enable, isSettingEnabled(), enableListener)
                setupEnablerValueText()
            } else {
                commonView.findViewById<View>(R.id.enabler_container).visibility = View.GONE
            }

            // The apply-to-device row is hidden only when the enabler is shown and the setting is
            // off. In every other case it is visible.
            if (showEnabler()) {
                if (this.isSettingEnabled()) {
                    showApplyToDeviceOption(true)
                } else {
                    showApplyToDeviceOption(false)
                }
            } else {
                showApplyToDeviceOption(true)
            }

            val relatedFeature = relatedFeature
            // Without a related feature, the row's click listener and value text are left
            // untouched.
            if (relatedFeature != null) {
                val applyToDeviceOption = activity.findViewById<ClickableRowItemView>(R.id.apply_to_device_option)
                applyToDeviceOption.setClickListener {
                    CoroutinesUtil.coroutineMain {
                        val applyToDeviceDialog = ApplyToDeviceDialog.createByCategory(
                            activity,
                            relatedFeature.name,
                            {
                                // The callback given to the dialog re-runs refreshUI so that the
                                // rows reflect the new state.
                                refreshUI()
                                Unit
                            },
                            false
                        )
                        // createByCategory may return null, and in that case nothing is shown.
                        applyToDeviceDialog?.show()
                    }
                    Unit
                }
                CoroutinesUtil.coroutineMain {
                    applyToDeviceOption.setValueText(relatedFeature.getApplyToText(activity.fwBox))
                }
            }
        }
    }

    protected open val relatedFeature: FWRuntimeFeatures.FWRuntimeFeature?
        protected get() {
            return null
        }

    private fun showApplyToDeviceOption(show: Boolean) {
        // Returns quietly when the layout has no apply-to-device container.
        val container = activity.findViewById<View>(R.id.apply_to_device_container)
            ?: return

        if (show) {
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
        }
    }

    protected fun setupEnablerValueText() {
        if (enabler != null) {
            CoroutinesUtil.coroutineMain {
                enabler!!.setValueText(enablerValueText)
            }
        }
    }

    /**
     * Lets subclasses put the switch back after a failed commit. The rollback is posted to the
     * main coroutine.
     */
    protected fun rollbackSettingEnabler() {
        if (enabler != null) {
            CoroutinesUtil.coroutineMain {
                enabler!!.rollbackSwitch()
            }
        }
    }

    /**
     * Unlike the no-argument hook, this overload directly toggles the enabler container's
     * visibility.
     */
    protected fun showEnabler(show: Boolean) {
        if (show)
            activity.findViewById<View>(R.id.enabler_container).visibility = View.VISIBLE
        else
            activity.findViewById<View>(R.id.enabler_container).visibility = View.GONE
    }

    /**
     * Its url and displayMessage are passed to TextUtil together with getDescription() to build
     * the linked description.
     */
    class GuideLink {
        var url = ""
        var displayMessage: String = ""
    }

    // Requires getDescription() to be non-null when a guide link is set
    private fun buildDescriptionWithGuideLink(): CharSequence {
        val guideLink = guideLink
        if (guideLink != null) {
            val descriptionTextResId = R.color.primary_red
            val textUtil = TextUtil
            return textUtil.buildDescriptionWithGuideLink(
                activity,
                getDescription()!!,
                guideLink.url,
                guideLink.displayMessage,
                descriptionTextResId
            )
        }
        // Reached only when there is no guide link; setupViews calls this method only when a guide
        // link is set.
        return ""
    }

    // Shown in place of the plain description when not null
    private val htmlDescription: Spanned?
        get() {
            return null
        }

    /**
     * A null return falls through to setupDescription in setupViews.
     */
    protected open fun getDescription(): String? {
        return null
    }

    protected open val guideLink: GuideLink?
        protected get() {
            return null
        }
}
