/*
 * Runs a pairing adapter's tasks one by one in a bottom dialog, showing progress on a bar and, in
 * developer mode, a timestamped log. onCreate sets global pairing flags and, after a one-second
 * post, startProgress runs pairing() on the main coroutine. Each task executes on the IO context
 * and reports back to the main thread through a callback. The first failing task triggers error
 * handling, dismisses pairing dialogs and ends the flow. On success, an existing backup is first
 * migrated, with event-bus progress filling the bar's upper half, and then a finish dialog
 * replaces every pairing dialog.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.databinding.DialogProgressBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.bluetooth.NetworkDownDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.dialogs.pairing.progress.GoldPairProgressAdapter
import com.zentelor.chancellor.dialogs.pairing.progress.ProgressAdapter
import com.zentelor.chancellor.dialogs.pairing.progress.ProgressTask
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchFinishDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.migrate.MigrateHelper
import com.zentelor.chancellor.helpers.migrate.MigratePrepareData
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import com.orhanobut.logger.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgressDialog(context: Context, val title: String, val description: String, val adapter: ProgressAdapter): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogProgressBinding
    /**
     * Assigned only inside migrate(), and onMigrateProgressEvent reads it, so it must be set
     * before any progress event is handled, or a lateinit access exception is thrown.
     */
    private lateinit var prepareData: MigratePrepareData

    /**
     * Inflates with the dialog's own inflater and ignores both parameters, installing the root as
     * the content view and returning it.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogProgressBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread because updateProgress writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMigrateProgressEvent(event: MigrateProgressEvent) {
        // Migration owns the range 50..100. Multiplying before dividing keeps integer precision: 3
        // of 12 tasks gives 50 + 150 / 12 = 62, whereas 3 / 12 alone would truncate to 0.
        val preMigrationTaskPercentage = 50
        val progress = preMigrationTaskPercentage +
                preMigrationTaskPercentage * prepareData.finishedTasks / prepareData.totalTasks

        // The event message serves as both display text and debug text, so each migration step is
        // also written to the log.
        updateProgress(
            event.message,
            event.message,
            progress
        )
    }

    /**
     * Returns true only when every task completes without a failure marker; on failure it handles
     * all cleanup itself.
     */
    private suspend fun pairing(): Boolean {
        var failedTask: ProgressTask? = null

        for (task in adapter.tasks) {
            Logger.d("Execute task: " + task.message)

            // Execution is off the main thread, while the progress callback switches back to main
            // so view updates happen there. A task with a null execute is passed over without
            // running anything.
            CoroutinesUtil.withContextIO {
                task.execute?.invoke {
                    CoroutinesUtil.coroutineMain {
                        updateProgress(task.message, task.debugMessage, task.absoluteProgress)
                    }
                }
            }

            // Checked after execute returns, so a task signals failure by setting an invalid
            // result or an errorCallback while it runs.
            if ((task.result != null && !task.result!!.isValid) || task.errorCallback != null) {
                failedTask = task
                break
            }

            // Pause of one second between successful tasks only; a failure breaks out before
            // reaching it.
            delay(1000)
        }

        if (failedTask != null) {
            // Falls back to a localized join-group error when the failed result carries no
            // message.
            val errorMessage = failedTask.result?.error?.message
                ?: LocalizationUtil.getString(R.string.bind_join_group_error)
            Logger.e(errorMessage)
            // A task-specific errorCallback takes precedence over the generic NetworkDownDialog.
            if (failedTask.errorCallback != null)
                failedTask.errorCallback!!.invoke()
            else
                NetworkDownDialog(mContext, errorMessage, failedTask.version).show()

            // Without a new Bluetooth service every pairing dialog is dismissed; otherwise dialogs
            // implementing IPairingStickyDialog are kept open.
            var dialogs =
                if (FWServiceManager.getNewBluetoothService() == null)
                    GlobalStatusController.getInstance().pairingDialogs
                else
                    GlobalStatusController.getInstance().pairingDialogs.filter { it !is IPairingStickyDialog }

            // Iterates over a copied list rather than the controller's list itself.
            dialogs.toList().forEach {
                it.dismiss()
            }

            GlobalStatusController.getInstance().cancelFindingNewDevice()
            dismissDelay()
            return false
        } else {
            return true
        }
    }

    private fun startProgress() {
        CoroutinesUtil.coroutineMain {
            // A false result needs no further action here, because pairing() has already dismissed
            // the dialogs.
            if (pairing()) {
                Logger.d("success")
                // migrate() suspends until the IO migration returns, so the finish dialog appears
                // only after migration.
                if (GlobalStatusController.getInstance().backup != null)
                    migrate()

                SafeLaunchFinishDialog(mContext).show()
                PairingHelper.release()
                this@ProgressDialog.dismissWithoutAnimation()
                GlobalStatusController.getInstance().dismissAllPairingDialogs()
            }
        }
    }

    /**
     * If there is no current box it returns before prepareData is assigned, and startProgress then
     * proceeds to the finish dialog anyway.
     */
    private suspend fun migrate() {
        binding.headBlock.setTitle("Migrating")
        binding.headBlock.setDescription(
            LocalizationUtil.getString(R.string.wizard_pair_setting_up_warning_migrate))

        val sourceBox = GlobalStatusController.getInstance().backup!!

        Logger.d("Starting migration")

        val targetBox = FWBoxManager.getInstance().currentBox ?: return
        Logger.d("Source Box: ${TextUtil.maskSensitiveInfoInJSON(FWGroupDataCache.load(sourceBox.gid) ?: "")}")
        Logger.d("Target Box: ${TextUtil.maskSensitiveInfoInJSON(FWGroupDataCache.load(targetBox.gid) ?: "")}")
        val migrationItems = SupportMigrationItem.values().toSet()

        // Assigned before migrateAsync starts, so progress events raised during migration find it
        // set.
        prepareData = MigrateHelper.prepare(sourceBox, targetBox, migrationItems)

        CoroutinesUtil.withContextIO {
            MigrateHelper.migrateAsync(sourceBox, targetBox, migrationItems, prepareData, true)
        }
    }

    /**
     * An empty message keeps the current text, and a progress value outside 0..100, for example
     * -1, leaves the bar untouched. Debug lines are written as "HH:mm:ss", three spaces, the text,
     * then a newline.
     */
    private fun updateProgress(message: String, debugMessage: String, progress: Int) {
        if (message.isNotEmpty())
            binding.progressMsg.setText(message)
        if (progress in 0..100)
            binding.progressBar.progress = progress
        if (debugMessage.isNotEmpty()) {
            Logger.d(debugMessage)
            val format = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            binding.progressDebugMsg.append(format.format(Date()) + "   ")
            binding.progressDebugMsg.append(debugMessage)
            binding.progressDebugMsg.append("\n")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ProgressDialog::class.java)

        setTwoLayerStatusBar()

        // Both flags stay set for the dialog's lifetime and are cleared by the dismiss listener.
        GlobalStatusController.getInstance().muteNotifications = true
        GlobalStatusController.getInstance().isInPairingFlow = true
        setOnDismiss {
            GlobalStatusController.getInstance().muteNotifications = false
            GlobalStatusController.getInstance().isInPairingFlow = false
        }

        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding.headBlock.setTitle(title)
        binding.headBlock.setDescription(description)

        binding.progressBar.bootstrapBrand = CustomBootstrapStyle.DEFAULT

        // The log is always appended to and is merely hidden outside developer mode.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            binding.progressDebugMsgContainer.visibility = View.VISIBLE
            binding.progressDebugMsg.setMovementMethod(ScrollingMovementMethod())
        } else {
            binding.progressDebugMsgContainer.visibility = View.GONE
        }

        // Task execution begins one second after creation.
        BaseActivity.handler.postDelayed({
            startProgress()
        }, 1000)
    }

    // Back navigation is disabled while setup is running
    override fun onBackPressed() {

    }

    companion object {

        fun gotoBlueToothPairingFlow(context: BaseActivity, bootComplete: Boolean = false, needCompatibleCheck: Boolean = true) {
            // The warning text mentions migration only when a backup exists, matching what
            // startProgress will do.
            val warning = LocalizationUtil.getString(
                if (GlobalStatusController.getInstance().backup == null)
                    R.string.wizard_pair_setting_up_warning
                else
                    R.string.wizard_pair_setting_up_warning_migrate)

            ProgressDialog(
                context, "Setting Up", warning,
                GoldPairProgressAdapter(getEndProgress(bootComplete, needCompatibleCheck), context, bootComplete, needCompatibleCheck)
            ).show()
        }

        /**
         * Sets how far the pairing tasks fill the bar. Without a backup, a pending compatibility
         * check on an unbooted device stops at 70, otherwise 100. With a backup the values are
         * halved to 25 or 50, leaving 50..100 for migration events.
         */
        private fun getEndProgress(bootComplete: Boolean = false, needCompatibleCheck: Boolean = true): Int {
            return if (GlobalStatusController.getInstance().backup == null) {
                if (needCompatibleCheck && !bootComplete)
                    70
                else
                    100
            } else {
                if (needCompatibleCheck && !bootComplete)
                    25
                else
                    50
            }
        }
    }
}
