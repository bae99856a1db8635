/*
 * Shares each group in the list with the MSP described by the QR code, one group after another on
 * an IO coroutine, and shows the progress in a bottom dialog. For each group the loop loads init
 * data, looks up the cached box and checks for the "MSP" feature. It then requests a transfer
 * token and adds it through the MSP API, using the v1 or v2 call. The IO loop and the main-thread
 * UI updates share finishedTasks, successCount and the errors list, which updateProgress reads to
 * refresh the bar and the texts. When the loop ends, a ConfirmDialogSingle reports failure,
 * partial success or full success, and its button either dismisses this dialog or adds a Done
 * button.
 */
package com.zentelor.chancellor.dialogs.msp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.databinding.DialogMspSharingBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.extensions.setNavRightText
import com.zentelor.chancellor.extensions.setupNavRightAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.json.JSONArray

class MSPSharingDialog(context: Context, val mspQrCode: MSPQrCode, val items: List<FWGroup>, val v2 : Boolean): AbstractBottomDialog2(context) {
    lateinit var binding: DialogMspSharingBinding
    /**
     * Set from the item count at construction; transfer divides 100 by it to get the percentage
     * each finished item adds.
     */
    var totalTasks = items.size
    private var finishedTasks : Int = 0
    var successCount = 0
    /**
     * Percent per finished item, for example 33.33 for three items, so two finished items show
     * (66.66).toInt() = 66.
     */
    private var factor : Double = 0.0
    private val errors = mutableListOf<String>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is inflated and set as the content view here, because onCreate and
        // updateProgress read its views.
        binding = DialogMspSharingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MSPSharingDialog::class.java)

        setTwoLayerStatusBar()

        // Back navigation is hidden and onBackPressed does nothing, so the dialog can only close
        // through the confirm dialog or the Done button.
        binding.navigator.navigatorBackArea.visibility = View.GONE

        // Keeps the screen awake while the network calls run, and only while this window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.headBlock.setDescription(
            TextUtil.getRichTextWithBoldTexts(
                LocalizationUtil.getString(R.string.msp_transfer_progress_description),
                arrayOf("NOT")
            )
        )
        binding.progressBar.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)

        // Starts immediately; binding is already set here, which the first updateProgress call
        // needs.
        transfer()
    }

    private fun updateProgress() {
        // Posted to the main thread because the transfer loop calls this from an IO coroutine.
        CoroutinesUtil.coroutineMain {
            // Example: with seven items the factor is about 14.29, so seven finished gives 99.99,
            // which truncates to 99 and is raised to 100 below; zero finished shows 1.
            val done = finishedTasks
            // Clamped so the remaining count never goes below zero.
            val left = if (totalTasks > finishedTasks) totalTasks - finishedTasks else 0
            // Shown progress is kept between 1 and 100; anything from 99 up counts as complete
            val progress = (done * factor).toInt().let { if (it >= 99) 100 else it.coerceAtLeast(1) }
            // Completion text takes priority; a single-item run names that item, otherwise the
            // text says one is left or gives the count.
            val text = if (left == 0) {
                LocalizationUtil.getString(R.string.msp_transfer_progress_complete)
            } else if (totalTasks == 1) {
                LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_tips_one, "name", items[0].getXname())
            } else if (left == 1) {
                LocalizationUtil.getString(R.string.msp_transfer_progress_left_one_tips)
            } else {
                LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_tips, "num", left)
            }

            binding.progressBar.setProgress(progress)
            // Once full, the stripes are turned off after a 300 ms delay, and the view change is
            // posted back to the main thread.
            if (progress == 100) {
                CoroutinesUtil.coroutineIO {
                    delay(300)
                    CoroutinesUtil.coroutineMain {
                        binding.progressBar.setStriped(false)
                    }
                }
            }
            binding.progressMsg.text = text
            // The whole error list is redrawn on each update, one line per failed item.
            binding.failedMsg.text = errors.joinToString("\n")
            Logger.d(text)
        }
    }

    /**
     * Used when some items failed, so the user can read the errors before closing the dialog.
     */
    fun addDoneButton() {
        binding.navigator.setNavRightText(LocalizationUtil.getString(R.string.done))
        ColorUtil.setupNavBarTextColor(binding.navigator.navbarRightText)
        binding.navigator.setupNavRightAction { dismiss() }
    }

    private fun transfer() {
        // Computed before the first updateProgress, so the bar starts at the minimum of 1 with
        // zero items finished.
        factor = (100.0 / totalTasks)

        updateProgress()

        // Items are handled one at a time; each awaited call finishes before the next item starts.
        CoroutinesUtil.coroutineIO {
            for (item in items) {
                val initResult = FWBoxApi.getInitDataAsync(item)
                // Each early exit records an error, counts the item as finished and refreshes the
                // UI, so the finished count still reaches totalTasks.
                if(!initResult.isValid) {
                    errors.add(LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_error, "name", item.getXname()))
                    finishedTasks++
                    updateProgress()
                    continue
                }
                // The init result is stored under the group id before the box is fetched from the
                // cache by that same id.
                FWGroupDataCache.store(item.gid, initResult.toString())

                val box = FWBoxManager.getInstance().getFromCache(item.gid, true)
                if (box == null)  {
                    errors.add(LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_error, "name", item.getXname()))
                    finishedTasks++
                    updateProgress()
                    continue
                }
                // Boxes without the "MSP" feature get the version error text, not the generic one.
                if (!box.hasFeature("MSP")) {
                    errors.add(LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_error_version, "name", item.getXname()))
                    finishedTasks++
                    updateProgress()
                    continue
                }

                // result is null when the token batch is invalid or when it has no
                // "enableWebToken" data; in both cases the item is only counted as finished below.
                val result: FWResult? =
                    GuardianApi.prepareTransferAsync(item, mspQrCode).let { token ->
                        if (token.isBatchValid()) {
                            token.getBatchResultDataJSON("enableWebToken")?.let {
                                // v2 sends the token object as it is, while v1 wraps it in a
                                // one-element JSONArray.
                                if (v2) FWMSPApi.getInstance().addAsync2(it)
                                else FWMSPApi.getInstance().addAsync(JSONArray().apply { put(it) })
                            }
                        }
                        else {
                            // The locked-box message is picked by a substring match on the API
                            // error text.
                            if (token.errorMessage.contains("Box had been locked")) {
                                errors.add(LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_error_lock, "name", item.getXname()))
                            } else {
                                errors.add(LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_error, "name", item.getXname()))
                            }
                            null
                        }
                    }

                if (result != null) {
                    var success = false
                    var errorMsg = ""
                    // For an invalid result, v2 takes the MSP API error message and falls back to
                    // errorMessage; v1 leaves errorMsg empty, which leads to the box-limit text
                    // below.
                    if (!result.isValid) {
                        if (v2) {
                            errorMsg = result.getMSPApiError()?.optString("message") ?: result.errorMessage
                        }
                    } else {
                        if (!v2) {
                            val opResult = result.asJSON()
                            // v1 counts as success only when the response's "result" object maps
                            // this group id to true.
                            if (opResult.optJSONObject("result")?.optBoolean(item.gid) == true) success = true
                            else errorMsg = opResult.optString("message")
                        } else {
                            success = true
                        }
                    }

                    val msp = mspQrCode.msp
                    if (!success) {
                        // Any unsuccessful add resets the guardian using the MSP's alias and id
                        // before the error is recorded.
                        GuardianApi.resetGuardianAsync(item, msp.optString("alias"), msp.optString("id"))
                        if (errorMsg.isNotEmpty()) {
                            errors.add("Failed to share ${item.getXname()}: $errorMsg")
                        } else {
                            errors.add("Failed to share ${item.getXname()}: The MSP has reached its box limit. Please add more box seats to continue adding boxes.")
                        }
                    } else {
                        // On success the MSP object becomes the box's guardianBiz and is written
                        // back to the cache.
                        box.guardianBiz = msp
                        box.updateCache()
                        successCount++
                    }

                }

                finishedTasks++
                updateProgress()
            }

            // Zero successes gets the failure dialog; the else-if branch covers every other
            // outcome.
            if (successCount == 0) {
                CoroutinesUtil.coroutineMain {
                    val dialog = ConfirmDialogSingle(
                        mContext,
                        if (totalTasks > 1) LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_fail_title, "num", totalTasks)
                        else LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_fail_title_one, "name", items[0].getXname()),
                        if (totalTasks > 1) LocalizationUtil.getString(R.string.msp_transfer_progress_fail_message)
                        else LocalizationUtil.getString(R.string.msp_transfer_progress_fail_message_one),
                        LocalizationUtil.getString(R.string.ok)) {
                        // Confirming leaves this dialog open with a Done button, so the error list
                        // stays visible.
                        addDoneButton()
                    }
                    dialog.show()
                }
            } else if (successCount > 0) {
                CoroutinesUtil.coroutineMain {
                    val mspName = mspQrCode.msp.optString("name")
                    val dialog = ConfirmDialogSingle(
                        mContext,
                        if (totalTasks == 1) LocalizationUtil.getString(R.string.msp_transfer_progress_success_title_one) else
                        if (totalTasks == successCount) LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_success_title, "num", totalTasks) else
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_success_part_title, "succ", successCount, "num", totalTasks),
                        "",
                        LocalizationUtil.getString(R.string.ok)) {
                        // Only a fully successful run closes this dialog directly; otherwise the
                        // Done button is added so the failures can be read.
                        if (successCount == totalTasks) {
                            dismiss()
                        } else {
                            addDoneButton()
                        }
                    }
                    val message = if (totalTasks == 1) {
                        LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_success_message_one, "name", mspName, "name2", items[0].getXname())
                    }
                    else LocalizationUtil.getStringMustache(R.string.msp_transfer_progress_success_message, "name", mspName)
                    // The MSP name is shown in bold inside the success message.
                    dialog.updateMessage(
                        TextUtil.getRichTextWithBoldTexts(message, arrayOf(mspName))
                    )
                    dialog.show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back press is ignored, so the dialog cannot be dismissed this way.
    }
}
