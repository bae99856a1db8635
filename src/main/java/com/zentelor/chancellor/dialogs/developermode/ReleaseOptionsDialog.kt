/*
 * Shows a bottom-sheet list of four release channels (prod, beta, alpha, dev), ticks the one fwBox
 * currently uses, and lets the user switch to another after confirming. updateList recomputes the
 * ticks and reattaches click handlers on all four rows. It runs in onCreate and again after each
 * successful switch. A switch shows a waiting state and commits the new type through FWBoxApi for
 * the current group on an IO coroutine. It then returns to the main thread to update
 * fwBox.releaseType, post a fetch-result event and redraw, or to show the error message.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.databinding.DialogReleaseOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.ReleaseType
import com.zentelor.chancellor.view.ClickableRowItemView

import org.greenrobot.eventbus.EventBus

class ReleaseOptionsDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding, and updateList and every click handler read it, so setBinding must
     * have run before onCreate calls updateList.
     */
    private lateinit var binding: DialogReleaseOptionsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, and
        // container is unused; the same root is set as content view and returned.
        binding = DialogReleaseOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Clears the row's value text, sets its tick and replaces its click listener, so each refresh
     * rebuilds the listener from the current state.
     */
    private fun setClickableRowWithTickOnClick(row: ClickableRowItemView, showTick: Boolean) {
        row.valueText = ""
        row.showTick(showTick)

        // set onClickListener
        val releasTypes = mutableMapOf<Int, ReleaseType>(
            binding.stable.id   to ReleaseType.getByName("prod"),
            binding.rowBeta.id  to ReleaseType.getByName("beta"),
            binding.alpha.id    to ReleaseType.getByName("alpha"),
            binding.dev.id      to ReleaseType.getByName("dev")
        )

        row.setClickListener {
            // The map is keyed by view id, so only the four bound rows resolve; any other row
            // would make the !! lookup throw.
            val releaseType = releasTypes[row.id]!!
            // With "beta" current, tapping rowBeta returns here and opens no confirmation dialog.
            if (releaseType == fwBox.releaseType) return@setClickListener
            ConfirmDialogVertical(
                mContext,
                releaseType.getSwitchConfirmTitle(fwBox),
                releaseType.getSwitchConfirmMessage(fwBox),
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // start to update
                    DialogUtil.waitingForResponseStart(releaseType.switchingMessage)
                    // The commit runs off the main thread, and the waiting indicator is closed
                    // inside this block before switching back, so it closes whether the commit
                    // succeeded or not.
                    CoroutinesUtil.coroutineIO {
                        // update
                        val switchResult: FWResult =
                            FWBoxApi.commitReleaseTypeAsync(
                                releaseType.name,
                                FWGroupManager.getInstance().currentGroup!!
                            )
                        DialogUtil.waitingForResponseDone()

                        // Changes to fwBox and all dialogs happen on the main coroutine.
                        CoroutinesUtil.coroutineMain {
                            if (switchResult.isValid) {
                                fwBox.releaseType = releaseType

                                ConfirmDialogSingle(
                                    mContext,
                                    "",
                                    releaseType.switchingDoneMessage
                                ) {} .show()
                                // Broadcasts the locally updated fwBox as a fetch result tagged
                                // Home, so subscribers see the new release type.
                                EventBus.getDefault().post(
                                    FWFetchBoxResultEvent(
                                        fwBox.gid,
                                        FWResult(fwBox, null),
                                        FetchBoxEventTag.Home
                                    )
                                )
                                // Redraws the rows so the newly chosen one is ticked and the
                                // previous one is cleared.
                                updateList()
                            } else {
                                // On failure, fwBox and the ticks stay unchanged and only the
                                // error message is shown.
                                ConfirmDialogSingle(
                                    mContext,
                                    "",
                                    switchResult.errorMessage
                                ) {}.show()
                            }
                        }
                    }

                }
            ) .show()
        }
    }

    internal fun updateList() {
        // Each row is ticked by comparing its fixed name with this value, so one row is ticked
        // only when the name is one of the four.
        val currentReleaseTypeName = fwBox.releaseType.name
        setClickableRowWithTickOnClick(binding.stable, "prod" == currentReleaseTypeName)
        setClickableRowWithTickOnClick(binding.rowBeta, "beta" == currentReleaseTypeName)
        setClickableRowWithTickOnClick(binding.alpha, "alpha" == currentReleaseTypeName)
        setClickableRowWithTickOnClick(binding.dev, "dev" == currentReleaseTypeName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ReleaseOptionsDialog::class.java)
        //make screen stays on all the time
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // set title
        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.settings_releaseType_title)
        ) { dismiss() }

        // Initial draw of ticks and listeners.
        updateList()
    }
}
