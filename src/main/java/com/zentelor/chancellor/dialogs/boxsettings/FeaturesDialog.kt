/*
 * Shows a box's runtime features as a bottom dialog with two sections, enabled and disabled.
 * onCreate records the screen, sets the title bar, links the dismiss callback, sets up the warning
 * bars and then calls refreshUI. refreshUI asks fwBox.runtimeFeatures for each list and hands it
 * to updateFeatureList, which shows or hides the matching section and fills its rows through an
 * adapter. refreshUI runs again after a feature's launch action completes and when a matching
 * FWFeatureChangedEvent arrives. binding is lateinit, so setBinding must assign it before onCreate
 * or refreshUI reads it.
 */
package com.zentelor.chancellor.dialogs.boxsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.databinding.DialogFeaturesBinding
import com.zentelor.chancellor.databinding.FeaturesListSectionBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.essential.ESCustomizeDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.RuntimeFeatureItemView
import com.zentelor.chancellor.view.WarningBarItemEssential
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * callback is optional and runs once the dialog is dismissed, letting the opener react after
 * features may have changed.
 */
class FeaturesDialog(context: Context, val callback: (() -> Unit)? = null) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFeaturesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFeaturesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFeatureChangedEvent(event: FWFeatureChangedEvent) {
        // Events for a different gid are ignored, so changes on other boxes don't rebuild this
        // list.
        if (event.gid != fwBox.gid) return
        refreshUI()
    }

    /**
     * enabled chooses the section binding, the dot colour and the title string, so both sections
     * share one code path.
     */
    private fun updateFeatureList(features: List<FWRuntimeFeatures.FWRuntimeFeature>, enabled: Boolean) {
        val sectionBinding: FeaturesListSectionBinding
        if (enabled) {
            sectionBinding = binding.enabledSection
        } else {
            sectionBinding = binding.disabledSection
        }
        val root = sectionBinding.root
        // Emptiness is checked before the bridge-mode filter, so a list whose features are all
        // filtered out still shows its header with zero rows.
        if (features.isNotEmpty()) {
            root.visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.stateIcon).setImageResource(if (enabled) R.drawable.dot_blue else R.drawable.dot_gray)
            root.findViewById<TextView>(R.id.title).setText(if (enabled) R.string.main_feature_enabled else R.string.main_feature_disabled)
            val listView = root.findViewById<LinearLayout>(R.id.list)
            // filter unsupported features under bridge mode
            val _features = if (fwBox.isBridgeMode())
                features.filterNot { FWRuntimeFeatures.bridgeModeNotSupportedFeatures.contains(it.name) }
            else
                features
            // The adapter reads from the filtered list, so row indexes match _features and not the
            // original features.
            ClickableRowItemListView.setAdapter(listView, object: ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return _features.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val feature = _features[index]
                    return RuntimeFeatureItemView(mContext, null).apply {
                        keyText = feature.menuName
                        setIcon(feature.iconResId, true)
                        // A feature without a launchAction does nothing when tapped; otherwise the
                        // completion block rebuilds both sections so the feature can move between
                        // them.
                        clickListener = {
                            feature.launchAction?.invoke(mContext as BaseActivity) {
                                refreshUI()
                            }
                        }
                        if (feature.isBeta()) showBeta(true)
                    }
                }
            })
        } else {
            root.visibility = View.GONE
        }
    }

    /**
     * Both lists are fetched again on every call, and each section's adapter is replaced, so stale
     * rows never remain.
     */
    fun refreshUI() {
        val runtimeFeatures = fwBox.runtimeFeatures
        val enabledFeatures = runtimeFeatures.getRuntimeFeatures(fwBox, true)
        updateFeatureList(enabledFeatures, true)
        val disabledFeatures = runtimeFeatures.getRuntimeFeatures(fwBox, false)
        updateFeatureList(disabledFeatures, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FeaturesDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_features)) { dismiss() }
        // With no callback given, dismissing does nothing extra.
        setOnDismiss { callback?.invoke() }

        // Only boxes with the ESSENTIAL feature get the warning bar; its first button is hidden
        // and its second opens the customize dialog.
        if (fwBox.hasFeature("ESSENTIAL")) {
            binding.warningBars.replaceAll(arrayListOf(
                WarningBarItemEssential { b1, b2, _ ->
                    b1.visibility = View.GONE
                    b2.setSafeOnClickListener {
                        AnalyticsHelper.recordEvent(FeaturesDialog::class.java, "tap_auto_config_wizard")
                        ESCustomizeDialog(mContext).show()
                    }
                }
            ))
        } else {
            // Clearing here keeps bars from an earlier state from staying visible on boxes without
            // ESSENTIAL.
            binding.warningBars.clear()
        }

        // The first fill happens after the title and warning bars are set, so the dialog opens
        // fully populated.
        refreshUI()
    }

}
