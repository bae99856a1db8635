/*
 * Bottom-sheet dialog that shows the ad-block feature of fwBox and lets the user switch it on or
 * off, open the block list and choose which devices it applies to. onCreate records the screen,
 * makes the navigator dismiss the dialog and calls refresh, which rebuilds every row from the
 * current runtime feature and policy. A toggle sends the change off the main thread; success
 * refreshes and then calls updateCallback, while failure shows the error. Both sub-dialogs get a
 * callback that calls refresh.
 */
package com.zentelor.chancellor.dialogs.features

import android.os.Bundle
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAdBlockApi
import com.zentelor.chancellor.databinding.DialogAdblockBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.toOnOff
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.view.ClickableRowItemListView

class AdBlockDialog(context: Context, val updateCallback: (() -> Unit)?): AbstractBottomDialog2(context) {
    lateinit var binding: DialogAdblockBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The inflater and container passed in are unused; the dialog's own inflater builds the
        // layout.
        binding = DialogAdblockBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        refresh()
    }

    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            // The !! throws if the online config has no APP_GUIDE_AD_BLOCK entry.
            binding.headBlock.setDescriptionWithLink(mContext,
                LocalizationUtil.getString(R.string.feature_desc_adblock),
                OnlineConfigManager.instance.getConfig("APP_GUIDE_AD_BLOCK")!!.value.toString(),
                LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.feature_title_adblock)))

            // Without an adblock runtime feature the coroutine stops here, so only the header is
            // updated and the other rows keep their earlier state.
            val adblock = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "adblock") ?: return@coroutineMain

            // Advanced options show only while ad blocking is enabled.
            binding.advancedOptions.setVisibility(if (adblock.enabled) View.VISIBLE else View.GONE)

            binding.enabler.adjustLayout()
            binding.enabler.setupSwitch(adblock.enabled, { _, checked ->
                DialogUtil.waitingForResponseStart()

                // The listener returns at once; the request and its result handling run in a new
                // coroutine.
                CoroutinesUtil.coroutineMain {
                    val batchValid = CoroutinesUtil.withContextIO {
                        AnalyticsHelper.recordEvent(AdBlockDialog::class.java, "adblock_${checked.toOnOff()}")
                        FWAdBlockApi.enableAsync(fwBox, checked)
                    }

                    DialogUtil.waitingForResponseDone()
                    // Refreshing re-reads the feature, so the advanced section follows the new
                    // value before the caller is told.
                    if (batchValid.isBatchValid()) {
                        refresh()
                        updateCallback?.invoke()
                    } else {
                        DialogUtil.showErrorMessage(batchValid)
                        // The change was not applied, so the switch is rolled back.
                        binding.enabler.rollbackSwitch()
                    }
                }
            })

            binding.blockList.setClickListener {
                AdBlockListDialog(mContext) { refresh() }.show()
            }
            // With no ad-block extension in the policy, a default FWAdBlockExt supplies the mode
            // title.
            binding.blockList.setValueText((fwBox.mPolicy.adBlockExt ?: FWAdBlockExt()).mode.title)

            ClickableRowItemListView.makeList(binding.blockList, binding.applyTo)
            binding.applyTo.setValueText(adblock.getApplyToText(fwBox))
            binding.applyTo.setClickListener {
                ApplyToDeviceDialog.createByFeature(mContext, adblock, {
                    refresh()
                }).show()
            }
        }
    }
}
