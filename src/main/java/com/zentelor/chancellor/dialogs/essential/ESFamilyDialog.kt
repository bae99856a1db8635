/*
 * Runs one step of the essential setup flow as a bottom dialog where the user turns family
 * protection and safe search on or off. Both choices live in the shared EssentialViewModel
 * singleton, so the switches, the Next handler and the next dialogs all read the same values. On
 * Next the family setting is applied first, and safe search is sent only if that succeeds. The
 * choices then decide which dialog follows.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.databinding.DialogEssentialFamilyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESFamilyDialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialFamilyBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEssentialFamilyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread when an FWEssentialDoneEvent is posted and closes this step at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESFamilyDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        setOnDismiss {
            // go back one step
            EssentialViewModel.instance.step--
        }

        // The switches start from the stored view model values, so reopening the step shows the
        // earlier choices. Toggling only writes the flag, and nothing reaches the box until Next.
        binding.family.setupSwitch(EssentialViewModel.instance.family) { _, isChecked ->
            EssentialViewModel.instance.run {
                family = isChecked
            }
        }
        binding.family.adjustLayout()

        binding.safeSearch.setupSwitch(EssentialViewModel.instance.safeSearch) { _, isChecked ->
            EssentialViewModel.instance.run {
                safeSearch = isChecked
            }
        }
        binding.safeSearch.adjustLayout()

        binding.buttonNext.setSafeOnClickListener {
            EssentialViewModel.instance.run {
                // The waiting indicator is shown before the family call runs on the IO context. If
                // that call fails, the indicator is hidden, the error is shown and the handler
                // stops, so safe search is never sent.
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    val result = CoroutinesUtil.withContextIO {
                        FamilyHelper(fwBox).enableAsync(family)
                    }
                    if (!result.isValid) {
                        DialogUtil.waitingForResponseDone()
                        DialogUtil.showErrorMessage(result)
                        return@coroutineMain
                    }

                    val featureName = "safe_search"
                    val resultSafeSearch = CoroutinesUtil.withContextIO {
                        // Safe search is sent as a runtime feature for the box's group.
                        FWBoxApi.enableRuntimeFeatureAsync(featureName, safeSearch, fwBox.group)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (resultSafeSearch.isValid) {
                        // Local runtime features and the cache change only after the server
                        // accepts the change.
                        fwBox.runtimeFeatures.enableFeature(fwBox, featureName, safeSearch)
                        fwBox.updateCache()

                        EssentialViewModel.instance.familySkip = false
                        // With both off there are no devices to choose, so the flow jumps to done.
                        // With family=false and safeSearch=true it goes to device selection.
                        if (!safeSearch && !family) {
                            ESDoneDialog(mContext).showFromRight()
                        } else {
                            ESFamilySelectDevicesDialog(mContext).showFromRight()
                        }
                    } else {
                        DialogUtil.showErrorMessage(resultSafeSearch)
                    }
                }
            }
        }

        binding.buttonSkip.setSafeOnClickListener {
            // Skip applies nothing and sets familySkip, while a successful Next clears it.
            EssentialViewModel.instance.familySkip = true
            ESDoneDialog(mContext).showFromRight()
        }
    }
}
