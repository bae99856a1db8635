/*
 * Lets the user move the box's firmware between release types from a bottom dialog. initViews
 * shows either a beta on/off switch or, once alpha is enabled or the beta row has been tapped ten
 * times, a list of alpha, beta and prod options; both controls route into switch. switch asks for
 * confirmation, commits the choice through FWBoxApi on an IO context, and on success updates
 * fwBox.releaseType, rebuilds the views and posts an FWFetchBoxResultEvent tagged Home. On a
 * failed commit or a cancel it runs the caller's rollback to restore the control.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.databinding.DialogBetaProgramBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.ReleaseType
import com.zentelor.chancellor.view.ListOptionsView
import org.greenrobot.eventbus.EventBus

class BetaProgramDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * Assigned only in setBinding; initViews and onCreate read it, and reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBetaProgramBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBetaProgramBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Returns at once when the target equals the current release, and rollback is not called in
     * that case; otherwise rollback runs on cancel or a failed commit so the caller's control
     * returns to its previous state.
     */
    private fun switch(targetRelease: ReleaseType, rollback: () -> Unit) {
        if (fwBox.releaseType == targetRelease) return

        ConfirmDialogVertical(
            mContext,
            targetRelease.getSwitchConfirmTitle(fwBox),
            targetRelease.getSwitchConfirmMessage(fwBox),
            LocalizationUtil.getString(R.string.action_confirm),
            LocalizationUtil.getString(R.string.cancel),
            {
                DialogUtil.waitingForResponseStart(targetRelease.switchingMessage)
                CoroutinesUtil.coroutineMain {
                    val fwResult = CoroutinesUtil.withContextIO {
                        FWBoxApi.commitReleaseTypeAsync(targetRelease.name, fwBox.group)
                    }
                    DialogUtil.waitingForResponseDone()
                    if (fwResult.isValid) {
                        // The release type is stored before initViews so the rebuilt switch or
                        // option list reflects the new choice.
                        fwBox.releaseType = targetRelease
                        initViews()
                        ConfirmDialogSingle(
                            mContext,
                            "",
                            targetRelease.switchingDoneMessage,
                            LocalizationUtil.getString(R.string.ok)
                        ) { }.show()
                        // The event carries the already-updated fwBox with a null second argument,
                        // for listeners of the Home tag.
                        val fetchBoxResultEvent =
                            FWFetchBoxResultEvent(fwBox.gid, FWResult(fwBox, null), FetchBoxEventTag.Home)
                        EventBus.getDefault().post(fetchBoxResultEvent)
                    } else {
                        rollback()
                        ConfirmDialogSingle(
                            mContext,
                            "",
                            fwResult.errorMessage,
                            LocalizationUtil.getString(R.string.ok)
                        ) { }.show()
                    }
                }
            },
            {
                rollback()
            }
        ).show()
    }

    override fun refresh() {
        initViews()
    }

    /**
     * Kept as a field, so taps counted before a refresh still count afterwards, and once it
     * reaches 10 initViews keeps showing the alpha options.
     */
    private var enableEarlyAccessCount = 0
    private fun updateAlphaOptions() {
        val newAlphaOptions = ListOptionsView<String>(mContext, null)
        val options = arrayListOf(
            "alpha",
            "beta",
            "prod",
        )
        // Labels come from keys such as settings_release_beta_name; the preselected index is the
        // position of the current release name, which is -1 when that name is not one of the
        // three.
        newAlphaOptions.setupView(
            options.map { LocalizationUtil.getString("settings_release_${it}_name") },
            { index, rollback -> switch(ReleaseType.getByName(options[index]), rollback) },
            options.indexOf(fwBox.releaseType.name)
        )
        // Clearing first keeps repeated calls from stacking several option lists in the container.
        binding.releaseOptionsContainer.removeAllViews()
        binding.releaseOptionsContainer.addView(newAlphaOptions)
    }

    fun initViews() {
        // Checked maps to beta and unchecked to prod; the rollback flips the switch back if the
        // change is not committed.
        binding.betaplanBox.setupSwitch(fwBox.isBetaEnabled) { _, checked ->
            val targetRelease = if (checked) {
                ReleaseType.getByName("beta")
            } else {
                ReleaseType.getByName("prod")
            }
            switch(targetRelease) {
                binding.betaplanBox.rollbackSwitch()
            }
        }
        binding.betaplanApp.setClickListener {
            val url = "https://play.google.com/apps/testing/com.zentelor.chancellor"
            WebViewActivity.open(mContext, url)
        }
        // Either condition shows the full option list instead of the beta switch.
        if (fwBox.isAlphaEnabled || enableEarlyAccessCount >= 10) {
            binding.alphaContainer.visibility = View.VISIBLE
            binding.betaContainer.visibility = View.GONE
            updateAlphaOptions()
        } else {
            binding.alphaContainer.visibility = View.GONE
            binding.betaContainer.visibility = View.VISIBLE
            // Tapping the beta row ten times reveals the release options
            binding.betaplanBox.setOnClickListener {
                enableEarlyAccessCount++
                if (enableEarlyAccessCount == 10) {
                    binding.alphaContainer.visibility = View.VISIBLE
                    binding.betaContainer.visibility = View.GONE
                    updateAlphaOptions()
                }

            }
            binding.betaplanBox.adjustLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BetaProgramDialog::class.java)
        val naviView = binding.navigator
        naviView.setTitle(this, LocalizationUtil.getString(R.string.settings_betaplan)) { dismiss() }
        // Runs after the title is set, building the controls from the current fwBox.
        refresh()
    }
}
